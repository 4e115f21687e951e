/*
 * Exercises the add-friends screen, opened from the friends map's first button after logging in as
 * the seeded user. addFriends logs in through AppContext, opens the map and clicks through.
 * invited scans the stub msg table for an invite row. The search test invites its single hit, but
 * first checks that an unreachable server and a garbled reply both close the dialog. It then opens
 * a contact card whose button and profile rows come from the server, and shows that a profile
 * reply without the industry keeps the search's rows. The phone-book test sends an SMS invite to a
 * non-user and finds a friend's card disabled.
 */
package b2b.tao.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.stub.Store;
import b2b.tao.stub.StubServer;
import b2b.tao.ui.WheremeActivity;
import b2b.tao.wherefunction.AddFriendsActivity;
import b2b.tao.wherefunction.ContactsActivity;
import b2b.tao.wherefunction.PhoneCursor;
import b2b.tao.wherefunction.SearchFriendActivity;

/** Adding friends from the friends map: user search and the phone book, each leading to the contact card. */
public class AddFriendsTest extends MapTest {

	static AddFriendsActivity addFriends() throws Exception {
		// The login goes straight through AppContext rather than the UI, and its result is handed
		// to the base helper.
		login(new AppContext().login("13800138000", "123456", "android", null));
		WheremeActivity map = whereme();
		click(map, R.id.locationid);
		return next(map, AddFriendsActivity.class);
	}

	/**
	 * True when any msg row is an invite from one mobile to the other; row order doesn't matter.
	 */
	static boolean invited(String from, String to) {
		for (java.util.Map<String, String> m : Store.table("msg")) {
			if (m.get("from").equals(from) && m.get("to").equals(to) && m.get("type").equals("invite")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void userSearchInvitesAndItsCardInvitesARegisteredUser() throws Exception {
		AddFriendsActivity add = addFriends();
		click(add, R.id.addfrienditem01);
		final SearchFriendActivity search = next(add, SearchFriendActivity.class);
		((EditText) search.findViewById(R.id.searchfriendtext)).setText("赵");
		final ListView users = (ListView) search.findViewById(R.id.phonecursor_list_listview);
		// The search runs as the text changes; the wait ends once exactly one user matches.
		waitFor(() -> users.getAdapter().getCount() == 1);
		assertTrue(text(users.getAdapter().getView(0, null, users)).contains("赵敏"));
		View invite = users.getAdapter().getView(0, null, users).findViewById(R.id.addfriendbutton);
		// no server, then an unreadable reply: the dialog closes
		String server = AppContext.SERVER;
		// Pointing SERVER at port 1 of the loopback makes the request fail to connect, so the
		// network-error toast path runs.
		AppContext.SERVER = "http://127.0.0.1:1/";
		invite.performClick();
		waitFor(() -> "网络出错!".equals(ShadowToast.getTextOfLatestToast()));
		// The invite's progress dialog must be dismissed on that failure too.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Restored before the garbled case, so that only the reply text differs between the two
		// failures.
		AppContext.SERVER = server;
		StubServer.garbled = "not json";
		invite.performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		StubServer.garbled = null;
		invite.performClick();
		// The third click goes through, and the store gains an invite from the logged-in user to
		// the hit's mobile.
		waitFor(() -> invited("13800138000", "13600136000"));
		waitFor(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) search.findViewById(R.id.searchfriendtext)).setText("陈杰");
		waitFor(() -> text(users.getAdapter().getView(0, null, users)).contains("陈杰"));
		// Opening a row from the search leads to that user's contact card.
		clickRow(users, 0);
		final ContactsActivity card = next(search, ContactsActivity.class);
		final View button = card.findViewById(R.id.addfriendbutton);
		// the profile that GetFriend brings
		waitFor(() -> button.isEnabled() && text(card.findViewById(R.id.invitetitle)).contains("添加好友")
				&& text(card.findViewById(R.id.contactslistview)).contains("行  业:\n咨询服务\n"));
		assertTrue(text(card.findViewById(R.id.contactslistview)).contains("咨询顾问"));
		button.performClick();
		// The card's button writes the same kind of invite row as the search row's button.
		waitFor(() -> invited("13800138000", "13700137000"));

		// a profile reply without the industry leaves the rows that the search gave
		StubServer.garbled = "{\"isregisted\":\"yes\",\"isfriend\":\"no\",\"position\":\"顾问\",\"sex\":\"1\",\"mobile\":\"13700137000\"}";
		clickRow(users, 0);
		final ContactsActivity partial = next(search, ContactsActivity.class);
		// The wait also requires that no live thread's class name starts with ContactsActivity's,
		// meaning the activity's own thread subclasses have all ended before the main looper is
		// idled.
		waitFor(() -> text(partial.findViewById(R.id.invitetitle)).contains("添加好友") && Thread.getAllStackTraces()
				.keySet().stream().noneMatch(t -> t.getClass().getName().startsWith(ContactsActivity.class.getName())));
		// Runs the main-thread work that the finished thread posted, so the rows reflect the
		// partial reply.
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) partial.findViewById(R.id.contactslistview);
		// Row 7 still shows the industry from the search result, because the partial reply carried
		// none.
		assertTrue(text(rows.getAdapter().getView(7, null, rows)).contains("医药行业客户"));
	}

	@Test
	public void phoneBookCardInvitesANonUserBySmsAndShowsAFriend() throws Exception {
		// Two phone-book entries; the first number contains spaces, which are gone in the stored
		// SMS invite below.
		contacts("王五", "135 1234 5678", "李娜", "13900139000");
		AddFriendsActivity add = addFriends();
		click(add, R.id.addfrienditem02);
		PhoneCursor book = next(add, PhoneCursor.class);
		ListView rows = (ListView) book.findViewById(R.id.phonecursor_list_listview);
		assertEquals(2, rows.getAdapter().getCount());
		((EditText) book.findViewById(R.id.searchbarcontent)).setText("王");
		// Typing filters the list at once, with no wait, down to the one matching name.
		assertEquals(1, rows.getAdapter().getCount());
		clickRow(rows, 0);
		final ContactsActivity card = next(book, ContactsActivity.class);
		final View button = card.findViewById(R.id.addfriendbutton);
		// The button becomes enabled once the card has learned whether the number is registered.
		waitFor(() -> button.isEnabled());
		assertTrue(text(card.findViewById(R.id.invitetitle)).contains("发送短信邀请"));
		button.performClick();
		// The SMS invite is recorded as a single smsinvite row, with the number stripped of spaces
		// and the inviter's mobile in the text.
		waitFor(() -> Store.table("smsinvite").size() == 1);
		assertEquals("13512345678", Store.table("smsinvite").get(0).get("to"));
		assertTrue(Store.table("smsinvite").get(0).get("text").contains("您的好友13800138000邀请您"));

		((EditText) book.findViewById(R.id.searchbarcontent)).setText("13900139000"); // a whole mobile
		// A whole mobile number filters to one row as well.
		assertEquals(1, rows.getAdapter().getCount());
		clickRow(rows, 0);
		final ContactsActivity friend = next(book, ContactsActivity.class);
		waitFor(() -> text(friend.findViewById(R.id.invitetitle)).contains("已是好友"));
		// A card for an existing friend keeps its button disabled.
		assertFalse(friend.findViewById(R.id.addfriendbutton).isEnabled());
	}
}
