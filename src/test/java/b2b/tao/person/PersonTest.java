package b2b.tao.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import b2b.tao.AppContext;
import b2b.tao.AppTest;
import b2b.tao.R;
import b2b.tao.ui.SearchClientActivity;

/** The person area's screens, opened as the app opens them: from the launcher's left menu. */
public abstract class PersonTest extends AppTest {

	ActivityController<SearchClientActivity> home;

	/** Logs in as the seed user 张伟 through the stub and keeps the token, as LoginActivity does. */
	static void login() throws Exception {
		AppContext.token = new JSONObject(new AppContext().login("13800138000", "123456", "android", null))
				.getString("token");
	}

	/** Opens the launcher, taps the left menu's item and opens the screen it starts. */
	<T extends Activity> T fromMenu(int item, Class<T> screen) {
		home = Robolectric.buildActivity(SearchClientActivity.class).setup();
		ListView items = (ListView) home.get().findViewById(R.id.taoclient_main_choicepage_lv_drag);
		items.performItemClick(null, item, item);
		return open(home.get(), screen);
	}

	/** Opens the screen that the activity has just started, checking that it is that screen. */
	static <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
