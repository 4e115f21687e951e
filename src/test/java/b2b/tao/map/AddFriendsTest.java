package b2b.tao.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.stub.Store;
import b2b.tao.ui.WheremeActivity;
import b2b.tao.wherefunction.AddFriendsActivity;
import b2b.tao.wherefunction.ContactsActivity;
import b2b.tao.wherefunction.PhoneCursor;
import b2b.tao.wherefunction.SearchFriendActivity;

/** Adding friends from the friends map: user search and the phone book, each leading to the contact card. */
public class AddFriendsTest extends MapTest {

	static AddFriendsActivity addFriends() throws Exception {
		login(new AppContext().login("13800138000", "123456", "android", null));
		WheremeActivity map = whereme();
		click(map, R.id.locationid);
		return next(map, AddFriendsActivity.class);
	}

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
		waitFor(() -> users.getAdapter().getCount() == 1);
		assertTrue(text(users.getAdapter().getView(0, null, users)).contains("赵敏"));
		users.getAdapter().getView(0, null, users).findViewById(R.id.addfriendbutton).performClick();
		waitFor(() -> invited("13800138000", "13600136000"));
		waitFor(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) search.findViewById(R.id.searchfriendtext)).setText("陈杰");
		waitFor(() -> text(users.getAdapter().getView(0, null, users)).contains("陈杰"));
		clickRow(users, 0);
		final ContactsActivity card = next(search, ContactsActivity.class);
		final View button = card.findViewById(R.id.addfriendbutton);
		waitFor(() -> button.isEnabled() && text(card.findViewById(R.id.invitetitle)).contains("添加好友"));
		assertTrue(text(card.findViewById(R.id.contactslistview)).contains("咨询顾问"));
		assertTrue(text(card.findViewById(R.id.contactslistview)).contains("行    业:\n咨询服务\n"));
		button.performClick();
		waitFor(() -> invited("13800138000", "13700137000"));
	}

	@Test
	public void phoneBookCardInvitesANonUserBySmsAndShowsAFriend() throws Exception {
		contacts("王五", "135 1234 5678", "李娜", "13900139000");
		AddFriendsActivity add = addFriends();
		click(add, R.id.addfrienditem02);
		PhoneCursor book = next(add, PhoneCursor.class);
		ListView rows = (ListView) book.findViewById(R.id.phonecursor_list_listview);
		assertEquals(2, rows.getAdapter().getCount());
		((EditText) book.findViewById(R.id.searchbarcontent)).setText("王");
		assertEquals(1, rows.getAdapter().getCount());
		clickRow(rows, 0);
		final ContactsActivity card = next(book, ContactsActivity.class);
		final View button = card.findViewById(R.id.addfriendbutton);
		waitFor(() -> button.isEnabled());
		assertTrue(text(card.findViewById(R.id.invitetitle)).contains("发送短信邀请"));
		button.performClick();
		waitFor(() -> Store.table("smsinvite").size() == 1);
		assertEquals("13512345678", Store.table("smsinvite").get(0).get("to"));
		assertTrue(Store.table("smsinvite").get(0).get("text").contains("您的好友13800138000邀请您"));

		((EditText) book.findViewById(R.id.searchbarcontent)).setText("13900139000"); // a whole mobile
		assertEquals(1, rows.getAdapter().getCount());
		clickRow(rows, 0);
		final ContactsActivity friend = next(book, ContactsActivity.class);
		waitFor(() -> text(friend.findViewById(R.id.invitetitle)).contains("已是好友"));
		assertFalse(friend.findViewById(R.id.addfriendbutton).isEnabled());
	}
}
