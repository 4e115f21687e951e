/*
 * Runs one long scenario on ExportActivity, built by exportScreen with the hot companies for 软件.
 * Each press of the export button is checked against the prompt or toast it yields. Between
 * presses the test sets up the login, the mail channel and an earned export. back resumes the
 * export screen so it reads what changed elsewhere, and returnTo hands a finished screen's result
 * to its caller. The sent mail is read from the stub server's mail table.
 */
package b2b.tao.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;
import android.widget.TextView;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.stub.Store;
import b2b.tao.ui.ContestsClientAddURLActivity;
import b2b.tao.ui.ExpendExportTimesActivity;
import b2b.tao.ui.ExportActivity;
import b2b.tao.ui.ExportConfigActivity;
import b2b.tao.ui.ExportToMailboxActivity;

/** Export by mail: the checks before it, the quota earned with a task, spent, and then refused. */
public class ExportByMailTest extends ExportAppTest {

	@Test
	public void mailExportIsEarnedSpentAndThenRefused() throws Exception {
		ActivityController<ExportActivity> screen = exportScreen();
		ExportActivity export = screen.get();
		click(export, R.id.client_export_finish);
		// Logged out, the first press only prompts for a login.
		assertTrue(prompt(), prompt().contains("你还未登录"));

		// A user with an unfinished profile and no other task done has earned no export.
		login(new AppContext().getBindMobile("wangqiang", "111111", "android", ""));
		back(screen);
		click(export, R.id.client_export_finish);
		// Logged in but with no channel set, the prompt's confirm leads to the export config
		// screen.
		assertTrue(prompt(), prompt().contains("您还没有选择导出渠道"));
		confirmPrompt();
		ExportConfigActivity config = next(export, ExportConfigActivity.class);
		click(config, R.id.export_config_bt_mail);
		ExportToMailboxActivity mailbox = next(config, ExportToMailboxActivity.class);
		EditText address = (EditText) mailbox.findViewById(R.id.export_to_mailbox_et_input);
		// An address ending in @example is refused, and the mailbox screen stays open.
		address.setText("wangqiang@example");
		click(mailbox, R.id.export_to_mailbox_bt_confirm);
		assertEquals("请输入正确邮箱!", ShadowToast.getTextOfLatestToast());
		assertTrue(!mailbox.isFinishing());
		address.setText("wangqiang@example.com");
		click(mailbox, R.id.export_to_mailbox_bt_confirm);
		// The mailbox screen returns the address as its result; config shows it cut to 15
		// characters plus an ellipsis.
		returnTo(config, mailbox);
		assertEquals("wangqiang@examp...", ((TextView) config.findViewById(R.id.export_config_tv_mail_accout)).getText().toString());

		back(screen);
		click(export, R.id.client_export_finish);
		// With a channel set the quota is checked next; nothing has been earned, so the prompt's
		// confirm leads to the earn screen.
		assertTrue(prompt(), prompt().contains("您共有0次导出机会，已经用完"));
		confirmPrompt();
		ActivityController<ExpendExportTimesActivity> earn = open(export, ExpendExportTimesActivity.class);
		TextView remaining = (TextView) earn.get().findViewById(R.id.expend_export_times_tv_bar_count);
		assertEquals("0次", remaining.getText().toString());
		// Adding a website is a task that earns one export; after the add screen finishes,
		// resuming the earn screen shows 1次.
		click(earn.get(), R.id.expend_export_times_rl_add_website);
		ContestsClientAddURLActivity addUrl = next(earn.get(), ContestsClientAddURLActivity.class);
		((EditText) addUrl.findViewById(R.id.et_url)).setText("http://www.yanshan-machine.example");
		click(addUrl, R.id.btn_send);
		waitFor(addUrl::isFinishing);
		back(earn);
		assertEquals("1次", remaining.getText().toString());

		// A mail that can't be sent says so.
		back(screen);
		String server = AppContext.SERVER;
		// Port 1 on localhost makes the mail request fail; the export is not spent, since the
		// retry after the restore succeeds.
		AppContext.SERVER = "http://127.0.0.1:1/";
		click(export, R.id.client_export_finish);
		waitFor(() -> "导出失败".equals(ShadowToast.getTextOfLatestToast()));
		AppContext.SERVER = server;
		click(export, R.id.client_export_finish);
		waitFor(() -> "导出成功".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, String>> mails = Store.table("mail");
		assertEquals(1, mails.size());
		assertEquals("wangqiang@example.com", mails.get(0).get("mail"));
		// The mail content is a CSV with quoted cells and CRLF line ends, and the phone cells hold
		// their numbers in brackets.
		assertTrue(mails.get(0).get("filename").startsWith("客户资料-"));
		String csv = mails.get(0).get("content");
		assertTrue(csv, csv.startsWith("\"公司名\",\"联系人\",\"手机\",\"电话\",\"地址\"\r\n"));
		assertTrue(csv, csv.contains("\"深圳市华科软件有限公司\",\"王芳\",\"[13900001001]\",\"[0755-60014014]\",\"深圳市南山区科技园南区8号\"\r\n"));

		click(export, R.id.client_export_finish);
		// The one earned export is spent, so a third press is refused and no second mail is
		// stored.
		assertTrue(prompt(), prompt().contains("您共有1次导出机会，已经用完"));
		assertEquals(1, Store.table("mail").size());
	}
}
