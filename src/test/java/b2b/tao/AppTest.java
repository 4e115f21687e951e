package b2b.tao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;

import b2b.tao.LoginActivity.LoginUserInfo;
import b2b.tao.api.TaskManager;
import b2b.tao.bean.User;
import b2b.tao.common.SecondPromptDialog;
import b2b.tao.common.utils.JsonUtils;
import b2b.tao.db.DBHelper;
import b2b.tao.db.DataPersistence;
import b2b.tao.stub.StubServer;
import b2b.tao.ui.SearchClientActivity;

/** Base of the app's tests: the stub server on 127.0.0.1 in its seeded state, the app pointed at it, logged out, no location fix. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void pointAppAtStub() throws Exception {
		AppContext.SERVER = "http://127.0.0.1:" + StubServer.start() + "/";
		StubServer.reset();
		AppContext.token = null;
		LoginUserInfo.getLoginObject().setUserMobile(null);
		LocationClient.clearFix();
		// a new process: no prompt showing, the database singletons opened afresh on this test's files
		SecondPromptDialog.getInstance().dissDialog();
		for (String name : new String[] { "dbHelper", "dbPlaceHelper", "dbIndustryHelper" }) {
			forget(DBHelper.class, name);
		}
		forget(DataPersistence.class, "persistence");
	}

	/** The background tasks, and the tasks that their replies start, run out before the next test. */
	@After
	public void drainTasks() throws Exception {
		for (int i = 0; i < 3; i++) {
			settle();
		}
	}

	/** Lets the main looper and the app's background queue run what is queued so far, and the replies it posts. */
	public static void settle() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		final boolean[] done = new boolean[1];
		TaskManager.getInstance().addTask(() -> done[0] = true);
		waitFor(() -> done[0]);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void forget(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Lets the worker threads and the main looper run until done holds; fails after 10 s. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** A word laid on an image in a RelativeLayout has no width of its own: it shows while that image does. */
	private static boolean wordShown(View word) {
		if (!(word.getLayoutParams() instanceof RelativeLayout.LayoutParams) || word.getLayoutParams().width != 0) {
			return true;
		}
		int image = ((RelativeLayout.LayoutParams) word.getLayoutParams()).getRules()[RelativeLayout.ALIGN_LEFT];
		return image == 0 || ((View) word.getParent()).findViewById(image).getVisibility() == View.VISIBLE;
	}

	/** All the text a view tree shows, one view a line. */
	public static String text(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && wordShown(view)) {
			CharSequence shown = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (shown.length() > 0) {
				out.append(shown).append('\n');
			} else if (hint != null) {
				out.append(hint).append('\n');
			}
		}
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.append(text(group.getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** Logs in with a login reply of the stub, as the app keeps it: the token; the user's id and mobile from getself. */
	public static void login(String reply) throws Exception {
		AppContext app = new AppContext();
		AppContext.token = new JSONObject(reply).getString("token");
		app.initLoginInfo();
		User user = JsonUtils.pauseJsonToUser(app.getself(), null);
		app.getUser_2().setId(user.getUid() + "");
		LoginUserInfo.getLoginObject().setUserMobile(user.getMobile());
	}

	/** The launcher as the host opens it, once its hot list, sales talk and new-today count are in. */
	public static SearchClientActivity home() throws Exception {
		final SearchClientActivity home = Robolectric.buildActivity(SearchClientActivity.class).setup().get();
		final ListView hot = (ListView) home.findViewById(R.id.search_client_list);
		final ListView talk = (ListView) home.findViewById(R.id.search_client_feedback_list);
		final EditText keyword = (EditText) home.findViewById(R.id.search_client_keyword);
		waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0 && talk.getAdapter() != null
				&& String.valueOf(keyword.getHint()).contains("今日新增"));
		return home;
	}

	/** Taps the home screen's left-menu item and opens the screen it starts. */
	public static <T extends Activity> T fromMenu(Activity home, int item, Class<T> cls) throws Exception {
		((ListView) home.findViewById(R.id.taoclient_main_choicepage_lv_drag)).performItemClick(null, item, item);
		return next(home, cls);
	}

	/** What from started next, once its worker threads have started it; it must be cls. */
	public static Intent started(final Activity from, Class<?> cls) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** The screen that from started next, brought up and settled. */
	public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) throws Exception {
		ActivityController<T> screen = Robolectric.buildActivity(cls, started(from, cls)).setup();
		settle();
		return screen;
	}

	public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		return open(from, cls).get();
	}

	public static void click(Activity screen, int id) throws Exception {
		if (id == R.id.client_export_finish) {
			// the export button takes no second tap within 0.8 s
			Thread.sleep(850);
		}
		screen.findViewById(id).performClick();
		settle();
	}

	/** The text of the view with the id. */
	public static String shown(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
