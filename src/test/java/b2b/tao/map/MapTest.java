package b2b.tao.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;

import b2b.tao.AppContext;
import b2b.tao.AppTest;
import b2b.tao.LoginActivity.LoginUserInfo;
import b2b.tao.R;
import b2b.tao.stub.Store;
import b2b.tao.ui.SearchClientActivity;
import b2b.tao.ui.WheremeActivity;

/** The map area's tests: the launcher at a location fix, a logged-in user, the device's phone book. */
public abstract class MapTest extends AppTest {

	@After
	public void logout() {
		LoginUserInfo.getLoginObject().setUserMobile(null);
	}

	/** Logs the user with this mobile in, as a login leaves the app. */
	static void login(String mobile) {
		AppContext.token = Store.newToken(Store.find("user", "mobile", mobile));
		LoginUserInfo.getLoginObject().setUserMobile(mobile);
	}

	/** The home screen, opened with the device at the point. */
	static SearchClientActivity home(double lat, double lon) {
		LocationClient.setFix(lat, lon, "深圳市南山区科技园", "深圳");
		return Robolectric.buildActivity(SearchClientActivity.class).setup().get();
	}

	/** The next screen that the activity started, which must be cls. */
	static Intent started(Activity from, Class<?> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the next screen that the activity started. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
	}

	/** The friends map, from the left menu of the home screen at a fix in Shenzhen. */
	static WheremeActivity whereme() {
		SearchClientActivity home = home(22.54, 113.95);
		menu(home, 2);
		return next(home, WheremeActivity.class);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Opens the left menu's item at the position. */
	static void menu(SearchClientActivity home, int position) {
		ListView nav = (ListView) home.findViewById(R.id.taoclient_main_choicepage_lv_drag);
		nav.performItemClick(null, position, position);
	}

	/** The markers layer of a map. */
	static ItemizedOverlay<?> markers(MapView map) {
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof ItemizedOverlay) {
				return (ItemizedOverlay<?>) overlay;
			}
		}
		return null;
	}

	/** Taps marker i, then the bubble it shows. */
	static void tapMarker(MapView map, int i) {
		ItemizedOverlay<?> overlay = markers(map);
		overlay.onTap(overlay.getItem(i).getPoint(), map);
		map.getChildAt(map.getChildCount() - 1).performClick();
	}

	/** The device's phone book: name, number pairs. */
	static void contacts(String... nameNumber) {
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER, "photo_id", Phone.CONTACT_ID));
		Object[][] rows = new Object[nameNumber.length / 2][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new Object[] { nameNumber[2 * i], nameNumber[2 * i + 1], 0, i + 1 };
		}
		cursor.setResults(rows);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, cursor);
	}

	static void clickRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}
}
