/*
 * Walks the export settings reached from settings-menu entry 6. It checks that each choice lands
 * in the ConfigBean stored for user 1: the Wi-Fi switch, two extra columns, and a cloud disk
 * account won through AuthorizeActivity and the stub's authorise page. It then authorises again
 * with the disk unreachable and checks that the saved access token stays. Finally it exports to
 * the disk twice, first failing and then succeeding, and reads the uploaded CSV from KuaipanStub.
 * KuaipanContext.BASE_URL points at a dead port until just before the good export.
 */
package b2b.tao.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.TextView;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.bean.ConfigBean;
import b2b.tao.db.DataPersistence;
import b2b.tao.kuaipan.AuthorizeActivity;
import b2b.tao.kuaipan.KuaipanContext;
import b2b.tao.stub.KuaipanStub;
import b2b.tao.ui.ChoiceExportItemActivity;
import b2b.tao.ui.ConfigActivity;
import b2b.tao.ui.ExportActivity;
import b2b.tao.ui.ExportConfigActivity;

/** Export settings from the settings screen: Wi-Fi only, optional columns, the cloud disk; then an export to the disk. */
public class ExportSettingsTest extends ExportAppTest {

	@Test
	public void settingsAreKeptAndTheDiskExportUsesThem() throws Exception {
		// This user's completed profile has earned one export.
		login(new AppContext().login("13800138000", "123456", "android", ""));
		ConfigActivity settings = fromMenu(home(), 6, ConfigActivity.class);
		click(settings, R.id.tao_config_rl_pull);
		ActivityController<ExportConfigActivity> screen = open(settings, ExportConfigActivity.class);
		ExportConfigActivity config = screen.get();
		// Turns on the Wi-Fi-only switch, which the stored bean later shows as isWifiState.
		click(config, R.id.export_config_wifi_state_switch);

		click(config, R.id.export_config_rl_setting);
		ChoiceExportItemActivity columns = next(config, ChoiceExportItemActivity.class);
		click(columns, R.id.choice_export_item_cb_corporation);
		click(columns, R.id.choice_export_item_cb_register_capital);
		// Corporation and registered capital are added; confirm finishes the column screen, and
		// config labels the columns 自定义 once it resumes.
		click(columns, R.id.choice_export_item_confirm);
		assertTrue(columns.isFinishing());
		back(screen);
		assertEquals("自定义", ((TextView) config.findViewById(R.id.export_config_tv_customer_name)).getText().toString());

		click(config, R.id.export_config_bt_network_disk);
		AuthorizeActivity authorize = next(config, AuthorizeActivity.class);
		WebView web = (WebView) authorize.findViewById(R.id.web);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// authorise signs in as zhangwei on the stub's page, and the callback passed to
		// onPageStarted makes the screen finish with a result.
		String callback = authorise(shadowOf(web).getLastLoadedUrl(), "zhangwei");
		shadowOf(web).getWebViewClient().onPageStarted(web, callback, null);
		assertTrue(authorize.isFinishing());
		returnTo(config, authorize);
		TextView disk = (TextView) config.findViewById(R.id.export_config_tv_network_disk_accout);
		// The account name appears only after config fetches it from the disk, so the test waits
		// for it and then settles before reading the stored bean.
		waitFor(() -> "zhangwei".equals(disk.getText().toString()));
		settle();
		ConfigBean saved = DataPersistence.getPersistence(config).getConfigInfo("1");
		assertTrue(saved.isWifiState() && saved.isDiskState() && !saved.isMailState());
		assertTrue(saved.isCorporationState() && saved.isRegisterCapitalState() && !saved.isPostcodeState());
		assertEquals("zhangwei", saved.getDiskAccout());
		// An export sum of 1 is the one export this account's completed profile has earned.
		assertEquals(1, saved.getExportSum());

		// Authorised again while the disk is out of reach when the verifier is traded: the token held stays.
		SharedPreferences tokens = config.getSharedPreferences("accessToken", Context.MODE_PRIVATE);
		String token = tokens.getString("accessTokenKey", null);
		click(config, R.id.export_config_bt_network_disk);
		AuthorizeActivity again = next(config, AuthorizeActivity.class);
		WebView page = (WebView) again.findViewById(R.id.web);
		waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
		String second = authorise(shadowOf(page).getLastLoadedUrl(), "lisi");
		// The verifier trade fails against this dead port: the in-memory token key is cleared,
		// while the saved preference keeps the first token.
		KuaipanContext.BASE_URL = "http://127.0.0.1:1/";
		shadowOf(page).getWebViewClient().onPageStarted(page, second, null);
		waitFor(() -> KuaipanContext.getInstance().getAccessTokenKey() == null);
		// the receiver's thread then asks for the account, in vain, and hands on what it got
		Thread.sleep(500);
		settle();
		assertEquals(token, tokens.getString("accessTokenKey", null));

		// An upload that fails spends no export.
		ExportActivity export = exportScreen().get();
		// The disk is still unreachable, so the upload fails and the export limit stays 0,
		// spending nothing.
		click(export, R.id.client_export_finish);
		confirmPrompt();
		waitFor(() -> "导出失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, DataPersistence.getPersistence(config).getConfigInfo("1").getExportLimit());

		KuaipanContext.BASE_URL = AppContext.SERVER + "kuaipan/";
		click(export, R.id.client_export_finish);
		// Wi-Fi-only is on, so this export first prompts about Wi-Fi, and confirming goes ahead.
		assertTrue(prompt(), prompt().contains("只有在wifi状态下导出"));
		confirmPrompt();
		waitFor(() -> "导出成功".equals(ShadowToast.getTextOfLatestToast()));
		String csv = new String(KuaipanStub.file("zhangwei", "/taokebao_export.csv"), StandardCharsets.UTF_8);
		// The two chosen columns follow the five fixed ones in the header row.
		assertTrue(csv, csv.startsWith("\"公司名\",\"联系人\",\"手机\",\"电话\",\"地址\",\"法人\",\"注册资本\"\r\n"));
		assertTrue(csv, csv.contains(",\"李明\",\"500万\"\r\n"));
		// After the successful upload the export limit reads 1, counting the one export spent.
		assertEquals(1, DataPersistence.getPersistence(config).getConfigInfo("1").getExportLimit());
	}
}
