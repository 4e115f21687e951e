/*
 * Drives the browse history screen from end to end: it seeds the local history through
 * PersonService, reaches the history from the profile card in left menu slot 4, then checks order,
 * paging, deletion in delete mode and opening a company. The history is cleared first so the
 * counts are known. The pause before the last entry is added separates its time from the twenty
 * before it, so the newest-first order puts it on top.
 */
package b2b.tao.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import b2b.tao.AppContext;
import b2b.tao.AppTest;
import b2b.tao.R;
import b2b.tao.bean.BrowserHis;
import b2b.tao.bean.CompanyInfo;
import b2b.tao.bean.PersonService;
import b2b.tao.ui.Person2Activity;
import b2b.tao.ui.PersonScanActivity;
import b2b.tao.ui.SearchClientDetailActivity;

/** The browse history, from the profile card: newest first, 20 a page, delete mode, a row opens the company. */
public class BrowseHistoryTest extends AppTest {

	@Test
	public void historyListsOpenedCompaniesNewestFirstByPagesDeletesAndOpensTheCompany() throws Exception {
		login(new AppContext().login("13800138000", "123456", "android", null));
		Context app = RuntimeEnvironment.getApplication();
		PersonService service = new PersonService();
		service.deleteBrowsHis(app);
		// Twenty entries with ids 1011 to 1030. Together with 1001 that makes 21, one more than a
		// page of 20.
		for (int id = 1011; id <= 1030; id++) {
			service.addScanData(app, "", String.valueOf(id), "公司" + id);
		}
		Thread.sleep(1100);
		service.addScanData(app, "", "1001", "深圳市华科软件有限公司");
		Person2Activity card = fromMenu(home(), 4, Person2Activity.class);
		card.findViewById(R.id.ll_recent_browse).performClick();
		PersonScanActivity history = next(card, PersonScanActivity.class);
		final ListView list = (ListView) history.findViewById(R.id.person_clientlist_listview);
		// The 21 rows are the 20 newest entries plus the "load next page" row at position 20.
		waitFor(() -> list.getCount() == 21);
		assertEquals("深圳市华科软件有限公司\n" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\n",
				text(list.getAdapter().getView(0, null, list)));
		assertEquals("加载下一页数据\n", text(list.getAdapter().getView(20, null, list)));
		// Position 20 is that footer row. Clicking it loads the one remaining entry, giving 22
		// rows, and the footer at 21 then shows no text.
		list.performItemClick(null, 20, 20);
		waitFor(() -> list.getCount() == 22);
		assertEquals("", text(list.getAdapter().getView(21, null, list)));

		// In delete mode a row click asks for confirmation, and the dialog's negative button is
		// the one that confirms.
		history.findViewById(R.id.iv_del).performClick();
		list.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> list.getCount() == 21);
		// 21 entries less the deleted one leaves 20 in the database. The list shows 21 rows, the
		// 20 entries plus the footer.
		assertEquals(20, service.getdataCount(app));
		BrowserHis first = (BrowserHis) list.getAdapter().getItem(0);
		assertNotEquals("1001", first.getCompanyId());

		history.findViewById(R.id.iv_complete).performClick();
		// Idling the main looper lets leaving delete mode take effect before the row is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(history).getNextStartedActivity();
		assertEquals(SearchClientDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets a CompanyInfo whose id is the history entry's company id.
		assertEquals(first.getCompanyId(), ((CompanyInfo) detail.getSerializableExtra("companyInfo")).getId());
	}
}
