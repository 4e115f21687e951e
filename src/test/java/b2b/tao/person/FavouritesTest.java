/*
 * Tests the favourites phone book in left menu slot 3, whose favourites come from the stub server
 * after AppContext.collect. The ListView wraps a TelephoneAdapter in a HeaderViewListAdapter. The
 * wrapped rows are a refresh row, the favourites and a "more" row, and positions given to
 * performItemClick are one higher because of the list's single header. The first test covers
 * paging, the call time, deleting on the server and opening a company. The second points
 * AppContext.SERVER at an unreachable address for one page load, then restores it.
 */
package b2b.tao.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import b2b.tao.AppContext;
import b2b.tao.AppTest;
import b2b.tao.R;
import b2b.tao.adapter.TelephoneAdapter;
import b2b.tao.bean.CompanyBaseInfo;
import b2b.tao.stub.Store;
import b2b.tao.ui.ClientTelActivity;
import b2b.tao.ui.SearchClientDetailActivity;

/** The favourites phone book "客户电话" from the left menu: the server's favourites, 20 a page. */
public class FavouritesTest extends AppTest {

	@Test
	public void phoneBookPagesFavouritesWithCallTimeDeletesOnTheServerAndOpensTheCompany() throws Exception {
		login(new AppContext().login("13800138000", "123456", "android", null));
		// 21 favourites are one more than a page of 20, so the second page holds exactly one.
		for (int id = 1001; id <= 1021; id++) {
			new AppContext().collect(String.valueOf(id));
		}
		// the detail screen keeps the time of the last call to a company
		String called = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date());
		// The key is the company id, 1021, so only that favourite shows a call time.
		RuntimeEnvironment.getApplication().getSharedPreferences("SearchDetail_call_info", Context.MODE_PRIVATE)
				.edit().putString("1021", called).commit();
		ClientTelActivity book = fromMenu(home(), 3, ClientTelActivity.class);
		final ListView list = (ListView) book.findViewById(R.id.telephone_listview_favorite);
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// rows: the refresh row, the favourites, the "more" row
		waitFor(() -> rows.getCount() == 22);
		assertEquals(View.GONE, rows.getView(0, null, list).getVisibility());
		((TelephoneAdapter) rows).setFreash(true);
		assertEquals(View.VISIBLE, rows.getView(0, null, list).getVisibility());
		((TelephoneAdapter) rows).setFreash(false);
		// Row 1 is favourite 1021, the last collected, so the newest comes first. substring(12)
		// skips the 12 characters of "yyyy年MM月dd日 " and leaves the "HH:mm" the row shows.
		assertEquals("北京燕山机械制造有限公司\n薛峰\n010-60014294\n" + called.substring(12) + "\n",
				text(rows.getView(1, null, list)));
		assertEquals("加载下一页数据\n", text(rows.getView(21, null, list)));
		// List position 22 is wrapped row 21, the "more" row, shifted by one for the header.
		list.performItemClick(null, 22, 22);
		waitFor(() -> rows.getCount() == 23);
		// The second page adds the one remaining favourite just before the "more" row.
		assertEquals("深圳市华科软件有限公司", firstLine(text(rows.getView(21, null, list))));

		book.findViewById(R.id.iv_del).performClick();
		// List position 2 is wrapped row 1, favourite 1021.
		list.performItemClick(null, 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Store holds the stub server's data, and this is user 1's favourites list that the wait
		// below polls.
		final List<Map<String, String>> favourites = Store.favourites(Store.find("user", "id", "1"));
		// 21 less one leaves 20 favourites on the server and 22 wrapped rows once the list
		// reloads.
		waitFor(() -> favourites.size() == 20 && rows.getCount() == 22);
		for (Map<String, String> favourite : favourites) {
			assertTrue(!"1021".equals(favourite.get("companyid")));
		}
		// With 1021 gone, favourite 1020 moves up to row 1.
		assertEquals("北京京华房地产开发有限公司", firstLine(text(rows.getView(1, null, list))));

		book.findViewById(R.id.iv_complete).performClick();
		// Out of delete mode, the same position opens the company that is now in row 1, which is
		// 1020.
		list.performItemClick(null, 2, 2);
		Intent detail = shadowOf(book).getNextStartedActivity();
		assertEquals(SearchClientDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1020", ((CompanyBaseInfo) detail.getSerializableExtra("companyInfo")).getId());
		assertEquals("房地产开发", detail.getStringExtra("category"));
		assertEquals("flag_tel", detail.getStringExtra("flag_tel"));
	}

	@Test
	public void aNextPageWithNoServerSaysSoAndAnEmptyOneKeepsTheFavouritesShown() throws Exception {
		login(new AppContext().login("13800138000", "123456", "android", null));
		// Exactly 20 favourites fill the first page.
		for (int id = 1001; id <= 1020; id++) {
			new AppContext().collect(String.valueOf(id));
		}
		ClientTelActivity book = fromMenu(home(), 3, ClientTelActivity.class);
		ListView list = (ListView) book.findViewById(R.id.telephone_listview_favorite);
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 22);
		// the next page with the server out of reach
		String server = AppContext.SERVER;
		// Nothing listens on loopback port 1, so the page load fails with the socket error toast.
		AppContext.SERVER = "http://127.0.0.1:1/";
		list.performItemClick(null, 22, 22);
		settle();
		assertEquals(book.getString(R.string.socket_exception_error), ShadowToast.getTextOfLatestToast());
		AppContext.SERVER = server;
		// 20 favourites fill one page: the next is empty
		list.performItemClick(null, 22, 22);
		settle();
		// An empty next page leaves the 20 favourites and both extra rows in place. The list stays
		// visible and ll_collection stays hidden.
		assertEquals(22, rows.getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, book.findViewById(R.id.ll_collection).getVisibility());
	}

	private static String firstLine(String text) {
		// Returns the text before the first newline. Text with no newline makes indexOf give -1,
		// and substring then throws.
		return text.substring(0, text.indexOf('\n'));
	}
}
