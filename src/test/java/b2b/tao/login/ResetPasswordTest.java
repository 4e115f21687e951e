/*
 * Drives the forgotten-password flow through Robolectric: from the login screen to the mobile
 * entry screen, then to the reset screen, reading each SMS code back from the stub Store's auth
 * table. The resend timer must ignore clicks while it counts. Reflection on the reminder's
 * secondsLeft ends the countdown early, and reflection on the screen's auth field shows when a
 * resend has landed. Only the newest code is accepted. Submitting it stores the new password for
 * user 2 and returns to LoginActivity, which logs in with it unaided.
 */
package b2b.tao.login;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import b2b.tao.AppContext;
import b2b.tao.LoginActivity.LoginActivity;
import b2b.tao.LoginActivity.PwdRestActivity;
import b2b.tao.LoginActivity.StingPwdActivity;
import b2b.tao.R;
import b2b.tao.stub.Store;

/** Forgotten password: an SMS code, the resend countdown, a new password, then an automatic login with it. */
public class ResetPasswordTest extends LoginFlowTest {

	@Test
	public void resetBySmsThenLogsInWithNewPassword() throws Exception {
		// openLogin returns an array whose second element is the login screen.
		Activity login = openLogin()[1];
		login.findViewById(R.id.stingpassword).performClick();
		Activity mobile = next(login, StingPwdActivity.class);
		((EditText) mobile.findViewById(R.id.input_mobile_etmobile)).setText("13900139000");
		mobile.findViewById(R.id.bindmobile).performClick();
		Activity reset = next(mobile, PwdRestActivity.class);
		countdowns.add(reset);
		// The code sent to this mobile, kept so later steps can prove a resend replaced it.
		final String first = Store.find("auth", "mobile", "13900139000").get("code");

		final TextView timer = (TextView) reset.findViewById(R.id.password_reset_time);
		waitFor(() -> timer.getText().toString().equals("59秒后重新获取"));
		timer.performClick(); // no resend before the countdown ends
		Thread.sleep(200);
		// The stored code is unchanged, so the click during the countdown sent nothing.
		assertEquals(first, Store.find("auth", "mobile", "13900139000").get("code"));
		// let the countdown end now rather than in a minute
		Object reminder = field(PwdRestActivity.class, "reminder").get(reset);
		// With secondsLeft at zero the next tick ends the countdown, so the label turns to the
		// resend text without a minute's wait.
		field(reminder.getClass(), "secondsLeft").setInt(reminder, 0);
		waitFor(() -> timer.getText().toString().equals("重新获取"));
		timer.performClick();
		final Field auth = field(PwdRestActivity.class, "auth"); // the code the screen compares with
		// The private field changing away from the first code is the sign that the resend reply
		// has arrived.
		waitFor(() -> !first.equals(auth.get(reset)));

		((EditText) reset.findViewById(R.id.getauth)).setText(first); // the old code no longer counts
		((EditText) reset.findViewById(R.id.password_reset_getpwd)).setText("newpass1");
		((EditText) reset.findViewById(R.id.password_reset_getpwd2)).setText("newpass1");
		reset.findViewById(R.id.pwdrestdone).performClick();
		// The toast that rejects a wrong code.
		assertEquals("验证码输入不正确", ShadowToast.getTextOfLatestToast());
		((EditText) reset.findViewById(R.id.getauth)).setText(Store.find("auth", "mobile", "13900139000").get("code"));
		reset.findViewById(R.id.pwdrestdone).performClick();
		final Activity again = next(reset, LoginActivity.class);
		// User 2 already holds the new password in the store before any login happens.
		assertEquals("newpass1", Store.find("user", "id", "2").get("pwd"));
		// The login screen logs in with the new password by itself and finishes; the token then
		// maps back to user 2.
		waitFor(() -> AppContext.token != null && again.isFinishing());
		assertEquals("2", Store.user(AppContext.token).get("id"));
	}
}
