/*
 * Registers through the menu's register item: the agreement link opens the protocol page, and next
 * is refused until the agreement box is ticked. The SMS screen then takes the code stored for that
 * mobile, the new user is created, and the login screen logs it in. The two checks that next runs,
 * whether the mobile is registered and the bound user, are tested for a known mobile and for an
 * unreadable reply; either failure must close the progress dialog and create no auth entry.
 */
package b2b.tao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import b2b.tao.AppContext;
import b2b.tao.LoginActivity.LoginActivity;
import b2b.tao.LoginActivity.RegisterAgreement;
import b2b.tao.LoginActivity.SmsMessageReceive;
import b2b.tao.LoginActivity.SmsRegisterActivity;
import b2b.tao.R;
import b2b.tao.stub.Store;
import b2b.tao.stub.StubServer;
import b2b.tao.ui.SearchClientActivity;

/** Registration from the left menu: agreement, SMS code, the new account, then an automatic login. */
public class RegisterTest extends LoginFlowTest {

	@Test
	public void registerBySmsThenLogsIn() throws Exception {
		SearchClientActivity home = home();
		((ListView) home.findViewById(R.id.taoclient_main_choicepage_lv_drag)).performItemClick(null, 6, 6);
		// Position 6 is the register row of the logged-out menu.
		Activity register = next(home, SmsRegisterActivity.class);

		register.findViewById(R.id.registeraggrement).performClick();
		WebView page = (WebView) next(register, RegisterAgreement.class).findViewById(R.id.webview);
		assertEquals(AppContext.SERVER + "www/protocol.html", shadowOf(page).getLastLoadedUrl());

		((EditText) register.findViewById(R.id.sms_register_et_mobile)).setText("13322223333");
		((EditText) register.findViewById(R.id.sms_register_et_username)).setText("赵六");
		((EditText) register.findViewById(R.id.sms_register_et_pwd)).setText("abc123");
		register.findViewById(R.id.sms_register_btn_next).performClick();
		assertEquals("未同意注册协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) register.findViewById(R.id.sms_register_cb)).setChecked(true);
		register.findViewById(R.id.sms_register_btn_next).performClick();

		Activity sms = next(register, SmsMessageReceive.class);
		// The SMS screen starts a resend countdown timer; adding it here lets the base class
		// cancel it after the test.
		countdowns.add(sms);
		((EditText) sms.findViewById(R.id.sms_verification_code_et_verification))
				.setText(Store.find("auth", "mobile", "13322223333").get("code"));
		sms.findViewById(R.id.sms_verification_code_btn_finish).performClick();
		Activity login = next(sms, LoginActivity.class);
		Map<String, String> user = Store.find("user", "mobile", "13322223333");
		assertEquals("赵六", user.get("name"));
		waitFor(() -> AppContext.token != null && login.isFinishing());
		// The token must map back to exactly the newly registered user.
		assertEquals(user, Store.user(AppContext.token));
	}

	/** The registration screen, filled in with the mobile and the agreement ticked, after a tap on next. */
	private static Activity tapNext(String mobile) {
		Activity register = Robolectric.buildActivity(SmsRegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.sms_register_et_mobile)).setText(mobile);
		((EditText) register.findViewById(R.id.sms_register_et_username)).setText("李娜");
		((EditText) register.findViewById(R.id.sms_register_et_pwd)).setText("abc123");
		((CheckBox) register.findViewById(R.id.sms_register_cb)).setChecked(true);
		register.findViewById(R.id.sms_register_btn_next).performClick();
		return register;
	}

	@Test
	public void registeredMobileIsRefused() throws Exception {
		tapNext("13900139000");
		waitFor(() -> "该手机号已经注册过".equals(ShadowToast.getTextOfLatestToast()));
		// A refused mobile leaves no auth row behind.
		assertNull(Store.find("auth", "mobile", "13900139000"));
	}

	@Test
	public void unreadableCheckClosesTheProgress() throws Exception {
		for (String check : new String[] { "isregister", "getbinduser" }) {
			// Makes the named action reply with text that is not JSON.
			StubServer.garbled = "not json";
			StubServer.garbledAction = check;
			tapNext("13322223333");
			final Dialog progress = ShadowDialog.getLatestDialog();
			// The progress dialog is taken right after tapping next and must close once the bad
			// reply is handled.
			waitFor(() -> !progress.isShowing());
		}
		assertNull(Store.find("auth", "mobile", "13322223333"));
	}
}
