/*
 * Drives ExpendExportTimesActivity, the screen of tasks that earn exports, against the stub
 * server. One test reads the screen's counts and rows after a login and a stored 3-day login
 * streak. It then completes the Weibo follow through FollowBlogActivity and sees the count and the
 * follow box change on resume. A second test feeds FollowBlogActivity error callbacks. The last
 * test serves a reply with an empty friend flag through StubServer.garbled.
 */
package b2b.tao.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.CheckBox;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.bean.ContinueLoginBean;
import b2b.tao.db.DataPersistence;
import b2b.tao.stub.StubServer;
import b2b.tao.stub.WeiboStub;
import b2b.tao.ui.ContestsClientAddCompanyActivity;
import b2b.tao.ui.ExpendExportTimesActivity;
import b2b.tao.ui.FollowBlogActivity;
import b2b.tao.ui.Person2Activity;

/** The earn screen: what is left and done, its rows, and the Weibo follow that earns an export. */
public class EarnExportsTest extends ExportAppTest {

	@Test
	public void earnScreenShowsTheTasksAndTheWeiboFollowEarnsOne() throws Exception {
		login(new AppContext().getBindMobile("wangqiang", "111111", "android", ""));
		// The login streak the left menu keeps on the device: 3 days.
		ContinueLoginBean streak = new ContinueLoginBean();
		streak.setUserid("4");
		streak.setCount("3");
		// The streak's date is now, stored as a millisecond string, so the stored streak is dated
		// today.
		streak.setDate(String.valueOf(System.currentTimeMillis()));
		streak.setExportnum("0");
		DataPersistence.getPersistence(RuntimeEnvironment.getApplication()).insertLoginParams(streak);

		ActivityController<ExpendExportTimesActivity> screen = Robolectric.buildActivity(ExpendExportTimesActivity.class).setup();
		// setup starts the screen's server request, and settle lets the reply fill the views
		// before they are read.
		settle();
		ExpendExportTimesActivity earn = screen.get();
		assertEquals("0次", shown(earn, R.id.expend_export_times_tv_bar_count));
		assertEquals("再添加", shown(earn, R.id.expend_export_times_tv_friend_title2));
		assertEquals("5", shown(earn, R.id.expend_export_times_tv_friend_count));
		assertEquals("7天", shown(earn, R.id.expend_export_times_tv_continuous_login3));
		CheckBox followed = (CheckBox) earn.findViewById(R.id.expend_export_times_cb_about_tao);
		// Neither the follow task nor the profile task starts checked for this account.
		assertFalse(followed.isChecked() || ((CheckBox) earn.findViewById(R.id.expend_export_times_cb_personal_info)).isChecked());

		// Both rows start their screens directly; taking their intents here keeps next clear for
		// the follow screen.
		click(earn, R.id.expend_export_times_rl_personal_info);
		assertEquals(Person2Activity.class.getName(), shadowOf(earn).getNextStartedActivity().getComponent().getClassName());
		click(earn, R.id.expend_export_times_rl_add_company);
		assertEquals(ContestsClientAddCompanyActivity.class.getName(), shadowOf(earn).getNextStartedActivity().getComponent().getClassName());

		// Granted before the follow row is clicked, so the follow screen starts with the
		// permission already present.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		click(earn, R.id.expend_export_times_rl_about_tao);
		FollowBlogActivity follow = next(earn, FollowBlogActivity.class);
		WebView web = (WebView) follow.findViewById(R.id.follow_blog_wv_show);
		// authorise fetches the stub's authorise page for this account and returns the redirect it
		// names; passing that URL to onPageStarted plays a browser reaching the callback.
		String redirect = authorise(shadowOf(web).getLastLoadedUrl(), "wangqiang_weibo");
		shadowOf(web).getWebViewClient().onPageStarted(web, redirect, null);
		waitFor(follow::isFinishing);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// The stub records that the authorised account now follows account 2819180430, the follow
		// this test shows earning an export.
		assertTrue(WeiboStub.follows("wangqiang_weibo", 2819180430L));
		// Resuming the earn screen makes it load again, so the count reads 1次 and the follow box
		// is ticked.
		back(screen);
		assertEquals("1次", shown(earn, R.id.expend_export_times_tv_bar_count));
		assertTrue(followed.isChecked());
	}

	@Test
	public void aRefusedWeiboAuthorisationClosesTheFollowScreen() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		FollowBlogActivity follow = Robolectric.buildActivity(FollowBlogActivity.class).setup().get();
		WebView web = (WebView) follow.findViewById(R.id.follow_blog_wv_show);
		// The callback is taken from the redirect_uri of the first page loaded, so it matches
		// whatever the screen is waiting for.
		String callback = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("redirect_uri");
		// An error_code alone leaves the screen open; only the URL that also has
		// error=access_denied closes it, as the next step checks.
		shadowOf(web).getWebViewClient().onPageStarted(web, callback + "?error_code=21330", null);
		assertFalse(follow.isFinishing());
		shadowOf(web).getWebViewClient().onPageStarted(web, callback + "?error=access_denied&error_code=21330", null);
		assertTrue(follow.isFinishing());
	}

	@Test
	public void anUnreadableFriendFlagLeavesTheFriendTaskOpen() throws Exception {
		login(new AppContext().getBindMobile("wangqiang", "111111", "android", ""));
		// The friend flag is left empty while every other flag is 0; the screen must still load,
		// show 0次 and leave the friend task unchecked.
		StubServer.garbled = "{\"exportlimit\":{\"base\":\"0\",\"info\":\"0\",\"friend\":\"\",\"corrent\":\"0\",\"addcompany\":\"0\","
				+ "\"addurl\":\"0\",\"comment\":\"0\",\"attention\":\"0\"},\"friendcount\":\"3\",\"sum\":\"0\"}";
		ExpendExportTimesActivity earn = Robolectric.buildActivity(ExpendExportTimesActivity.class).setup().get();
		settle();
		assertEquals("0次", shown(earn, R.id.expend_export_times_tv_bar_count));
		assertFalse(((CheckBox) earn.findViewById(R.id.expend_export_times_cb_friend)).isChecked());
	}
}
