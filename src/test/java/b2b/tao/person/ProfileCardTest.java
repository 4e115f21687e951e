/*
 * Tests the profile card, Person2Activity, opened from left menu slot 4 after login. The first
 * test checks that the card shows the server's profile, score and counts, and shows them again
 * from what it kept when the server is out of reach. The second edits rows through AlertDialogs
 * and checks in the stub's Store that the whole profile is sent, while a blank nickname is
 * refused. The third feeds a cropped album picture back as an activity result, and expects it
 * uploaded, served at a new width and shown on both the card and the home menu.
 */
package b2b.tao.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import b2b.tao.AppContext;
import b2b.tao.AppTest;
import b2b.tao.R;
import b2b.tao.bean.PersonService;
import b2b.tao.stub.Store;
import b2b.tao.stub.StubServer;
import b2b.tao.ui.ClientTelActivity;
import b2b.tao.ui.Person2Activity;
import b2b.tao.ui.SearchClientActivity;

/** The profile card "我的名片" from the left menu. */
public class ProfileCardTest extends AppTest {

	/** Width of the picture an image view shows (the placeholder avatar is a picture too). */
	private static int pictureWidth(ImageView view) {
		// A null or non-bitmap drawable gives 0, so a wait on this width only passes once a bitmap
		// of the expected width is set.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
	}

	@Test
	public void cardShowsServersProfileScoreAndCountsAndKeepsThemForNextTime() throws Exception {
		login(new AppContext().login("13800138000", "123456", "android", null));
		// Two favourites, which the card shows as "我的收藏(2)".
		new AppContext().collect("1001");
		new AppContext().collect("1002");
		PersonService history = new PersonService();
		// One more browse entry, so the count read next is at least one.
		history.addScanData(RuntimeEnvironment.getApplication(), "", "1003", "深圳市迅通通信设备有限公司");
		// the app's database outlives a test
		final String browsed = "最近浏览(" + history.getdataCount(RuntimeEnvironment.getApplication()) + ")";
		final Person2Activity card = fromMenu(home(), 4, Person2Activity.class);
		// The profile loads asynchronously, so the card is polled until every field the server
		// sent has arrived.
		waitFor(() -> "我的收藏(2)".equals(shown(card, R.id.btn_my_collection))
				&& "120".equals(shown(card, R.id.tv_my_integral)) && "张伟".equals(shown(card, R.id.tv_person))
				&& browsed.equals(shown(card, R.id.btn_recent_browse)));
		assertEquals("男", shown(card, R.id.tv_sex));
		assertEquals("销售经理", shown(card, R.id.tv_position));
		assertEquals("计算机软件", shown(card, R.id.tv_Category));
		assertEquals("深圳市华科软件有限公司", shown(card, R.id.tv_company));
		assertEquals("13800138000", new AppContext().getUser_2().getMobile());
		card.findViewById(R.id.ll_my_collection).performClick();
		// The favourites row opens ClientTelActivity, whose title reads "我的收藏".
		assertEquals("我的收藏", shown(next(card, ClientTelActivity.class), R.id.tv_person_main));

		// with the server out of reach, the card shows what it kept
		AppContext.SERVER = "http://127.0.0.1:1/";
		// A fresh card built straight from Robolectric with no server to reach. It still shows the
		// name, score, counts, sex and address from the first load.
		Person2Activity again = Robolectric.buildActivity(Person2Activity.class).setup().get();
		assertEquals("张伟", shown(again, R.id.tv_person));
		assertEquals("120", shown(again, R.id.tv_my_integral));
		assertEquals("我的收藏(2)", shown(again, R.id.btn_my_collection));
		assertEquals("男", shown(again, R.id.tv_sex));
		assertEquals("深圳市南山区科技园", shown(again, R.id.tv_address));
	}

	@Test
	public void rowsEditThroughTheirDialogsSendingTheWholeProfileButNoEmptyNickname() throws Exception {
		login(new AppContext().login("13800138000", "123456", "android", null));
		final Person2Activity card = fromMenu(home(), 4, Person2Activity.class);
		waitFor(() -> "男".equals(shown(card, R.id.tv_sex)));
		// This map is polled below, so it is the row that the stub server updates when the profile
		// is posted.
		final Map<String, String> user = Store.find("user", "id", "1");

		card.findViewById(R.id.rl_person_position).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("职位", shadowOf(dialog).getTitle().toString());
		EditText input = (EditText) dialog.findViewById(R.id.et_name);
		assertEquals("销售经理", input.getText().toString());
		input.setText("销售总监");
		// The negative button confirms the edit.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "销售总监".equals(user.get("position")));
		// Fields not edited keep their values in the server row, so the post carries the whole
		// profile.
		assertEquals("张伟", user.get("name"));
		assertEquals("1", user.get("sex"));
		assertEquals("制造业的软件采购", user.get("wanttoknow"));

		// the sex row: confirming keeps the sex shown; choosing 女 sends "0"
		card.findViewById(R.id.rl_person_sex).performClick();
		// Confirming the sex dialog without choosing leaves "男" on the card.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals("男", shown(card, R.id.tv_sex));
		card.findViewById(R.id.rl_person_sex).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 is 女. Confirming sends sex "0", and the card then shows 女.
		dialog.getListView().performItemClick(null, 0, 0);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "0".equals(user.get("sex")));
		assertEquals("女", shown(card, R.id.tv_sex));

		card.findViewById(R.id.tv_person).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("昵称", shadowOf(dialog).getTitle().toString());
		((EditText) dialog.findViewById(R.id.et_name)).setText(" ");
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets the toast be posted before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("张伟", shown(card, R.id.tv_person));
	}

	@Test
	public void avatarFromTheAlbumIsUploadedAndShownHereAndInTheMenu() throws Exception {
		login(new AppContext().login("13800138000", "123456", "android", null));
		// External storage is reported as mounted before the album path is taken.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SearchClientActivity home = home();
		final Person2Activity card = fromMenu(home, 4, Person2Activity.class);
		card.findViewById(R.id.iv_tx_person).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The card starts a chooser for a result. The album intent sits inside it as EXTRA_INTENT,
		// and its EXTRA_OUTPUT names the file the crop is to be written to.
		Intent chooser = shadowOf(card).getNextStartedActivityForResult().intent;
		Intent album = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// an album that answers OK without writing the crop: nothing to upload, and the dialog closes on the failure
		shadowOf(card).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// the album crops the chosen picture into the file the card asked for
		Uri crop = album.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 300 by 300 picture is written as the crop. The server serves it back 200 wide.
		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(crop.getPath());
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Replaying the same result now finds the crop file, so the upload goes ahead.
		shadowOf(card).receiveResult(chooser, Activity.RESULT_OK, new Intent());

		final Map<String, String> user = Store.find("user", "id", "1");
		waitFor(() -> user.get("pic").length() > 0);
		// The served picture is fetched from the address the server stored for user 1.
		Bitmap served = BitmapFactory.decodeStream(new URL(user.get("pic")).openStream());
		assertEquals(200, served.getWidth());
		final ImageView here = (ImageView) card.findViewById(R.id.iv_tx_person);
		final ImageView menu = (ImageView) home.findViewById(R.id.taoclient_main_choicepage_iv_photo);
		// The home screen's menu avatar is updated as well as the card's.
		waitFor(() -> pictureWidth(here) == served.getWidth() && pictureWidth(menu) == served.getWidth());
		// The picture is kept in the app's files under the last segment of its address.
		assertTrue(card.getFileStreamPath(user.get("pic").substring(user.get("pic").lastIndexOf('/') + 1)).exists());

		// a reply whose picture address names no file: the picture can't be kept, and the card says so
		StubServer.garbled = "{\"headpic\":\"" + AppContext.SERVER + "headpic/\"}";
		shadowOf(card).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		waitFor(() -> card.getString(R.string.io_exception_error).equals(ShadowToast.getTextOfLatestToast()));
	}
}
