/*
 * Opens the record list from the detail's call row. The call tab loads first, and the arrival tab
 * loads on its first show. Showing a tab again does not refetch, but a pull gesture does.
 * Destroying the screen must shut its fetch pool down.
 */
package b2b.tao.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import b2b.tao.R;
import b2b.tao.companyabout.companylcommentist;
import b2b.tao.stub.Store;
import b2b.tao.ui.SearchClientDetailActivity;

/** A company's records in three tabs: the one asked for first, the others on their first show, each again when pulled down. */
public class CommentListTest extends DetailTest {

	@Test
	public void tabsShowEachTypeAndPullRefreshes() throws Exception {
		SearchClientDetailActivity detail = detail(0);
		detail.findViewById(R.id.rl_detail_tel).performClick();
		ActivityController<companylcommentist> screen = open(detail, companylcommentist.class);
		companylcommentist list = screen.get();
		final ListView called = (ListView) list.findViewById(R.id.message_list_listview2);
		final ListView arrived = (ListView) list.findViewById(R.id.message_list_listview);
		// Two adapter items are the pull header and one record.
		waitFor(() -> called.getAdapter().getCount() == 2);
		assertEquals(View.GONE, arrived.getVisibility());
		assertTrue(rows(called), rows(called).startsWith("陈杰\n电话沟通了报价，下周再约。\n2024-06-05 15:00:00"));

		list.findViewById(R.id.arrive).performClick();
		assertEquals(View.GONE, called.getVisibility());
		waitFor(() -> arrived.getAdapter().getCount() == 2);
		assertTrue(rows(arrived), rows(arrived).startsWith("李娜\n上门拜访，对方对进销存系统很感兴趣。\n深圳市南山区科技园南区\n2024-06-03"));

		// A copy of row 1 with new text goes straight into the stub store, so only a fresh fetch
		// can show it.
		Map<String, String> comment = new LinkedHashMap<String, String>(Store.table("comment").get(1));
		comment.put("content", "又打了一次电话。");
		Store.table("comment").add(comment);
		list.findViewById(R.id.phone).performClick();
		// Still 2, because returning to the tab does not fetch again.
		assertEquals(2, called.getAdapter().getCount());
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// DOWN at y 0, then MOVE and UP at y 1000, is a long pull down that starts the
			// refresh.
			called.onTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : 1000, 0));
		}
		waitFor(() -> called.getAdapter().getCount() == 3);
		assertTrue(rows(called), rows(called).startsWith("陈杰\n又打了一次电话。"));

		// closing the screen ends its fetching threads
		Field pool = companylcommentist.class.getDeclaredField("executorService");
		// The pool is private, so it is read by reflection before the screen is destroyed.
		pool.setAccessible(true);
		final ExecutorService fetches = (ExecutorService) pool.get(list);
		screen.pause().stop().destroy();
		waitFor(() -> fetches.isTerminated());
	}

	/** What the rows below the pull header show. */
	static String rows(ListView list) {
		// Position 0 is the pull header, so rows start at 1.
		StringBuilder out = new StringBuilder();
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			out.append(text(list.getAdapter().getView(i, null, list)));
		}
		return out.toString();
	}
}
