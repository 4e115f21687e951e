package b2b.tao.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import b2b.tao.AppContext;
import b2b.tao.AppTest;
import b2b.tao.R;
import b2b.tao.ui.SearchClientActivity;
import b2b.tao.ui.SearchClientDetailActivity;

/** The detail screen opened from the home screen's hot list, and the screens it starts. */
public abstract class DetailTest extends AppTest {

	/** Logs in a seed user through the stub, keeping the token as LoginActivity does. */
	static void login() throws Exception {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		AppContext.token = new JSONObject(app.login("13800138000", "123456", "android", null)).getString("token");
	}

	/** The home screen, its hot list filled (0 深圳市华科软件有限公司 1001, 1 上海浦江软件有限公司 1013, 6 深圳市安康医疗器械有限公司 1006). */
	static SearchClientActivity home() throws Exception {
		SearchClientActivity home = Robolectric.buildActivity(SearchClientActivity.class).setup().get();
		final ListView hot = (ListView) home.findViewById(R.id.search_client_list);
		waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 6);
		return home;
	}

	/** The detail of the hot company at position, as a tap opens it; the first-visit guide it starts is passed. */
	static SearchClientDetailActivity detail(int position) throws Exception {
		SearchClientActivity home = home();
		((ListView) home.findViewById(R.id.search_client_list)).performItemClick(null, position, position);
		SearchClientDetailActivity detail = next(home, SearchClientDetailActivity.class);
		shadowOf(detail).getNextStartedActivity();
		return detail;
	}

	/** The screen that from started last, checked to be cls and brought up. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
