/*
 * Builds the results screen for keyword 软件 directly and waits for its list to fill. It then opens
 * the map screen from it and works the Baidu ItemizedOverlay that the map adds first. It checks
 * each marker's title, then taps one marker's bubble to open the company that marker stands for.
 */
package b2b.tao.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.ListView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;

import b2b.tao.MapSearchActivity.MapMainView;
import b2b.tao.R;
import b2b.tao.bean.CompanyBaseInfo;
import b2b.tao.ui.SearchClientDetailActivity;
import b2b.tao.ui.SearchClientResultsActivity;

/** The results' map button shows each company of the page as a named marker, whose bubble opens its detail. */
public class ResultsMapTest extends DetailTest {

	@Test
	public void markerBubbleOpensTheCompany() throws Exception {
		HashMap<String, Object> querys = new HashMap<String, Object>();
		querys.put("keyword", "软件");
		final SearchClientResultsActivity results = Robolectric.buildActivity(SearchClientResultsActivity.class,
				new Intent().putExtra("querys", querys)).setup().get();
		final ListView list = (ListView) results.findViewById(R.id.lv_mylistview);
		// More than 2 list rows are awaited, yet the map gets only 2 markers, so markers do not
		// follow list rows one for one.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		results.findViewById(R.id.client_results_map).performClick();
		MapMainView map = next(results, MapMainView.class);
		MapView view = (MapView) map.findViewById(R.id.tkbmapView);
		// The markers are taken as the first overlay; any overlay added ahead of them would shift
		// this index.
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) view.getOverlays().get(0);
		assertEquals(2, markers.size());
		assertEquals("深圳市华科软件有限公司", markers.getItem(0).getTitle());
		assertEquals("上海浦江软件有限公司", markers.getItem(1).getTitle());

		// Tapping marker 1's point shows its bubble as the map view's first child, and clicking
		// that bubble starts the detail screen.
		markers.onTap(markers.getItem(1).getPoint(), view);
		view.getChildAt(0).performClick();
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(SearchClientDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Marker 1 is the second hot company, id 1013, which arrives as the serialized companyInfo
		// extra.
		assertEquals("1013", ((CompanyBaseInfo) detail.getSerializableExtra("companyInfo")).getId());
	}
}
