package b2b.tao.login;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.junit.After;

import android.app.Activity;
import android.widget.EditText;

import b2b.tao.AppTest;
import b2b.tao.LoginActivity.LoginActivity;
import b2b.tao.R;
import b2b.tao.ui.SearchClientActivity;

/** The login area's tests: screens opened as the app opens them; nothing of a test left running into the next. */
public abstract class LoginFlowTest extends AppTest {

	/** Screens whose 60-second resend countdown runs on a timer thread: stopped after the test. */
	final List<Activity> countdowns = new ArrayList<Activity>();

	@After
	public void stopWork() throws Exception {
		for (Activity screen : countdowns) {
			Object reminder = field(screen.getClass(), "reminder").get(screen);
			((Timer) field(reminder.getClass(), "timer").get(reminder)).cancel();
		}
	}

	static Field field(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** The launcher, and the login screen that its left-menu header opens. */
	static Activity[] openLogin() throws Exception {
		SearchClientActivity home = home();
		home.findViewById(R.id.taoclient_main_choicepage_rl_message).performClick();
		return new Activity[] { home, next(home, LoginActivity.class) };
	}

	static void login(Activity login, String account, String pwd) {
		((EditText) login.findViewById(R.id.login_et_name)).setText(account);
		((EditText) login.findViewById(R.id.login_et_pwd)).setText(pwd);
		login.findViewById(R.id.login_btn).performClick();
	}
}
