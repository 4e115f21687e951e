/*
 * Opens a hot company's detail screen and taps the registry button, which asks the server before
 * anything else happens. Company 0 leads to BureauActivity, with its record laid out as label and
 * value lines. Company 6 gets only a toast and no started screen.
 */
package b2b.tao.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import b2b.tao.R;
import b2b.tao.ui.BureauActivity;
import b2b.tao.ui.SearchClientDetailActivity;

/** 工商信息 shows the server's registry record of the company, or the server's word that it has none. */
public class RegistryTest extends DetailTest {

	@Test
	public void registryRecordIsShown() throws Exception {
		final SearchClientDetailActivity detail = detail(0);
		detail.findViewById(R.id.commercial_bureau_detail).performClick();
		// The bureau screen starts once the reply arrives, so the test waits for a started intent
		// before calling next.
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		BureauActivity bureau = next(detail, BureauActivity.class);
		String shown = text(bureau.getWindow().getDecorView());
		// The flattened window text puts each label and each value on its own line, starting with
		// the back button and the title.
		assertTrue(shown, shown.startsWith("返回\n深圳市华科软件有限公司\n注册号:\n440301100012345\n企业名称:\n深圳市华科软件有限公司"));
		assertTrue(shown, shown.contains("登记状态:\n开业\n") && shown.contains("年检日期:\n2023-04-30\n年检结果:\n合格"));
	}

	@Test
	public void companyWithoutRecordGetsTheServersWord() throws Exception {
		SearchClientDetailActivity detail = detail(6);
		detail.findViewById(R.id.commercial_bureau_detail).performClick();
		// The test waits for the toast rather than for a start; once the toast shows, the next
		// assertion requires that no screen was started.
		waitFor(() -> "没有该企业的工商登记信息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}
}
