/*
 * Logs in from the left-menu header's login screen. A right password finishes the screen with
 * result code 200, keeps a token, saves the account in the login preferences, fills the menu
 * header with the user's name and mobile, and starts the streak at one. A wrong password shows the
 * server's message and leaves the token, the screen and the saved account as they were.
 */
package b2b.tao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.db.DataPersistence;

/** Login with a mobile from the left menu's header. */
public class LoginTest extends LoginFlowTest {

	@Test
	public void mobileLoginKeepsTokenSavesAccountAndFillsMenuHeader() throws Exception {
		Activity[] screens = openLogin();
		final Activity home = screens[0], login = screens[1];
		login(login, "13800138000", "123456");
		// The request answers off the main thread, so the test waits for the screen to finish.
		waitFor(() -> login.isFinishing());
		assertTrue(AppContext.token.length() > 0);
		assertEquals(200, shadowOf(login).getResultCode());
		assertEquals("13800138000", login.getSharedPreferences("logininfo", Context.MODE_PRIVATE).getString("account", ""));
		final TextView name = (TextView) home.findViewById(R.id.taoclient_main_choicepage_tv_account);
		TextView phone = (TextView) home.findViewById(R.id.taoclient_main_choicepage_tv_phone);
		waitFor(() -> "张伟".equals(name.getText().toString()));
		assertEquals("13800138000", phone.getText().toString());
		// the first login starts the streak at one day
		final DataPersistence db = DataPersistence.getPersistence(home);
		waitFor(() -> db.getLoginParams("1").size() == 1);
		assertEquals("1", db.getLoginParams("1").get(0).getCount());
	}

	@Test
	public void wrongPasswordShowsServersErrorAndStaysLoggedOut() throws Exception {
		final Activity login = openLogin()[1];
		login(login, "13800138000", "000000");
		// Waits for any toast, then checks that it carries the server's text.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(AppContext.token);
		assertFalse(login.isFinishing());
		assertEquals("", login.getSharedPreferences("logininfo", Context.MODE_PRIVATE).getString("account", ""));
	}
}
