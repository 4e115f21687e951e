/*
 * Runs the check-in screen end to end against the stub. The location fix and the camera and crop
 * results are faked. The sent record is read back from the stub's comment table, and the list and
 * full-size image screens that follow are checked. A second test sends after the token is cleared.
 */
package b2b.tao.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.companyabout.Addcompantcomment;
import b2b.tao.companyabout.GetOriginalImage;
import b2b.tao.companyabout.companylcommentist;
import b2b.tao.stub.Store;
import b2b.tao.ui.SearchClientDetailActivity;

/** Check in at a company: the type's sentence, a camera photo and the located address go to the server; the list then shows it, and its photo opens full size. */
public class CheckInTest extends DetailTest {

	@Test
	public void checkInWithPhotoAndAddressIsListedAndItsPhotoOpens() throws Exception {
		login(new AppContext().login("13800138000", "123456", "android", null));
		SearchClientDetailActivity detail = detail(0);
		// The fake fix is in place before the check-in screen opens, and it is what the location
		// tap shows.
		LocationClient.setFix(22.5401, 113.9530, "深圳市南山区科苑路15号", "深圳");
		detail.findViewById(R.id.client_detail_signin_linear).performClick();
		final Addcompantcomment add = next(detail, Addcompantcomment.class);
		assertEquals("拜访过此客户，签个到，写写自己的感受吧", ((EditText) add.findViewById(R.id.addcomments)).getHint().toString());

		add.findViewById(R.id.getlocation).performClick();
		assertEquals("深圳市南山区科苑路15号", ((TextView) add.findViewById(R.id.locationtitile)).getText().toString());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		add.findViewById(R.id.photoimage).performClick();
		// Item 0 of the photo dialog is the camera, as the IMAGE_CAPTURE check confirms.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent camera = shadowOf(add).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The test acts as the camera: it writes a 300 by 300 PNG to the output the intent names,
		// then returns RESULT_OK. The crop that follows is answered the same way.
		picture((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(add).getNextStartedActivity();
		picture((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK, null);
		// A visible preview means the cropped picture was taken up.
		assertEquals(View.VISIBLE, add.findViewById(R.id.imagescale).getVisibility());

		add.findViewById(R.id.editdone).performClick();
		// The screen finishes some time after the send, so that is waited for.
		waitFor(() -> add.isFinishing());
		// The newest row of the stub's comment table is the one just sent.
		Map<String, String> comment = Store.table("comment").get(Store.table("comment").size() - 1);
		assertEquals("1001", comment.get("companyid"));
		assertEquals("arrived", comment.get("type"));
		// The body stored is the check-in type's sentence, not the hint shown in the box.
		assertEquals("成功源于每一次勤奋的拜访，这是一次愉快的会面，我留下了生活中精彩的印记。", comment.get("content"));
		assertEquals("深圳市南山区科苑路15号", comment.get("address"));
		assertTrue(comment.get("picurl"), comment.get("picurl").startsWith(AppContext.SERVER + "commentpic/"));

		companylcommentist list = next(add, companylcommentist.class);
		final ListView arrived = (ListView) list.findViewById(R.id.message_list_listview);
		// Position 0 is the pull header, so row 1 is the record just sent.
		waitFor(() -> arrived.getAdapter().getCount() == 3);
		View row = arrived.getAdapter().getView(1, null, arrived);
		String shown = text(row);
		assertTrue(shown, shown.startsWith("张伟\n成功源于每一次勤奋的拜访"));
		assertEquals("深圳市南山区科苑路15号", ((TextView) row.findViewById(R.id.commentaddress)).getText().toString());
		assertEquals(comment.get("updatetime"), ((TextView) row.findViewById(R.id.commenttime)).getText().toString());

		row.findViewById(R.id.contentimageview).performClick();
		GetOriginalImage image = next(list, GetOriginalImage.class);
		final ImageView full = (ImageView) image.findViewById(R.id.originalimage);
		// The full-size screen loads its picture in the background, so the drawable is awaited.
		waitFor(() -> full.getDrawable() != null);
	}

	@Test
	public void sendingAfterLogoutClosesItsProgressDialog() throws Exception {
		login(new AppContext().login("13800138000", "123456", "android", null));
		SearchClientDetailActivity detail = detail(0);
		detail.findViewById(R.id.client_detail_signin_linear).performClick();
		Addcompantcomment add = next(detail, Addcompantcomment.class);
		int comments = Store.table("comment").size();
		// With the token cleared, the send must close its progress dialog and add no comment row.
		AppContext.token = null;
		add.findViewById(R.id.editdone).performClick();
		final Dialog sending = ShadowDialog.getLatestDialog();
		waitFor(() -> !sending.isShowing());
		assertEquals(comments, Store.table("comment").size());
	}

	/** What the camera or the crop writes: a picture at the given file. */
	private static void picture(Uri output) throws Exception {
		// Writes a real, decodable PNG at the file the Uri names.
		FileOutputStream out = new FileOutputStream(new File(output.getPath()));
		Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
