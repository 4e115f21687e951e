/*
 * Logs in against the stub and opens the first detail screen. It then checks the dial intent and
 * the call record saved for that company.
 */
package b2b.tao.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import android.content.Intent;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.ui.SearchClientDetailActivity;

/** Call dials the company and keeps when it was called. */
public class CallTest extends DetailTest {

	@Test
	public void callDialsAndKeepsTheCallTime() throws Exception {
		login(new AppContext().login("13800138000", "123456", "android", null));
		SearchClientDetailActivity detail = detail(0);
		detail.findViewById(R.id.detail_footer_call).performClick();
		// Only the next started activity is read, so the dial intent must be the first thing the
		// click starts.
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900001001", dial.getDataString());
		// The call record sits in SearchDetail_call_info under company id 1001 and must begin with
		// today's date as yyyy年MM月dd日.
		String called = detail.getSharedPreferences("SearchDetail_call_info", 0).getString("1001", "");
		assertTrue(called, called.startsWith(new SimpleDateFormat("yyyy年MM月dd日").format(new Date())));
	}
}
