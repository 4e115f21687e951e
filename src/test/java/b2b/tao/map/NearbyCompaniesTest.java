/*
 * Tests the nearby-company map (ScreenActivity), opened from the home footer at a given location
 * fix. open sets the fix and opens the map, markerNames lists marker titles in overlay order, and
 * company reads the CompanyBaseInfo name out of a started Intent. The tests cover the first search
 * at a 3000 m radius, list mode and its export, and the radius and keyword panels that search
 * again. They also cover paging with the more button, and a fix far from every company that yields
 * the no-result toast.
 */
package b2b.tao.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import b2b.tao.R;
import b2b.tao.MapSearchActivity.ScreenActivity;
import b2b.tao.MapSearchActivity.SearchCompanyList;
import b2b.tao.bean.CompanyBaseInfo;
import b2b.tao.bean.CompanyBaseInfoList;
import b2b.tao.stub.Store;
import b2b.tao.ui.ExportActivity;
import b2b.tao.ui.SearchClientActivity;
import b2b.tao.ui.SearchClientDetailActivity;

/** The nearby-company map from the home footer, at a fix in Shenzhen between the seed's companies. */
public class NearbyCompaniesTest extends MapTest {

	static ScreenActivity open(double lat, double lon) throws Exception {
		SearchClientActivity home = homeAt(lat, lon);
		click(home, R.id.search_client_where_me);
		return next(home, ScreenActivity.class);
	}

	static List<String> markerNames(ScreenActivity map) {
		List<String> names = new ArrayList<String>();
		// markers is looked up on each pass, so the titles reflect the overlay's current content.
		for (int i = 0; i < markers(map.mMapView).size(); i++) {
			names.add(markers(map.mMapView).getItem(i).getTitle());
		}
		return names;
	}

	static String company(Intent intent, String key) {
		return ((CompanyBaseInfo) intent.getSerializableExtra(key)).getName();
	}

	@Test
	public void firstFixSearches3000mAndMarkersAndListOpenTheCompany() throws Exception {
		final ScreenActivity map = open(22.515, 114.045);
		// The first search is a network load, so the test waits until markers appear.
		waitFor(() -> markers(map.mMapView).size() > 0);
		// 1001 is 2.2 km away, 1003 2.3 km, 1002 4.6 km, the rest farther
		assertEquals("[深圳市华科软件有限公司, 深圳市迅通通信设备有限公司]", markerNames(map).toString());
		// Marker 1 is the second-nearest company; tapping it and its bubble opens the company's
		// detail.
		tapMarker(map.mMapView, 1);
		assertEquals("深圳市迅通通信设备有限公司", company(started(map, SearchClientDetailActivity.class), "companyInfo"));

		click(map, R.id.listmodel);
		SearchCompanyList list = next(map, SearchCompanyList.class);
		ListView rows = (ListView) list.findViewById(R.id.searchviewlist);
		// The list shows the same two companies as the map.
		assertEquals(2, rows.getAdapter().getCount());
		assertTrue(text(rows.getAdapter().getView(0, null, rows)).contains("王芳"));
		clickRow(rows, 0);
		assertEquals("深圳市华科软件有限公司", company(started(list, SearchClientDetailActivity.class), "companyInfo"));
		click(list, R.id.client_results_export);
		Intent export = started(list, ExportActivity.class);
		// The export carries both companies and a page count of 1.
		assertEquals(2, ((CompanyBaseInfoList) export.getSerializableExtra("companys")).getBaseInfoList().size());
		assertEquals("1", export.getStringExtra("pagecount"));
	}

	@Test
	public void radiusAndKeywordPanelsSearchAgain() throws Exception {
		final ScreenActivity map = open(22.515, 114.045);
		waitFor(() -> markers(map.mMapView).size() == 2);
		click(map, R.id.setlength);
		assertTrue(text(map.findViewById(R.id.aroundheadview)).contains("深圳市南山区科技园"));
		SeekBar radius = (SeekBar) map.findViewById(R.id.arooundseekBar);
		// Setting 75 and then ending the drag snaps the bar to 80.
		radius.setProgress(75);
		shadowOf(radius).getOnSeekBarChangeListener().onStopTrackingTouch(radius);
		assertEquals(80, radius.getProgress());
		click(map, R.id.arounddone);
		// The wider radius brings in a third company.
		waitFor(() -> markers(map.mMapView).size() == 3);
		assertEquals("深圳市宏达电子科技有限公司", markerNames(map).get(2));

		click(map, R.id.screencompany);
		((EditText) map.findViewById(R.id.screenedittext)).setText("电源");
		click(map, R.id.screendone);
		// The keyword filter keeps only the one company matching the product.
		waitFor(() -> markers(map.mMapView).size() == 1);
		assertEquals("[深圳市宏达电子科技有限公司]", markerNames(map).toString());

		click(map, R.id.screencompany);
		((EditText) map.findViewById(R.id.screenedittext)).setText("无此产品");
		click(map, R.id.screendone);
		// A keyword that no company matches gives the no-result toast and clears every marker.
		waitFor(() -> "无结果!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, markers(map.mMapView).size());
	}

	@Test
	public void moreAddsTheNextPageOfMarkers() throws Exception {
		// Adds 22 copies of company 1001 on longitude 100, spaced 0.001 degree (about 111 m) north
		// of latitude 30. The farthest, at 0.021 degree, is about 2.3 km away, so all of them fall
		// inside the first radius.
		for (int i = 0; i < 22; i++) {
			Map<String, String> company = Store.find("company", "id", "1001");
			company = new LinkedHashMap<String, String>(company);
			company.put("id", String.valueOf(5000 + i));
			company.put("name", "测试企业" + i);
			company.put("geoy", String.valueOf(30 + i * 0.001));
			company.put("geox", "100");
			Store.table("company").add(company);
		}
		final ScreenActivity map = open(30, 100);
		// The first page holds 21 markers, leaving one for the next page.
		waitFor(() -> markers(map.mMapView).size() == 21);
		click(map, R.id.getmore);
		waitFor(() -> markers(map.mMapView).size() != 21);
		// Paging appends the 22nd marker rather than replacing the first page.
		assertEquals(22, markers(map.mMapView).size());
		tapMarker(map.mMapView, 21);
		// The appended marker at index 21 is the test company with i equal to 21, the farthest
		// one.
		assertEquals("测试企业21", company(started(map, SearchClientDetailActivity.class), "companyInfo"));
	}

	@Test
	public void nothingInRangeSaysNoResult() throws Exception {
		// No seeded company lies within range of this point.
		final ScreenActivity map = open(45, 90);
		waitFor(() -> "无结果!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, markers(map.mMapView).size());
	}
}
