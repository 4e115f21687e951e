/*
 * Checks SMS invitations started from the home screen's invite button. PhoneCursor in SMS mode
 * refuses a registered number with a toast. For a non-user it starts an ACTION_SENDTO composer
 * addressed with smsto: and carrying a fixed body. SmsInviteActivity checks a typed number before
 * doing the same. sms polls the screen's next started activity until one appears, then checks its
 * action.
 */
package b2b.tao.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.ui.SearchClientActivity;
import b2b.tao.wherefunction.PhoneCursor;
import b2b.tao.wherefunction.SmsInviteActivity;

/** Inviting by SMS from the left menu's invite button: the phone book in SMS mode and a typed number. */
public class SmsInviteTest extends MapTest {

	/** Waits for the SMS composer that the screen opens. */
	static Intent sms(final Activity from) throws Exception {
		final Intent[] sms = new Intent[1];
		// The array lets the lambda keep the Intent; getNextStartedActivity consumes it, so it is
		// saved on the same call that finds it.
		waitFor(() -> (sms[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_SENDTO, sms[0].getAction());
		return sms[0];
	}

	@Test
	public void aNonUsersNumberOpensTheSmsComposer() throws Exception {
		contacts("王五", "13512345678", "李娜", "13900139000");
		login(new AppContext().login("13800138000", "123456", "android", null));
		SearchClientActivity home = homeAt(22.54, 113.95);
		click(home, R.id.taoclient_main_choicepage_iv_invite);
		PhoneCursor book = next(home, PhoneCursor.class);
		ListView rows = (ListView) book.findViewById(R.id.phonecursor_list_listview);
		// Row 1 is a registered user, so clicking it shows a toast and opens no composer.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.addfriendbutton).performClick();
		waitFor(() -> "此号码为淘客宝注册用户".equals(ShadowToast.getTextOfLatestToast()));
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.addfriendbutton).performClick();
		Intent sms = sms(book);
		assertEquals("smsto:13512345678", sms.getDataString());
		assertEquals("我在用淘客宝软件找客户，你也来吧，下载地址是：http://download.example", sms.getStringExtra("sms_body"));

		click(book, R.id.smsinvite);
		SmsInviteActivity typed = next(book, SmsInviteActivity.class);
		EditText number = (EditText) typed.findViewById(R.id.smscontext);
		// A ten-digit number is rejected with a toast before any composer starts.
		number.setText("1351234567");
		click(typed, R.id.smsdone);
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		number.setText("13512345679");
		click(typed, R.id.smsdone);
		assertEquals("smsto:13512345679", sms(typed).getDataString());
	}
}
