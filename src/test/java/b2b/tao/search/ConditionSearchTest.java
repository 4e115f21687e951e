/*
 * Tests the condition search screen opened from the home footer. Region, company size, legal
 * person and industry are picked through dialogs driven by pick and choose, which ResultsTest
 * reuses. A search saves the conditions as a bookmark under "test_user_id" before the results
 * screen opens. It passes them in a "querys" HashMap, and conditions that were not set are left
 * out. With no region, industry or keyword, the search is refused.
 */
package b2b.tao.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import b2b.tao.R;
import b2b.tao.bean.BookMark;
import b2b.tao.db.DataPersistence;
import b2b.tao.ui.SearchClientResultsActivity;
import b2b.tao.ui.SearchConditionActivity;

/**
 * fromHome, next, row, text and waitFor are inherited from SearchTest and its parents.
 */
public class ConditionSearchTest extends SearchTest {

	/** Clicks row main of the two-list picker that the latest dialog shows, then row second. */
	static void pick(int main, int second) {
		// Clicking a main row fills the second list, so the main click has to come first.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView mainList = (ListView) dialog.findViewById(R.id.category_main_listview);
		mainList.performItemClick(null, main, 0);
		ListView secondList = (ListView) dialog.findViewById(R.id.category_second_listview);
		secondList.performItemClick(null, second, 0);
	}

	static void choose(int item) {
		// Clicks item number item in the list of the latest AlertDialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void conditionsAreSavedAndOpenTheirResults() throws Exception {
		SearchConditionActivity condition = fromHome(R.id.client_footer_search, SearchConditionActivity.class);
		((EditText) condition.findViewById(R.id.search_condition_keyword)).setText("有限公司");
		condition.findViewById(R.id.client_condition_city_linear).performClick();
		pick(8, 0); // 上海: its one city
		condition.findViewById(R.id.search_client_scope_row).performClick();
		// Choice 3 is stored as comsize "4".
		choose(3); // 500-1000人
		condition.findViewById(R.id.search_client_cor_raw).performClick();
		choose(0); // 有公司法人
		condition.findViewById(R.id.search_client_search_btn).performClick();

		// The bookmark is saved before the results screen starts.
		List<BookMark> marks = DataPersistence.getPersistence(condition).GetBookmark("test_user_id");
		assertEquals("有限公司", marks.get(0).getKeyword());
		assertEquals("3101", marks.get(0).getCityid());
		assertEquals("4", marks.get(0).getComsize());
		assertTrue(marks.get(0).isHavecoporation());
		final SearchClientResultsActivity results = next(condition, SearchClientResultsActivity.class);
		final ListView list = (ListView) results.findViewById(R.id.lv_mylistview);
		waitFor(() -> list.getAdapter().getCount() > 3);
		// Four list entries. Three of them are the pull header, refresh row and footer, as
		// ResultsTest's rows() counts them, which leaves one company at position 2.
		assertEquals(1 + 1 + 2, list.getAdapter().getCount());
		assertTrue(row(list, 2).contains("上海浦江软件有限公司"));
		String bar = text(results.findViewById(R.id.client_results_filter_menu_linear));
		// The filter bar shows "行业" for the industry, which was not set, followed by the size,
		// legal person and region chosen.
		assertEquals("行业\n500-1000人\n有公司法人\n上海\n", bar);

		((EditText) condition.findViewById(R.id.search_condition_keyword)).setText(""); // then the rest alone
		condition.findViewById(R.id.search_client_search_btn).performClick();
		// With the keyword cleared, the city alone is enough, and no keyword entry is sent.
		HashMap<?, ?> querys = (HashMap<?, ?>) shadowOf(condition).getNextStartedActivity().getSerializableExtra("querys");
		assertEquals("3101", querys.get("city"));
		assertNull(querys.get("keyword"));
	}

	@Test
	public void emptyConditionsAreRefused() throws Exception {
		SearchConditionActivity condition = fromHome(R.id.client_footer_search, SearchConditionActivity.class);
		condition.findViewById(R.id.search_client_scope_row).performClick();
		// Size alone is not enough. A toast refuses it and no activity starts.
		choose(0);
		condition.findViewById(R.id.search_client_search_btn).performClick();
		assertEquals("地区 ,行业和关键词至少填一个", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(condition).getNextStartedActivity());
	}

	@Test
	public void allUnderAnIndustryPicksThatIndustryAndNoLimitDropsTheLegalPerson() throws Exception {
		SearchConditionActivity condition = fromHome(R.id.client_footer_search, SearchConditionActivity.class);
		condition.findViewById(R.id.search_client_category_row).performClick();
		// Item 0 of the second list stands for the whole industry, so its id "3" is sent as the
		// category.
		pick(2, 0); // 机械/设备, 全部
		condition.findViewById(R.id.search_client_cor_raw).performClick();
		choose(0); // 有公司法人
		condition.findViewById(R.id.search_client_cor_raw).performClick();
		// Choosing 不限 after 有公司法人 drops the corporation query and saves the bookmark with no legal
		// person.
		choose(1); // 不限
		condition.findViewById(R.id.search_client_search_btn).performClick();
		HashMap<?, ?> querys = (HashMap<?, ?>) shadowOf(condition).getNextStartedActivity().getSerializableExtra("querys");
		assertEquals("3", querys.get("category"));
		assertNull(querys.get("corporation"));
		assertFalse(DataPersistence.getPersistence(condition).GetBookmark("test_user_id").get(0).isHavecoporation());
	}
}
