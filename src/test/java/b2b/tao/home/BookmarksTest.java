/*
 * Saves four bookmarks for one user, opens the launcher and checks the bookmark pager: four
 * entries make two pages of three, newest first, and the page indicator images follow that page
 * count. Tapping an entry starts the results screen with that bookmark's saved conditions in the
 * "querys" map, and the tapped bookmark becomes the first of the four stored.
 */
package b2b.tao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import b2b.tao.R;
import b2b.tao.bean.BookMark;
import b2b.tao.db.DataPersistence;
import b2b.tao.ui.SearchClientActivity;
import b2b.tao.ui.SearchClientResultsActivity;

/** The bookmarks pager: saved condition searches, three a page, and a tap that runs one. */
public class BookmarksTest extends HomeTest {

	@SuppressWarnings("unchecked")
	@Test
	public void newestBookmarksShowThreeAPageAndATapRunsOne() throws Exception {
		DataPersistence saved = DataPersistence.getPersistence(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 4; i++) {
			// The second bookmark gets category "2" and the rest "101"; only the third has its
			// corporation flag set, which the tap below must send as "1".
			saved.SetBookmark("test_user_id", "关键词" + i, "", i == 2 ? "2" : "101", "4403", "3", i == 3, false, "0");
		}
		SearchClientActivity home = home();
		ViewPager pager = (ViewPager) home.findViewById(R.id.client_bookmark_viewpager);
		// Four bookmarks at three a page fill one page with three and a second with one, so the
		// adapter counts 2.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.GONE, home.findViewById(R.id.viewpagertipmessage).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.bookmark_image2).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.bookmark_image3).getVisibility());
		View first = null;
		// The pager's children need not be in page order, so the first page is found by its first
		// keyword, the newest bookmark.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (text(pager.getChildAt(i)).startsWith("关键词4")) {
				first = pager.getChildAt(i);
			}
		}
		String page = text(first);
		assertTrue(page, page.startsWith("关键词4\n计算机软件深圳\n20") && page.contains("关键词3") && page.contains("关键词2"));
		assertTrue(page, !page.contains("关键词1"));
		assertTrue(page, page.contains("关键词2\n电子/通信深圳\n")); // "全部" under 电子/通信

		first.findViewById(R.id.client_bookmark_relative2).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchClientResultsActivity.class.getName(), next.getComponent().getClassName());
		HashMap<String, Object> querys = (HashMap<String, Object>) next.getSerializableExtra("querys");
		assertEquals("关键词3", querys.get("keyword"));
		assertEquals("101", querys.get("category"));
		assertEquals("4403", querys.get("city"));
		assertEquals("3", querys.get("company_size"));
		assertEquals("1", querys.get("corporation"));
		List<BookMark> now = saved.GetBookmark("test_user_id");
		assertEquals(4, now.size());
		assertEquals("关键词3", now.get(0).getKeyword());
	}
}
