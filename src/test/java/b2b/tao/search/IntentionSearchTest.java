/*
 * Tests the intention search from the home footer. A keyword is saved to the relation search
 * history and opens a result list of chained keywords, 20 a page followed by a footer row. The
 * footer loads the next page without starting any activity, and tapping a keyword opens company
 * results for it. A keyword with no chain, or a reply that can't be parsed, ends in a "not found"
 * toast.
 */
package b2b.tao.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import b2b.tao.R;
import b2b.tao.api.TaskManager;
import b2b.tao.common.ConstantUtils;
import b2b.tao.db.DataPersistence;
import b2b.tao.stub.StubServer;
import b2b.tao.ui.SearchIntentionActivity;
import b2b.tao.ui.SearchIntentionResultActivity;

public class IntentionSearchTest extends SearchTest {

	/**
	 * Types the keyword on a new intention screen and starts the search.
	 */
	SearchIntentionActivity search(String keyword) throws Exception {
		SearchIntentionActivity intention = fromHome(R.id.client_footer_relation, SearchIntentionActivity.class);
		((EditText) intention.findViewById(R.id.tao_search_intent_et_input)).setText(keyword);
		intention.findViewById(R.id.tao_search_intent_bt_search).performClick();
		return intention;
	}

	@Test
	public void chainClientsArePagedAndOpenTheirResults() throws Exception {
		final SearchIntentionActivity intention = search("软件");
		// The result screen starts only after the lookup replies.
		waitFor(() -> shadowOf(intention).peekNextStartedActivity() != null);
		SearchIntentionResultActivity result = next(intention, SearchIntentionResultActivity.class);
		assertTrue(DataPersistence.getPersistence(intention).GetSearchingRelationHis(ConstantUtils.TAO_RELATION_SEARCH_HISTORY
				.getValue()).stream().anyMatch(his -> "软件".equals(his.getContent())));
		final ListView list = (ListView) result.findViewById(R.id.tao_search_intent_result_list);
		// 20 keywords plus the footer row.
		assertEquals(20 + 1, list.getAdapter().getCount());
		assertEquals("服装\n", row(list, 0));

		// The footer sits at position 20.
		list.performItemClick(null, 20, 0); // the footer: page 2
		final boolean[] loaded = new boolean[1];
		// A marker task queued behind the page load. Once it has run, the page is fetched but the
		// main looper has not yet handled it.
		TaskManager.getInstance().addTask(() -> loaded[0] = true);
		while (!loaded[0]) {
			Thread.sleep(10);
		}
		// At that moment the adapter must still match the ListView, so rows are only changed on
		// the main thread.
		assertEquals("rows changed off the main thread", list.getCount(), list.getAdapter().getCount());
		// Page 2 adds 2 keywords, making 22 rows plus the footer.
		waitFor(() -> list.getAdapter().getCount() == 22 + 1);
		assertEquals("医药\n", row(list, 21));
		assertNull(shadowOf(intention).getNextStartedActivity());

		list.performItemClick(null, 7, 0);
		// Row 7's keyword is passed to SearchClientResultsActivity as the "keyword" query.
		Intent results = shadowOf(result).getNextStartedActivity();
		assertEquals("b2b.tao.ui.SearchClientResultsActivity", results.getComponent().getClassName());
		assertEquals("酒店", ((HashMap<?, ?>) results.getSerializableExtra("querys")).get("keyword"));
	}

	@Test
	public void noChainSaysSo() throws Exception {
		SearchIntentionActivity intention = search("飞机");
		waitFor(() -> "未找到\"飞机\"的意向客户".equals(ShadowToast.getTextOfLatestToast()));
		StubServer.garbled = "not json"; // a lookup that can't be read finds nothing either
		((EditText) intention.findViewById(R.id.tao_search_intent_et_input)).setText("软件");
		intention.findViewById(R.id.tao_search_intent_bt_search).performClick();
		waitFor(() -> "未找到\"软件\"的意向客户".equals(ShadowToast.getTextOfLatestToast()));
	}
}
