package b2b.tao.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.junit.After;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import b2b.tao.AppTest;
import b2b.tao.LoginActivity.LoginActivity;
import b2b.tao.R;
import b2b.tao.ui.SearchClientActivity;

/** The login area's tests: screens opened as the app opens them; nothing of a test left running into the next. */
public abstract class LoginFlowTest extends AppTest {

	/** Screens whose 60-second resend countdown runs on a timer thread. */
	private final List<Activity> countdowns = new ArrayList<Activity>();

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

	/** The launcher, once its lists and counts are in. */
	static SearchClientActivity home() throws Exception {
		final SearchClientActivity home = Robolectric.buildActivity(SearchClientActivity.class).setup().get();
		final ListView hot = (ListView) home.findViewById(R.id.search_client_list);
		final ListView talk = (ListView) home.findViewById(R.id.search_client_feedback_list);
		final EditText keyword = (EditText) home.findViewById(R.id.search_client_keyword);
		waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 1 && talk.getAdapter() != null
				&& String.valueOf(keyword.getHint()).contains("今日新增"));
		return home;
	}

	/** The launcher, and the login screen that its left-menu header opens. */
	Activity[] openLogin() throws Exception {
		SearchClientActivity home = home();
		home.findViewById(R.id.taoclient_main_choicepage_rl_message).performClick();
		return new Activity[] { home, open(home, LoginActivity.class) };
	}

	static void login(Activity login, String account, String pwd) {
		((EditText) login.findViewById(R.id.login_et_name)).setText(account);
		((EditText) login.findViewById(R.id.login_et_pwd)).setText(pwd);
		login.findViewById(R.id.login_btn).performClick();
	}

	/** The activity that a screen started next, once its worker threads are done. */
	static Intent next(final Activity from, Class<?> cls) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** Opens the screen that a screen started next. */
	<T extends Activity> T open(Activity from, Class<T> cls) throws Exception {
		T screen = Robolectric.buildActivity(cls, next(from, cls)).setup().get();
		for (Field field : cls.getDeclaredFields()) {
			if (field.getName().equals("reminder")) {
				countdowns.add(screen);
			}
		}
		return screen;
	}
}
