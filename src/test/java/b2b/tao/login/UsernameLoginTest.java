/*
 * Logs in by user name through the login screen, against accounts seeded in the stub Store. An
 * account that has a mobile finishes the login screen, and its token maps to user 1. An account
 * without one is sent to GetBindleActivity with no token yet. There the first bind attempt meets a
 * garbled stub reply, and the second opens SmsMessageReceive. On that screen a wrong code shows a
 * toast and leaves the token null, while the stored code logs in and finishes all three screens.
 */
package b2b.tao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import b2b.tao.AppContext;
import b2b.tao.LoginActivity.GetBindleActivity;
import b2b.tao.LoginActivity.SmsMessageReceive;
import b2b.tao.R;
import b2b.tao.stub.Store;
import b2b.tao.stub.StubServer;

/** Login with a user name: an account with a mobile logs in, one without binds a mobile by SMS first. */
public class UsernameLoginTest extends LoginFlowTest {

	@Test
	public void accountWithMobileLogsIn() throws Exception {
		final Activity login = openLogin()[1];
		login(login, "zhangwei", "123456");
		waitFor(() -> login.isFinishing());
		// The token the app received resolves in the store to the same row as user 1.
		assertEquals(Store.find("user", "id", "1"), Store.user(AppContext.token));
	}

	@Test
	public void accountWithoutMobileBindsOneBySmsAndLogsIn() throws Exception {
		Activity login = openLogin()[1];
		login(login, "wangqiang", "111111");
		Activity bind = next(login, GetBindleActivity.class);
		// No token is issued until a mobile is bound.
		assertNull(AppContext.token);

		((EditText) bind.findViewById(R.id.input_mobile_etmobile)).setText("13311112222");
		StubServer.garbled = "not json"; // an unreadable check of the mobile closes the progress
		bind.findViewById(R.id.bindmobile).performClick();
		final Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog has to close even when the reply can't be parsed; if it stayed up
		// this wait would time out.
		waitFor(() -> !progress.isShowing());
		// Clearing garbled lets the second click get the normal reply.
		StubServer.garbled = null;
		bind.findViewById(R.id.bindmobile).performClick();
		final Activity sms = next(bind, SmsMessageReceive.class);
		countdowns.add(sms);
		String sent = Store.find("auth", "mobile", "13311112222").get("code");
		EditText code = (EditText) sms.findViewById(R.id.sms_verification_code_et_verification);
		code.setText("000000");
		sms.findViewById(R.id.sms_verification_code_btn_finish).performClick();
		// The toast for a wrong verification code, with the token still absent.
		assertEquals("验证码填写不正确", ShadowToast.getTextOfLatestToast());
		assertNull(AppContext.token);

		code.setText(sent);
		sms.findViewById(R.id.sms_verification_code_btn_finish).performClick();
		waitFor(() -> AppContext.token != null && sms.isFinishing());
		// The logged-in account row now carries the bound mobile.
		assertEquals("13311112222", Store.user(AppContext.token).get("mobile"));
		assertTrue(login.isFinishing());
		assertTrue(bind.isFinishing());
	}
}
