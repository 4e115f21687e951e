/*
 * Covers the prize screen, reached as entry 5 of the home menu: its ad page, and the add-company
 * screen in typed and photo modes. Each submission ends as a row in the stub server's addcompany
 * table. addCompanyScreen logs in first. takePhoto plays both the camera screen and the crop
 * screen that the add screen starts for results, copying a stub image to the crop's output file.
 * Two steps point AppContext.SERVER at an unreachable port and restore it before going on.
 */
package b2b.tao.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.baidu.location.LocationClient;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.stub.StubServer;
import b2b.tao.stub.Store;
import b2b.tao.ui.ContestsActivity;
import b2b.tao.ui.ContestsClientAddCompanyActivity;
import b2b.tao.ui.ContestsSimpleSampleActivity;
import b2b.tao.ui.ShowWebViewActivity;

/** Prize activities: the server's ad and its page, and the company submitted typed in or as a photo. */
public class ContestsTest extends ExportAppTest {

	@Test
	public void theAdPictureOpensItsPage() throws Exception {
		ContestsActivity contests = fromMenu(home(), 5, ContestsActivity.class);
		// The ad block is awaited until visible, since the picture has nothing to open before the
		// server's ad arrives.
		waitFor(() -> contests.findViewById(R.id.ll_ad_weight).getVisibility() == View.VISIBLE);
		click(contests, R.id.iv_picture);
		ShowWebViewActivity page = next(contests, ShowWebViewActivity.class);
		// The page URL is built from AppContext.SERVER, so it follows wherever the stub server
		// runs.
		assertEquals(AppContext.SERVER + "www/contests.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aTypedInCompanyIsCheckedAndSubmitted() throws Exception {
		ContestsClientAddCompanyActivity add = addCompanyScreen();
		// The name is longer than 50 characters and is refused before the phone check, so the
		// first toast is about the name even though the phone is also invalid.
		type(add, R.id.et_companyname, "深圳市南山区前海湾国际物流供应链管理服务有限公司深圳市南山区前海湾国际物流供应链管理服务有限公司南山分");
		type(add, R.id.et_companyaddr, "深圳市南山区前海路1号");
		type(add, R.id.et_contact, "周杰");
		type(add, R.id.et_contactphone, "12345");
		click(add, R.id.btn_sure);
		assertEquals("公司名称应小于50字符", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_companyname, "深圳市前海物流有限公司");
		click(add, R.id.btn_sure);
		// With the name fixed, the 5-digit number is refused; the number with an area code then
		// passes.
		assertEquals("手机号码填写不正确", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_contactphone, "0755-2345678");
		click(add, R.id.btn_sure);
		waitFor(add::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = Store.table("addcompany").get(0);
		// userid 1 is the account that addCompanyScreen logged in, and intext marks the typed-in
		// mode.
		assertEquals("1|深圳市前海物流有限公司|深圳市南山区前海路1号|周杰|0755-2345678|intext", sent.get("userid") + "|"
				+ sent.get("companyname") + "|" + sent.get("address") + "|" + sent.get("contact") + "|" + sent.get("tel") + "|" + sent.get("type"));
	}

	@Test
	public void aPhotographedCompanyGetsTheLocatedAddress() throws Exception {
		// Sets the fix that the location client reports; its address fills the address field once
		// a photo is taken.
		LocationClient.setFix(22.5402, 113.9531, "深圳市南山区科技园", "深圳");
		// External storage must read as mounted before the screen opens, since the crop output is
		// a file that the test writes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ContestsClientAddCompanyActivity add = addCompanyScreen();
		click(add, R.id.btn_add_photo);
		takePhoto(add);
		// The photo mode pressed again starts afresh: the photo taken is dropped with the fields.
		click(add, R.id.btn_add_photo);
		type(add, R.id.et_companyname, "深圳市科技园餐饮有限公司");
		click(add, R.id.btn_sure);
		// Pressing photo mode a second time cleared the photo, so a submission with only a name is
		// refused for lacking a photo.
		assertEquals("请添加拍照", ShadowToast.getTextOfLatestToast());
		takePhoto(add);
		// The located address appears only after a photo is taken in this mode.
		assertEquals("深圳市南山区科技园", ((EditText) add.findViewById(R.id.et_addr)).getText().toString());
		type(add, R.id.et_companyname, "深圳市科技园餐饮有限公司");
		type(add, R.id.et_contact, "林峰");
		type(add, R.id.et_contactphone, "13512345678");

		click(add, R.id.iv_picture);
		ContestsSimpleSampleActivity preview = next(add, ContestsSimpleSampleActivity.class);
		// Deleting from the preview drops the photo and hides the address row, so the next submit
		// is refused again.
		click(preview, R.id.iv_delete);
		assertEquals(View.GONE, add.findViewById(R.id.ll_addr).getVisibility());
		click(add, R.id.btn_sure);
		assertEquals("请添加拍照", ShadowToast.getTextOfLatestToast());

		takePhoto(add);
		// With the server out of reach the photo is not sent: the screen says so and keeps it for another try.
		String server = AppContext.SERVER;
		// Port 1 on localhost is unreachable, so the send fails and the screen stays open for the
		// retry below.
		AppContext.SERVER = "http://127.0.0.1:1/";
		click(add, R.id.btn_sure);
		waitFor(() -> "发送失败,请重新发送".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		AppContext.SERVER = server;
		click(add, R.id.btn_sure);
		waitFor(() -> Store.table("addcompany").size() == 1);
		Map<String, String> sent = Store.table("addcompany").get(0);
		// Photo mode stores type inpic with the located address, and a positive picsize shows the
		// image reached the server.
		assertEquals("inpic|深圳市南山区科技园", sent.get("type") + "|" + sent.get("address"));
		assertTrue(Integer.parseInt(sent.get("picsize")) > 0);
	}

	static ContestsClientAddCompanyActivity addCompanyScreen() throws Exception {
		// Logs in through the server first, so the add screen submits with that account's user id.
		login(new AppContext().login("13800138000", "123456", "android", ""));
		ContestsActivity contests = fromMenu(home(), 5, ContestsActivity.class);
		click(contests, R.id.ll_addcompany);
		return next(contests, ContestsClientAddCompanyActivity.class);
	}

	/** The camera takes the picture and the crop screen writes it where the screen asked. */
	static void takePhoto(ContestsClientAddCompanyActivity add) throws Exception {
		click(add, R.id.iv_picture);
		// Result-started screens are taken in order: first the camera capture, answered RESULT_OK
		// with no data, then the crop screen it leads to.
		IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
		// The crop intent carries the output Uri; writing the stub PNG there before answering
		// gives the screen a real file to read.
		Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(new File(StubServer.DATA, "www/contests_ad.png").toPath(), new File(output.getPath()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		shadowOf(add).receiveResult(crop.intent, Activity.RESULT_OK, null);
		// settle runs pending work, so the address and preview are in place when the caller reads
		// them.
		settle();
	}
}
