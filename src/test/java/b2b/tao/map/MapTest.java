package b2b.tao.map;

import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;

import b2b.tao.AppTest;
import b2b.tao.ui.SearchClientActivity;
import b2b.tao.ui.WheremeActivity;

/** The map area's tests: the launcher at a location fix, a logged-in user, the device's phone book. */
public abstract class MapTest extends AppTest {

	/** The home screen, opened with the device at the point. */
	static SearchClientActivity homeAt(double lat, double lon) throws Exception {
		LocationClient.setFix(lat, lon, "深圳市南山区科技园", "深圳");
		return home();
	}

	/** The friends map, from the left menu of the home screen at a fix in Shenzhen. */
	static WheremeActivity whereme() throws Exception {
		return fromMenu(homeAt(22.54, 113.95), 2, WheremeActivity.class);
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
