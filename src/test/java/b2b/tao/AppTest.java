package b2b.tao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;

import b2b.tao.api.TaskManager;
import b2b.tao.common.SecondPromptDialog;
import b2b.tao.db.DBHelper;
import b2b.tao.db.DataPersistence;
import b2b.tao.stub.StubServer;

/** Base of the app's tests: the stub server on 127.0.0.1 in its seeded state, the app pointed at it, logged out, no location fix. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void pointAppAtStub() throws Exception {
		AppContext.SERVER = "http://127.0.0.1:" + StubServer.start() + "/";
		StubServer.reset();
		AppContext.token = null;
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
			final boolean[] done = new boolean[1];
			TaskManager.getInstance().addTask(() -> done[0] = true);
			waitFor(() -> done[0]);
		}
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
	private static boolean shown(View word) {
		if (!(word.getLayoutParams() instanceof RelativeLayout.LayoutParams) || word.getLayoutParams().width != 0) {
			return true;
		}
		int image = ((RelativeLayout.LayoutParams) word.getLayoutParams()).getRules()[RelativeLayout.ALIGN_LEFT];
		return image == 0 || ((View) word.getParent()).findViewById(image).getVisibility() == View.VISIBLE;
	}

	/** All the text a view tree shows, one view a line. */
	public static String text(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && shown(view)) {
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
}
