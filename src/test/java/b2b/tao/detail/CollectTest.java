/*
 * Logged in, the company is collected, found in the favourites list of a freshly built
 * ClientTelActivity and followed to its card. Logged out, confirming the prompt opens
 * LoginActivity and the stub's favourites stay empty.
 */
package b2b.tao.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import b2b.tao.AppContext;
import b2b.tao.LoginActivity.LoginActivity;
import b2b.tao.R;
import b2b.tao.common.SecondPromptDialog;
import b2b.tao.stub.Store;
import b2b.tao.ui.ClientTelActivity;
import b2b.tao.ui.SearchClientDetailActivity;
import b2b.tao.ui.TeleDetailActivity;

/** Collect puts the company into the user's favourites, whose entry opens the detail with its contact card; logged out it asks for login. */
public class CollectTest extends DetailTest {

	@Test
	public void collectedCompanyIsListedAndOpensWithItsCard() throws Exception {
		login(new AppContext().login("13800138000", "123456", "android", null));
		SearchClientDetailActivity detail = detail(0);
		detail.findViewById(R.id.client_detail_collect).performClick();
		// Collecting finishes in the background, and its toast marks the reply.
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		ClientTelActivity tel = Robolectric.buildActivity(ClientTelActivity.class).setup().get();
		final ListView list = (ListView) tel.findViewById(R.id.telephone_listview_favorite);
		// Waits until position 2 exists, since that is the entry tapped next.
		waitFor(() -> list.getAdapter().getCount() > 2);
		list.performItemClick(null, 2, 2);
		SearchClientDetailActivity fromList = next(tel, SearchClientDetailActivity.class);
		// The connection row of the detail opened from the list leads to the contact card.
		fromList.findViewById(R.id.ll_connection).performClick();
		TeleDetailActivity card = next(fromList, TeleDetailActivity.class);
		String shown = text(card.getWindow().getDecorView());
		// The card's visible text must hold the company, the contact and the phone.
		assertTrue(shown, shown.contains("深圳市华科软件有限公司") && shown.contains("王芳") && shown.contains("0755-60014014"));
	}

	@Test
	public void loggedOutCollectAsksForLogin() throws Exception {
		SearchClientDetailActivity detail = detail(0);
		detail.findViewById(R.id.client_detail_collect).performClick();
		// The prompt is the shared SecondPromptDialog instance, which the base test closes before
		// each test.
		Dialog prompt = SecondPromptDialog.getInstance().getDialog();
		assertEquals("你还未登录，请先登录 ", ((TextView) prompt.findViewById(R.id.tao_config_update_tv_name)).getText().toString());
		prompt.findViewById(R.id.tao_config_update_bt_confirm).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Store.favourites.isEmpty());
	}
}
