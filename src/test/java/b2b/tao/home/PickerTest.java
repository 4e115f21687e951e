/*
 * Opens the two-list picker dialogs, a main list and a second list that follows the chosen main
 * entry: places from the search bar, industries from the condition screen. A chosen city closes
 * the dialog and shows shortened in the search bar. Its code is then sent both by a keyword search
 * and by a search from the condition screen. A chosen industry kind fills the condition screen's
 * category label.
 */
package b2b.tao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import b2b.tao.R;
import b2b.tao.ui.SearchClientActivity;
import b2b.tao.ui.SearchClientResultsActivity;
import b2b.tao.ui.SearchConditionActivity;

/** The two-list pickers over the shipped place and industry databases, and what the searches then send. */
public class PickerTest extends HomeTest {

	@SuppressWarnings("unchecked")
	@Test
	public void provinceWithMoreCitiesListsThemAllAndTheChosenCityIsSearched() throws Exception {
		SearchClientActivity home = home();
		home.findViewById(R.id.client_searchbar_city_linear).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView provinces = (ListView) dialog.findViewById(R.id.category_main_listview);
		ListView cities = (ListView) dialog.findViewById(R.id.category_second_listview);
		// Before any choice the city list holds the default province's single entry.
		assertEquals("北京\n", rows(cities));

		List<String> names = Arrays.asList(rows(provinces).split("\n"));
		// Positions are looked up by name, so the test does not depend on the order of the
		// province list.
		provinces.performItemClick(null, names.indexOf("内蒙古"), 0);
		List<String> shown = Arrays.asList(rows(cities).split("\n"));
		assertEquals(12, shown.size());
		assertEquals("呼和浩特", shown.get(0));

		cities.performItemClick(null, shown.indexOf("鄂尔多斯"), 0);
		assertFalse(dialog.isShowing());
		// The label cuts the name to three characters followed by "...".
		assertEquals("鄂尔多...", ((TextView) home.findViewById(R.id.client_searchbar_city_textview)).getText().toString());
		EditText keyword = (EditText) home.findViewById(R.id.search_client_keyword);
		keyword.setText("煤炭");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals("1506", ((HashMap<String, String>) next.getSerializableExtra("querys")).get("city"));

		home.findViewById(R.id.client_footer_search).performClick();
		// The condition screen must carry the city picked on the launcher into its own search.
		Activity condition = next(home, SearchConditionActivity.class);
		condition.findViewById(R.id.search_client_search_btn).performClick();
		next = started(condition, SearchClientResultsActivity.class);
		assertEquals("1506", ((HashMap<String, String>) next.getSerializableExtra("querys")).get("city"));
	}

	@Test
	public void industryPickerListsOnlyTheChosenIndustrysKinds() throws Exception {
		SearchClientActivity home = home();
		home.findViewById(R.id.client_footer_search).performClick();
		Activity condition = Robolectric.buildActivity(SearchConditionActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		condition.findViewById(R.id.search_client_category_row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView industries = (ListView) dialog.findViewById(R.id.category_main_listview);
		ListView kinds = (ListView) dialog.findViewById(R.id.category_second_listview);
		// Only the first row is compared: the default industry's kinds start with the all row.
		assertEquals("全部\n", rows(kinds).substring(0, 3));
		// Choosing an industry replaces the kinds list with that industry's kinds, headed by the
		// all row.
		industries.performItemClick(null, 1, 1);
		assertEquals("全部\n电子技术/半导体\n通信设备\n仪器仪表\n", rows(kinds));
		kinds.performItemClick(null, 2, 2);
		assertEquals("通信设备", ((TextView) condition.findViewById(R.id.search_client_category_textview)).getText().toString());
	}
}
