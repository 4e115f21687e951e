/*
 * Checks the home screen's lists against the company and talk tables: ten hot companies, a
 * sales-talk list behind a toggle, and a keyword hint carrying today's count of added companies.
 * The hot list follows the newest search-history keyword and falls back to the general list when
 * that keyword finds nothing; with no companies the screen must settle with no worker thread left.
 * A failed server leaves the default hint, and a tapped company opens its detail screen and
 * records a browse entry.
 */
package b2b.tao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.bean.CompanyBaseInfo;
import b2b.tao.common.ConstantUtils;
import b2b.tao.db.DataPersistence;
import b2b.tao.stub.Store;
import b2b.tao.ui.SearchClientActivity;
import b2b.tao.ui.SearchClientDetailActivity;

/** The home screen's lists: hot companies, the sales talk, today's count, a tap on a company. */
public class HotListTest extends HomeTest {

	@Test
	public void hotListSwitchesToSalesTalkAndHintCountsToday() throws Exception {
		SearchClientActivity home = home();
		ListView hot = (ListView) home.findViewById(R.id.search_client_list);
		final ListView talk = (ListView) home.findViewById(R.id.search_client_feedback_list);
		final EditText keyword = (EditText) home.findViewById(R.id.search_client_keyword);
		// Both the talk adapter and the hint come from background requests, so the test waits for
		// both before reading either.
		waitFor(() -> talk.getAdapter() != null && keyword.getHint().toString().startsWith("今日新增"));
		int today = 0;
		// The expected count is rebuilt from the table by matching each company's added day with
		// today's, so it tracks whatever the table holds.
		for (Map<String, String> company : Store.table("company")) {
			today += Store.day(new Date()).equals(company.get("added")) ? 1 : 0;
		}
		assertEquals("今日新增" + today + "客户量", keyword.getHint().toString());
		assertEquals(10, hot.getAdapter().getCount());
		assertTrue(rows(hot), rows(hot).startsWith("深圳市华科软件有限公司\n联系人:王芳"));
		assertEquals(View.GONE, talk.getVisibility());

		View switchButton = home.findViewById(R.id.client_hot_feedback_switch_btn);
		TextView switchLabel = (TextView) home.findViewById(R.id.client_hot_feedback_switch_textview);
		// The button toggles: one click shows the talk and relabels the switch, a second brings
		// the hot list back.
		switchButton.performClick();
		assertEquals(View.GONE, hot.getVisibility());
		assertEquals(View.VISIBLE, talk.getVisibility());
		assertEquals("销售杂谈", switchLabel.getText().toString());
		assertTrue(rows(talk), rows(talk).startsWith("开场白\n先说明来意"));
		switchButton.performClick();
		assertEquals(View.VISIBLE, hot.getVisibility());
		assertEquals("热门企业", switchLabel.getText().toString());
	}

	@Test
	public void hotListFollowsTheLastKeywordOrFallsBackToAll() throws Exception {
		DataPersistence history = DataPersistence.getPersistence(RuntimeEnvironment.getApplication());
		history.SetSearchingHis(ConstantUtils.TAO_CLIENT_SEARCH_HISTORY.getValue(), "医疗");
		String shown = rows((ListView) home().findViewById(R.id.search_client_list));
		assertTrue(shown, shown.contains("深圳市安康医疗器械有限公司") && shown.contains("杭州康宁医疗服务有限公司"));
		assertFalse(shown, shown.contains("深圳市华科软件有限公司"));

		history.DeleteHis(); // history times are to the second: the new keyword must be the only one
		history.SetSearchingHis(ConstantUtils.TAO_CLIENT_SEARCH_HISTORY.getValue(), "无此产品");
		final ListView hot = (ListView) home().findViewById(R.id.search_client_list);
		// The fallback list arrives only after the keyword search comes back empty, hence the wait
		// for ten rows.
		waitFor(() -> hot.getAdapter().getCount() == 10);
		assertTrue(rows(hot), rows(hot).startsWith("深圳市华科软件有限公司"));

		Store.table("company").clear(); // nothing hot at all: the general list is asked for once, then all rests
		Robolectric.buildActivity(SearchClientActivity.class).setup();
		// Passes once no live thread has a class named under SearchClientActivity and the main
		// looper is idle, so an empty answer must not set off repeated requests.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(SearchClientActivity.class.getName()))
				&& shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void aStartWithTheServerDownShowsNoCount() throws Exception {
		// Port 1 on the loopback address refuses connections, so the launcher's requests fail
		// fast.
		AppContext.SERVER = "http://127.0.0.1:1/";
		SearchClientActivity home = Robolectric.buildActivity(SearchClientActivity.class).setup().get();
		// Gives the failing request time to return before settle() drains the looper.
		Thread.sleep(300);
		settle();
		assertEquals("输入关键词", ((EditText) home.findViewById(R.id.search_client_keyword)).getHint().toString());
	}

	@Test
	public void tapOnHotCompanyOpensItsDetailAndRecordsTheVisit() throws Exception {
		SearchClientActivity home = home();
		ListView hot = (ListView) home.findViewById(R.id.search_client_list);
		// Position 1 is the second hot company; its id must then head the browse history.
		hot.performItemClick(null, 1, 1);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchClientDetailActivity.class.getName(), next.getComponent().getClassName());
		CompanyBaseInfo company = (CompanyBaseInfo) next.getSerializableExtra("companyInfo");
		assertEquals("上海浦江软件有限公司", company.getName());
		assertEquals("1013", DataPersistence.getPersistence(home).GetBrowserHis("").get(0).getCompanyId());
	}
}
