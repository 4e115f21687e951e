/*
 * Tests the company results screen reached by a keyword search from the condition screen. The list
 * puts a pull header and a refresh row before the companies and a footer after them, so company n
 * is at list position n+1 and rows() subtracts 3. The tests cover paging in twenties,
 * pull-to-refresh by synthetic touches, page jumps through the shared prompt, filter reloads, the
 * fallback to hot companies, and the row, map and export actions. search sets the fields that
 * every helper then reads.
 */
package b2b.tao.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.api.TaskManager;
import b2b.tao.bean.BrowserHis;
import b2b.tao.bean.CompanyBaseInfo;
import b2b.tao.bean.CompanyBaseInfoList;
import b2b.tao.common.SecondPromptDialog;
import b2b.tao.db.DataPersistence;
import b2b.tao.stub.Store;
import b2b.tao.ui.SearchClientResultsActivity;
import b2b.tao.ui.SearchConditionActivity;

public class ResultsTest extends SearchTest {

	/**
	 * Set by search and read by rows and touch.
	 */
	SearchClientResultsActivity results;
	ListView list;

	/** The results of a keyword search from the condition screen, once shown. */
	void search(String keyword) throws Exception {
		SearchConditionActivity condition = fromHome(R.id.client_footer_search, SearchConditionActivity.class);
		((EditText) condition.findViewById(R.id.search_condition_keyword)).setText(keyword);
		condition.findViewById(R.id.search_client_search_btn).performClick();
		// Touch mode is set before the results screen is created.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as under a finger
		results = next(condition, SearchClientResultsActivity.class);
		list = (ListView) results.findViewById(R.id.lv_mylistview);
		// More than three entries means at least one company row is shown.
		waitFor(() -> list.getAdapter().getCount() > 3);
	}

	/** Company rows shown: the list less its pull header, refresh row and footer. */
	int rows() {
		return list.getAdapter().getCount() - 3;
	}

	void touch(int action, int y) {
		// The down time and event time are now, x is 10 and meta state is 0.
		list.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	@Test
	public void pagesOfTwentyWithScoresMoreAndRefresh() throws Exception {
		search("有限公司");
		assertEquals(20, rows());
		// Scores fill in after the rows appear.
		waitFor(() -> row(list, 2).contains("97")); // 深圳市华科软件有限公司: 95 views
		assertTrue(row(list, 2).contains("深圳市华科软件有限公司"));
		assertEquals("第1页", ((Button) results.findViewById(R.id.seleterindex)).getText().toString());

		// Position 22 is the footer: two leading rows plus 20 companies.
		list.performItemClick(null, 22, 0); // the footer
		waitFor(() -> rows() == 30);
		// Page 2 brings 10 more, and company 30 sits at position 31.
		assertTrue(row(list, 31).contains("杭州康宁医疗服务有限公司"));
		assertEquals("第2页", shown(results, R.id.seleterindex));

		// A drag from y 0 to y 2000 that is then released refreshes the list back to page 1.
		touch(MotionEvent.ACTION_DOWN, 0); // pull down and let go
		touch(MotionEvent.ACTION_MOVE, 2000);
		touch(MotionEvent.ACTION_UP, 2000);
		waitFor(() -> rows() == 20);
		assertTrue(row(list, 2).contains("深圳市华科软件有限公司"));
	}

	@Test
	public void pageJumpFetchesThePageChosen() throws Exception {
		search("有限公司");
		results.findViewById(R.id.seleterindex).performClick();
		// The page prompt reuses SecondPromptDialog, with et_name as the page number.
		Dialog dialog = SecondPromptDialog.getInstance().getDialog();
		((EditText) dialog.findViewById(R.id.et_name)).setText("2");
		final CountDownLatch clicked = new CountDownLatch(1); // the queue busy until the tap is over
		// The blocking task holds the queue so the fetch can't finish during the tap. countDown
		// below then releases it.
		TaskManager.getInstance().addTask(() -> {
			try {
				clicked.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		dialog.findViewById(R.id.tao_config_update_bt_confirm).performClick();
		clicked.countDown();
		// Page 2 has 10 companies.
		waitFor(() -> rows() == 10);
		assertTrue(row(list, 2).contains("北京燕山机械制造有限公司"));
		assertEquals("第2页", ((Button) results.findViewById(R.id.seleterindex)).getText().toString());

		AppContext.SERVER = "http://127.0.0.1:1/"; // a jump that fails can be tried again
		results.findViewById(R.id.seleterindex).performClick();
		SecondPromptDialog.getInstance().getDialog().findViewById(R.id.tao_config_update_bt_confirm).performClick();
		settle();
		// After a failed jump, the page button is still visible for another try.
		assertEquals(View.VISIBLE, results.findViewById(R.id.seleterindex).getVisibility());
	}

	@Test
	public void filterBarReloads() throws Exception {
		search("有限公司");
		results.findViewById(R.id.results_filter_corp_linear).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 有公司法人
		// The legal-person filter reloads 20 rows, and the company at position 4 shifts because
		// one above it has no legal person.
		waitFor(() -> rows() == 20 && row(list, 4).contains("深圳市鹏程物流有限公司")); // 迅通 has none
		assertEquals("有法人", text(results.findViewById(R.id.results_filter_corp_textview)).trim());

		results.findViewById(R.id.results_filter_category_linear).performClick();
		ConditionSearchTest.pick(2, 0); // 机械/设备, 全部
		// The whole 机械/设备 industry matches two companies.
		waitFor(() -> rows() == 2);
		assertTrue(row(list, 2).contains("上海申达汽车零部件有限公司"));
		assertTrue(row(list, 3).contains("北京燕山机械制造有限公司"));
		assertEquals("全部", text(results.findViewById(R.id.results_filter_category_textview)).trim());
	}

	@Test
	public void noResultFallsBackToHotCompanies() throws Exception {
		DataPersistence.getPersistence(RuntimeEnvironment.getApplication()).DeleteHis(); // no last keyword
		search("没有这家公司");
		// No match shows the "无数据." toast and 10 hot companies, with the header message shown and
		// the map and export buttons hidden.
		assertEquals("无数据.", ShadowToast.getTextOfLatestToast());
		assertEquals(10, rows());
		assertTrue(row(list, 2).contains("深圳市华科软件有限公司"));
		assertEquals(View.VISIBLE, results.findViewById(R.id.headermessage).getVisibility());
		assertEquals(View.GONE, results.findViewById(R.id.client_results_map).getVisibility());
		assertEquals(View.GONE, results.findViewById(R.id.client_results_export).getVisibility());

		Store.table("company").clear(); // nothing hot either: the general list is asked for once
		results.findViewById(R.id.results_filter_corp_linear).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		settle();
		// A second request would post work to the main looper. After these pauses and an idle, the
		// looper must have nothing left pending.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(300);
		assertTrue("asked again", shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void rowMapAndExportOpenTheirScreens() throws Exception {
		search("杭州");
		// a comment posted from a detail asks the results for their next page: an empty one leaves the rows
		results.sendBroadcast(new Intent("refashdata"));
		settle();
		// The six companies stay as they were.
		assertEquals(6, rows());
		// History is cleared so the opened company becomes the first entry.
		DataPersistence.getPersistence(results).deleteBrowsHis();
		list.performItemClick(null, 3, 0);
		Intent detail = shadowOf(results).getNextStartedActivity();
		assertEquals("b2b.tao.ui.SearchClientDetailActivity", detail.getComponent().getClassName());
		assertEquals("杭州钱塘纺织有限公司", ((CompanyBaseInfo) detail.getSerializableExtra("companyInfo")).getName());
		// The clicked list position is passed on as a string.
		assertEquals("3", detail.getStringExtra("search_position"));
		List<BrowserHis> seen = DataPersistence.getPersistence(results).GetBrowserHis("");
		// Opening a company records it in the browse history.
		assertEquals("1026", seen.get(0).getCompanyId());

		results.findViewById(R.id.client_results_map).performClick();
		Intent map = shadowOf(results).getNextStartedActivity();
		assertEquals("b2b.tao.MapSearchActivity.MapMainView", map.getComponent().getClassName());
		// The map gets all six companies shown.
		assertEquals(6, ((CompanyBaseInfoList) map.getSerializableExtra("companys")).getBaseInfoList().size());

		results.findViewById(R.id.client_results_export).performClick();
		Dialog login = SecondPromptDialog.getInstance().getDialog();
		// Export while logged out asks for login. Confirming closes the prompt and opens
		// LoginActivity.
		assertEquals("你还未登录，请先登录 ", ((TextView) login.findViewById(R.id.tao_config_update_tv_name)).getText().toString());
		login.findViewById(R.id.tao_config_update_bt_confirm).performClick();
		assertFalse(login.isShowing());
		assertEquals("b2b.tao.LoginActivity.LoginActivity", shadowOf(results).getNextStartedActivity().getComponent().getClassName());
	}
}
