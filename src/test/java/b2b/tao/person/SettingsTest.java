/*
 * Tests the settings screen, ConfigActivity, and the screens its rows open, both logged out and
 * logged in. Settings sits in left menu slot 7 while logged out and slot 6 after login. Once
 * logged out again, slot 6 opens registration. Confirmation prompts come from the shared
 * SecondPromptDialog, which confirmPrompt reads and confirms so that tests can compare its title
 * with a string resource. The logout test checks that the token, user and saved credentials are
 * cleared and that the home menu shows the logged-out state.
 */
package b2b.tao.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import b2b.tao.AppContext;
import b2b.tao.AppTest;
import b2b.tao.LoginActivity.LoginActivity;
import b2b.tao.LoginActivity.SmsRegisterActivity;
import b2b.tao.R;
import b2b.tao.common.ConstantUtils;
import b2b.tao.common.SecondPromptDialog;
import b2b.tao.stub.Store;
import b2b.tao.ui.AboutActivity;
import b2b.tao.ui.ConfigActivity;
import b2b.tao.ui.ExportConfigActivity;
import b2b.tao.ui.FeedbackActivity;
import b2b.tao.ui.HelpViewPager;
import b2b.tao.ui.SearchClientActivity;

/** The settings screen "设置" from the left menu, and the screens its rows open. */
public class SettingsTest extends AppTest {

	/** The shared prompt's title, after tapping its confirm button. */
	private static String confirmPrompt() {
		// The title is read first, then the confirm button is clicked, and the title is returned.
		Dialog prompt = SecondPromptDialog.getInstance().getDialog();
		String title = ((TextView) prompt.findViewById(R.id.tao_config_update_tv_name)).getText().toString();
		prompt.findViewById(R.id.tao_config_update_bt_confirm).performClick();
		return title;
	}

	@Test
	public void loggedOutRowsAskForLoginAndOpenHelpAboutAndTheUpdateCheck() throws Exception {
		ConfigActivity config = fromMenu(home(), 7, ConfigActivity.class);
		// The logout row is hidden while logged out.
		assertEquals(View.GONE, config.findViewById(R.id.tao_config_rl_logout).getVisibility());
		// Logged out, the export row asks for login, and confirming opens LoginActivity. Logged
		// in, the same row opens ExportConfigActivity.
		config.findViewById(R.id.tao_config_rl_pull).performClick();
		assertEquals(config.getString(R.string.title_login), confirmPrompt());
		next(config, LoginActivity.class);

		config.findViewById(R.id.tao_config_rl_help).performClick();
		HelpViewPager help = next(config, HelpViewPager.class);
		// The help pager has four pages.
		assertEquals(4, ((ViewPager) help.findViewById(R.id.config_help_pager)).getAdapter().getCount());
		config.findViewById(R.id.tao_config_rl_about).performClick();
		assertTrue(text(next(config, AboutActivity.class).getWindow().getDecorView()).contains("当前版本：\n1.0\n"));
		config.findViewById(R.id.tao_config_rl_update).performClick();
		// The update check replies through the stub server that this is the latest version.
		waitFor(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void feedbackIsSentToTheServerButEmptyFeedbackIsRefused() throws Exception {
		login(new AppContext().login("13800138000", "123456", "android", null));
		ConfigActivity config = fromMenu(home(), 6, ConfigActivity.class);
		config.findViewById(R.id.tao_config_rl_feedback).performClick();
		FeedbackActivity feedback = next(config, FeedbackActivity.class);
		// With no text, a toast refuses the feedback and nothing is sent.
		feedback.findViewById(R.id.tao_config_bt_feedback).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		final EditText content = (EditText) feedback.findViewById(R.id.tao_config_feedback_tv_content);
		content.setText("希望能按行业导出");
		feedback.findViewById(R.id.tao_config_bt_feedback).performClick();
		waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
		// On success the field is cleared, and the stub stores one opinion with the text and user
		// id 1.
		assertEquals("", content.getText().toString());
		assertEquals(1, Store.table("opinion").size());
		assertEquals("希望能按行业导出", Store.table("opinion").get(0).get("content"));
		assertEquals("1", Store.table("opinion").get(0).get("userid"));
	}

	@Test
	public void clearCacheDeletesTheAppsFilesButNotItsDatabases() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// An empty file in the app's files dir, for clearing the cache to delete.
		final File file = new File(app.getFilesDir(), "cached.png");
		new FileOutputStream(file).close();
		ConfigActivity config = fromMenu(home(), 7, ConfigActivity.class);
		config.findViewById(R.id.tao_config_rl_clear).performClick();
		assertEquals(config.getString(R.string.config_clear_cache_title_name), confirmPrompt());
		// settle lets the clearing finish before the files are checked. The database file must
		// remain.
		settle();
		assertFalse(file.exists());
		assertTrue(app.getDatabasePath("taokebao.sqlite3").exists());
	}

	@Test
	public void logoutClearsTokenUserAndSavedPasswordAndTheMenuShowsLoggedOut() throws Exception {
		login(new AppContext().login("13800138000", "123456", "android", null));
		Context app = RuntimeEnvironment.getApplication();
		// Saved credentials that logout has to blank.
		app.getSharedPreferences("logininfo", Context.MODE_PRIVATE).edit().putString("account", "13800138000")
				.putString("pwd", "123456").commit();
		// The controller is kept so the home screen can be paused and resumed later to refresh its
		// menu.
		ActivityController<SearchClientActivity> home = Robolectric.buildActivity(SearchClientActivity.class).setup();
		ConfigActivity config = fromMenu(home.get(), 6, ConfigActivity.class);
		// The login broadcast makes the home menu show the user's name.
		app.sendBroadcast(new Intent(ConstantUtils.LOGIN_SUCESS_MESSAGE.getValue()));
		final TextView name = (TextView) home.get().findViewById(R.id.taoclient_main_choicepage_tv_account);
		waitFor(() -> "张伟".equals(name.getText().toString()));
		config.findViewById(R.id.tao_config_rl_pull).performClick();
		next(config, ExportConfigActivity.class);

		config.findViewById(R.id.tao_config_rl_logout).performClick();
		assertEquals(config.getString(R.string.config_logout_title_name), confirmPrompt());
		// Confirming logout finishes the settings screen.
		assertTrue(config.isFinishing());
		assertNull(AppContext.token);
		assertNull(new AppContext().getUser_2().getName());
		final SharedPreferences saved = app.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
		// Both keys are left holding empty strings, since a removed key would read as the null
		// default and fail this wait.
		waitFor(() -> "".equals(saved.getString("account", null)) && "".equals(saved.getString("pwd", null)));
		// Pausing and resuming makes the home menu show "点击登录".
		home.pause().resume();
		assertEquals("点击登录", name.getText().toString());
		fromMenu(home.get(), 6, SmsRegisterActivity.class);
	}
}
