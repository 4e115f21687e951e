/*
 * Opens company details from the home hot list and from the browsing history. The first test
 * checks the shown fields, the map marker and its tapped bubble. It also checks that the guide
 * starts for the first detail but not the second. The second test checks that a history entry's
 * detail fills in its fields and shows the map.
 */
package b2b.tao.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import b2b.tao.MapSearchActivity.MapMainView;
import b2b.tao.R;
import b2b.tao.ui.PersonScanActivity;
import b2b.tao.ui.SearchClientActivity;
import b2b.tao.ui.SearchClientDetailActivity;
import b2b.tao.ui.SearchDetailSplashActivity;

/** The detail screen shows the company handed in, its place on the map and, the first time, the guide. */
public class CompanyDetailTest extends DetailTest {

	@Test
	public void hotCompanyShowsItsDataMapMarkerAndGuideOnce() throws Exception {
		SearchClientActivity home = home();
		ListView hot = (ListView) home.findViewById(R.id.search_client_list);
		hot.performItemClick(null, 0, 0);
		SearchClientDetailActivity detail = next(home, SearchClientDetailActivity.class);
		// next asserts that the guide screen was the next start, so the first visit's guide is
		// part of the test.
		next(detail, SearchDetailSplashActivity.class);
		String screen = text(detail.getWindow().getDecorView());
		assertTrue(screen, screen.contains("深圳市华科软件有限公司\n所属行业：计算机软件\n联系人：王芳\n法人：李明"));
		assertTrue(screen, screen.contains("主营产品：企业管理软件,进销存系统\n公司规模：100-500人"));
		ItemizedOverlay<?> marker = (ItemizedOverlay<?>) detail.mapView.getOverlays().get(0);
		GeoPoint point = marker.getItem(0).getPoint();
		// Coordinates are in millionths of a degree, with a tolerance of 1.
		assertEquals(22501200, point.getLatitudeE6(), 1);
		assertEquals(114029700, point.getLongitudeE6(), 1);
		assertEquals("深圳市华科软件有限公司", marker.getItem(0).getTitle());
		marker.onTap(point, detail.mapView);
		// Tapping the marker adds one child to the map, which is the bubble image.
		assertEquals(1, detail.mapView.getChildCount());
		// the bubble is drawn with its title alone, the button hidden
		View title = LayoutInflater.from(detail).inflate(R.layout.mappopview, null);
		((TextView) title.findViewById(R.id.map_bubbleTitle)).setText("深圳市华科软件有限公司");
		title.findViewById(R.id.mappopbuttonview).setVisibility(View.GONE);
		ImageView bubble = (ImageView) detail.mapView.getChildAt(0);
		// Only bitmap widths are compared, against the layout rendered the same way.
		assertEquals(MapMainView.convertViewToBitmap(title).getWidth(), ((BitmapDrawable) bubble.getDrawable()).getBitmap().getWidth());

		hot.performItemClick(null, 1, 1);
		SearchClientDetailActivity second = next(home, SearchClientDetailActivity.class);
		// No guide starts on the second detail.
		assertNull(shadowOf(second).getNextStartedActivity());
	}

	@Test
	public void browsedCompanyIsFetchedByItsId() throws Exception {
		SearchClientActivity home = home();
		((ListView) home.findViewById(R.id.search_client_list)).performItemClick(null, 1, 1);
		// The tap on hot item 1 comes before this screen is built, and the screen's first entry
		// names that company below.
		PersonScanActivity history = Robolectric.buildActivity(PersonScanActivity.class).setup().get();
		final ListView visits = (ListView) history.findViewById(R.id.person_clientlist_listview);
		waitFor(() -> visits.getAdapter().getCount() > 0);
		visits.performItemClick(null, 0, 0);
		final SearchClientDetailActivity detail = next(history, SearchClientDetailActivity.class);
		// The fields show up after a fetch, so the text is waited for rather than read at once.
		waitFor(() -> text(detail.getWindow().getDecorView()).contains("上海浦江软件有限公司\n所属行业：计算机软件"));
		assertEquals(View.VISIBLE, detail.mapView.getVisibility());
	}
}
