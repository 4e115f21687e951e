/*
 * Drives the sliding left menu from the launcher. The menu button scrolls the menu open to four
 * fifths of its width, and choosing the search item scrolls it back to zero; each item is tapped
 * through tap(), which returns the next started intent. Logged out, the header, the phone and card
 * items and the invite prompt lead to login. Logged in with a token, the register row is gone and
 * later items move up one, while the header and invite open the profile and the contact picker.
 */
package b2b.tao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import b2b.tao.AppContext;
import b2b.tao.LoginActivity.LoginActivity;
import b2b.tao.LoginActivity.SmsRegisterActivity;
import b2b.tao.R;
import b2b.tao.common.SecondPromptDialog;
import b2b.tao.stub.Store;
import b2b.tao.ui.ClientTelActivity;
import b2b.tao.ui.ConfigActivity;
import b2b.tao.ui.ContestsActivity;
import b2b.tao.ui.Person2Activity;
import b2b.tao.ui.SearchClientActivity;
import b2b.tao.ui.WheremeActivity;
import b2b.tao.wherefunction.PhoneCursor;
import b2b.tao.widget.SlidingMenu;

/** The left menu: toggled by the menu button, each item opening its screen, login first where needed. */
public class LeftMenuTest extends HomeTest {

	/**
	 * Set by each test before tap() is used, since tap() reads this screen's list and started
	 * intents.
	 */
	private SearchClientActivity home;

	private Intent tap(int item) {
		ListView items = (ListView) home.findViewById(R.id.taoclient_main_choicepage_lv_drag);
		items.performItemClick(null, item, item);
		return shadowOf(home).getNextStartedActivity();
	}

	/** Where the menu stands once its slide is over (the frame after it computes the scroll). */
	private static int slid(SlidingMenu menu) {
		// Lets the slide's animation time pass on the main looper before the scroller is asked for
		// its final position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		menu.computeScroll();
		return menu.getScrollX();
	}

	private static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void loggedOutMenuTogglesAndSendsGatedItemsToLogin() throws Exception {
		home = home();
		SlidingMenu menu = (SlidingMenu) home.findViewById(R.id.slidingMenu);
		home.findViewById(R.id.search_client_menu_btn).performClick();
		// Open means a scrollX of minus four fifths of the width, e.g. -480 for a 600-pixel menu.
		assertEquals(-menu.getWidth() * 4 / 5, slid(menu));
		String header = text(home.findViewById(R.id.taoclient_main_choicepage_rl_message));
		assertEquals("点击登录\n登录后查看企业联系方式\n", header);
		assertEquals("功能导航\n搜索客户\n我在哪\n客户电话\n我的名片\n有奖活动\n注册\n设置\n",
				rows((ListView) home.findViewById(R.id.taoclient_main_choicepage_lv_drag)));

		// Position 0 is the section header, so the items begin at 1.
		assertOpens(WheremeActivity.class, tap(2));
		assertOpens(LoginActivity.class, tap(3));
		assertOpens(LoginActivity.class, tap(4));
		assertOpens(ContestsActivity.class, tap(5));
		assertOpens(SmsRegisterActivity.class, tap(6));
		assertOpens(ConfigActivity.class, tap(7));
		home.findViewById(R.id.taoclient_main_choicepage_rl_message).performClick();
		assertOpens(LoginActivity.class, shadowOf(home).getNextStartedActivity());

		home.findViewById(R.id.taoclient_main_choicepage_iv_invite).performClick();
		Dialog prompt = SecondPromptDialog.getInstance().getDialog();
		assertTrue(prompt.isShowing());
		assertEquals(home.getString(R.string.title_login),
				((TextView) prompt.findViewById(R.id.tao_config_update_tv_name)).getText().toString());
		prompt.findViewById(R.id.tao_config_update_bt_confirm).performClick();
		assertOpens(LoginActivity.class, shadowOf(home).getNextStartedActivity());

		assertOpens(SearchClientActivity.class, tap(1));
		assertEquals(0, slid(menu));
	}

	@Test
	public void loggedInMenuOpensItsScreensDirectly() throws Exception {
		AppContext.token = Store.newToken(Store.find("user", "id", "1"));
		home = home();
		// Logged in, the register row is gone, so settings moves from position 7 to 6.
		assertTrue(rows((ListView) home.findViewById(R.id.taoclient_main_choicepage_lv_drag)).endsWith("有奖活动\n设置\n"));
		assertOpens(ClientTelActivity.class, tap(3));
		assertOpens(Person2Activity.class, tap(4));
		assertOpens(ConfigActivity.class, tap(6));
		home.findViewById(R.id.taoclient_main_choicepage_rl_message).performClick();
		assertOpens(Person2Activity.class, shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.taoclient_main_choicepage_iv_invite).performClick();
		Intent invite = shadowOf(home).getNextStartedActivity();
		assertOpens(PhoneCursor.class, invite);
		// The invite goes to the contact picker flagged for sending by SMS.
		assertEquals("yes", invite.getStringExtra("issms"));
	}
}
