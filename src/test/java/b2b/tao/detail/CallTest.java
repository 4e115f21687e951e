package b2b.tao.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ListView;

import b2b.tao.R;
import b2b.tao.ui.ClientTelActivity;
import b2b.tao.ui.SearchClientDetailActivity;

/** Call dials the company and the favourites list shows when it was called. */
public class CallTest extends DetailTest {

	@Test
	public void callDialsAndFavouritesShowTheCallTime() throws Exception {
		login();
		SearchClientDetailActivity detail = detail(0);
		detail.findViewById(R.id.client_detail_collect).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.detail_footer_call).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900001001", dial.getDataString());
		String called = detail.getSharedPreferences("SearchDetail_call_info", 0).getString("1001", "");
		assertTrue(called, called.startsWith(new SimpleDateFormat("yyyy年MM月dd日").format(new Date())));

		ClientTelActivity tel = Robolectric.buildActivity(ClientTelActivity.class).setup().get();
		final ListView list = (ListView) tel.findViewById(R.id.telephone_listview_favorite);
		waitFor(() -> list.getAdapter().getCount() > 2);
		String row = text(list.getAdapter().getView(2, null, list));
		assertTrue(row, row.contains("深圳市华科软件有限公司") && row.contains(called.substring(12)));
	}
}
