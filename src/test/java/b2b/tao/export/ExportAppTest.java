package b2b.tao.export;

import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import b2b.tao.AppContext;
import b2b.tao.AppTest;
import b2b.tao.R;
import b2b.tao.kuaipan.KuaipanContext;
import b2b.tao.ui.ExportActivity;
import b2b.tao.ui.FollowBlogActivity;
import b2b.tao.weibo.api.FriendshipsAPI;

/** The export screens' tests: the cloud disk and Weibo pointed at the stub. */
public abstract class ExportAppTest extends AppTest {

	@Before
	public void pointOutsideServicesAtStub() {
		KuaipanContext.BASE_URL = AppContext.SERVER + "kuaipan/";
		FriendshipsAPI.API_SERVER = AppContext.SERVER + "weibo/2";
		FollowBlogActivity.URL_OAUTH2_ACCESS_AUTHORIZE = AppContext.SERVER + "weibo/oauth2/authorize";
	}

	/** The export screen as the results screen opens it: the companies shown and the page count. */
	static ActivityController<ExportActivity> exportScreen() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExportActivity.class);
		intent.putExtra("companys", new AppContext().getHotCompany("软件", "10"));
		intent.putExtra("pagecount", "1");
		ActivityController<ExportActivity> screen = Robolectric.buildActivity(ExportActivity.class, intent).setup();
		settle();
		return screen;
	}

	/** Back on a screen that was left open: it resumes. */
	static void back(ActivityController<?> screen) throws Exception {
		screen.pause().resume();
		settle();
	}

	/** A screen started for a result has finished: its caller gets the result. */
	static void returnTo(Activity caller, Activity finished) throws Exception {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		settle();
	}

	/** What the prompt dialog on top shows. */
	static String prompt() {
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	static void confirmPrompt() throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tao_config_update_bt_confirm).performClick();
		settle();
	}

	/** What a browser does on an authorise page: fills in the account and follows the page's redirect. */
	static String authorise(String page, String account) throws Exception {
		InputStream in = new URL(page + "&user_name=" + account).openStream();
		String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		Matcher redirect = Pattern.compile("url=([^\"]+)\"").matcher(html);
		redirect.find();
		return redirect.group(1);
	}
}
