/*
 * Covers the request list (MessageList) and the friends list (MyfriendsList), reached from the
 * friends map's second and third buttons. friends and answered scan the stub friend and msg
 * tables, and act clicks a row, picks an item in its alert dialog and waits for the reloaded
 * count. The request test first checks that every action fails cleanly when the server can't be
 * reached. It then accepts the first request (a friend row plus an add reply), refuses the next (a
 * refuse reply, no friendship) and deletes the last. The friends test deletes from the card and
 * feeds its result back so the list reloads.
 */
package b2b.tao.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ListView;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.stub.Store;
import b2b.tao.ui.WheremeActivity;
import b2b.tao.wherefunction.ContactsActivity;
import b2b.tao.wherefunction.MessageList;
import b2b.tao.wherefunction.MyfriendsList;

/** Friend requests and the friends list, from the friends map. */
public class FriendRequestsTest extends MapTest {

	/**
	 * Checks only the direction given; callers check both orders where either could be stored.
	 */
	static boolean friends(String a, String b) {
		for (Map<String, String> r : Store.table("friend")) {
			if (r.get("user").equals(a) && r.get("friend").equals(b)) {
				return true;
			}
		}
		return false;
	}

	static boolean answered(String from, String to, String type) {
		for (Map<String, String> r : Store.table("msg")) {
			if (r.get("from").equals(from) && r.get("to").equals(to) && r.get("type").equals(type)) {
				return true;
			}
		}
		return false;
	}

	/** Picks the item of the row's action dialog, then waits for the list to reload to rows. */
	static void act(final ListView list, int row, int item, final int rows) throws Exception {
		clickRow(list, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// The expected count, not a fixed delay, marks the reload as finished.
		waitFor(() -> list.getAdapter().getCount() == rows);
	}

	@Test
	public void requestsAreAcceptedRefusedAndDeleted() throws Exception {
		login(new AppContext().login("13800138000", "123456", "android", null));
		WheremeActivity map = whereme();
		click(map, R.id.locationid2);
		MessageList messages = next(map, MessageList.class);
		final ListView list = (ListView) messages.findViewById(R.id.message_list_listview);
		// The seed gives three messages, and the first is a pending friend request.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertTrue(text(list.getAdapter().getView(0, null, list)).contains("陈杰"));
		assertTrue(text(list.getAdapter().getView(0, null, list)).contains("TA请求添加您为好友"));

		// with the server out of reach, accepting, refusing and deleting each close their dialog and say so
		String server = AppContext.SERVER;
		AppContext.SERVER = "http://127.0.0.1:1/";
		// Each pair is row then item: row 0 item 0 accepts, row 0 item 1 refuses, and row 2 item 0
		// deletes, matching the act calls below.
		for (int[] rowItem : new int[][] { { 0, 0 }, { 0, 1 }, { 2, 0 } }) {
			// The toast count is taken before the click so the wait needs a new toast, not an
			// earlier one with the same text.
			final int toasts = ShadowToast.shownToastCount();
			clickRow(list, rowItem[0]);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(rowItem[1]);
			waitFor(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals("网络出错!", ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		AppContext.SERVER = server;
		// Accepting row 0 leaves 2 rows and adds a friend row from the requester toward the
		// logged-in user.
		act(list, 0, 0, 2);
		assertTrue(friends("13700137000", "13800138000"));
		assertTrue(answered("13800138000", "13700137000", "add"));
		assertTrue(text(list.getAdapter().getView(0, null, list)).contains("赵敏"));
		// Refusing leaves 1 row, and the remaining one is an acceptance notice.
		act(list, 0, 1, 1);
		assertTrue(answered("13800138000", "13600136000", "refuse"));
		assertFalse(friends("13600136000", "13800138000"));
		assertTrue(text(list.getAdapter().getView(0, null, list)).contains("TA同意添加您为好友"));
		// Item 0 on that notice deletes it, which empties the list.
		act(list, 0, 0, 0);
	}

	@Test
	public void friendsListOpensTheCardThatDeletesAndReloads() throws Exception {
		login(new AppContext().login("13800138000", "123456", "android", null));
		WheremeActivity map = whereme();
		click(map, R.id.locationid3);
		MyfriendsList friends = next(map, MyfriendsList.class);
		final ListView list = (ListView) friends.findViewById(R.id.where_list_listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertTrue(text(list.getAdapter().getView(0, null, list)).contains("李娜"));
		clickRow(list, 0);
		// started returns the Intent the list launched; the card is built from it by hand, since
		// Robolectric records the start rather than running it.
		Intent open = started(friends, ContactsActivity.class);
		final ContactsActivity card = Robolectric.buildActivity(ContactsActivity.class, open).setup().get();
		assertTrue(text(card.findViewById(R.id.addfriendbutton)).contains("删除好友"));
		card.findViewById(R.id.addfriendbutton).performClick();
		// Confirming in the dialog sends the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.tao_config_update_bt_confirm).performClick();
		waitFor(() -> card.isFinishing());
		// After deleting, the card finishes with result code 109, the same code handed back to the
		// list below.
		assertEquals(109, shadowOf(card).getResultCode());
		// Neither direction of the friendship may remain.
		assertFalse(friends("13800138000", "13900139000") || friends("13900139000", "13800138000"));
		// Delivering the result by hand is what makes the list reload down to one row.
		shadowOf(friends).receiveResult(open, 109, null);
		waitFor(() -> list.getAdapter().getCount() == 1);
	}
}
