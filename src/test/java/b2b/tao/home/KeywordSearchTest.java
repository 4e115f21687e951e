/*
 * Exercises the launcher's search box. With text it lists the server's tips, company names and
 * product words in turn, and Enter hides them for the hot list; empty and focused, it lists the
 * saved history with a clear row at the end. A search saves its keyword and starts the results
 * screen with keyword and city in the "querys" map and the city name as an extra, while a search
 * with neither keyword nor city only shows a toast. The city comes from the location client's fix
 * when one is set.
 */
package b2b.tao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;

import b2b.tao.R;
import b2b.tao.common.ConstantUtils;
import b2b.tao.db.DataPersistence;
import b2b.tao.ui.SearchClientActivity;
import b2b.tao.ui.SearchClientResultsActivity;

/** The search box: the server's tips while typing, the history when empty, the search itself. */
public class KeywordSearchTest extends HomeTest {

	/**
	 * Key under which the search box's history is stored and read.
	 */
	static final String HISTORY = ConstantUtils.TAO_CLIENT_SEARCH_HISTORY.getValue();

	@Test
	public void typingShowsTheServersTips() throws Exception {
		SearchClientActivity home = home();
		EditText keyword = (EditText) home.findViewById(R.id.search_client_keyword);
		final ListView tips = (ListView) home.findViewById(R.id.searchtiplistview);
		keyword.requestFocus();
		keyword.setText("软件");
		// Tips come back from a background request; waiting on a row past the first pair means the
		// list has arrived.
		waitFor(() -> rows(tips).contains("财务软件"));
		assertEquals(View.VISIBLE, tips.getVisibility());
		String shown = rows(tips);
		assertTrue(shown, shown.startsWith("深圳市华科软件有限公司\n企业管理软件\n上海浦江软件有限公司\n财务软件\n"));
		assertFalse(shown, shown.contains("删除历史记录"));

		keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(View.GONE, tips.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.search_client_list).getVisibility());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void searchSavesTheKeywordAndOpensResultsInTheLocatedCity() throws Exception {
		// A set location fix makes the city label settle on the located city, whose code the
		// search must then send.
		LocationClient.setFix(22.5431, 114.0579, "广东省深圳市福田区", "深圳");
		SearchClientActivity home = home();
		final TextView city = (TextView) home.findViewById(R.id.client_searchbar_city_textview);
		waitFor(() -> "深圳".equals(city.getText().toString()));
		EditText keyword = (EditText) home.findViewById(R.id.search_client_keyword);
		keyword.setText("物流");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchClientResultsActivity.class.getName(), next.getComponent().getClassName());
		HashMap<String, String> querys = (HashMap<String, String>) next.getSerializableExtra("querys");
		assertEquals("物流", querys.get("keyword"));
		assertEquals("4403", querys.get("city"));
		assertEquals("深圳", next.getStringExtra("cityname"));
		assertEquals("物流", DataPersistence.getPersistence(home).GetSearchingHis(HISTORY).get(0).getContent());

		keyword.setText(""); // then the city alone
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		querys = (HashMap<String, String>) shadowOf(home).getNextStartedActivity().getSerializableExtra("querys");
		assertEquals("4403", querys.get("city"));
		// With the box empty the keyword is left out of the map rather than sent blank.
		assertNull(querys.get("keyword"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void emptyBoxShowsHistorySearchesNothingAndClearsHistory() throws Exception {
		DataPersistence.getPersistence(RuntimeEnvironment.getApplication()).SetSearchingHis(HISTORY, "医疗");
		SearchClientActivity home = home();
		EditText keyword = (EditText) home.findViewById(R.id.search_client_keyword);
		ListView list = (ListView) home.findViewById(R.id.searchtiplistview);
		keyword.requestFocus();
		assertEquals(View.VISIBLE, list.getVisibility());
		// The history rows end with a clear-history row, so position 0 is the keyword and 1 is the
		// clear action.
		assertEquals("医疗\n删除历史记录\n", rows(list));

		home.findViewById(R.id.search_client_searchbar_search_btn).performClick();
		// Neither keyword nor city: nothing is started, and only the toast appears.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("地区和关键词 至少选择一个", ShadowToast.getTextOfLatestToast());

		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchClientResultsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("医疗", ((HashMap<String, String>) next.getSerializableExtra("querys")).get("keyword"));

		keyword.requestFocus();
		list.performItemClick(null, 1, 1);
		assertEquals("", rows(list));
		assertTrue(DataPersistence.getPersistence(home).GetSearchingHis(HISTORY).isEmpty());

		keyword.setText("医疗");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Without a location fix the city label keeps its default text, which is passed on as the
		// city name.
		assertEquals("地区", shadowOf(home).getNextStartedActivity().getStringExtra("cityname"));
	}
}
