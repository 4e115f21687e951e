/*
 * Checks the friends map after login. Markers come from friends that have a stored position and
 * are reloaded on a 60-second main-looper timer. Tapping a marker opens a FriendInfoActivity
 * profile, and the four buttons each start their own screen. A logged-out user is instead shown a
 * login prompt, whose confirm button opens LoginActivity.
 */
package b2b.tao.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.os.Looper;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.LoginActivity.LoginActivity;
import b2b.tao.stub.Store;
import b2b.tao.ui.WheremeActivity;
import b2b.tao.wherefunction.AddFriendsActivity;
import b2b.tao.wherefunction.FriendInfoActivity;
import b2b.tao.wherefunction.LocationTimeSting;
import b2b.tao.wherefunction.MessageList;
import b2b.tao.wherefunction.MyfriendsList;

/** The friends map from the left menu: friends' markers, their profiles, the buttons. */
public class FriendsMapTest extends MapTest {

	@Test
	public void friendsShowOnTheMapReloadEachMinuteAndOpenTheirProfile() throws Exception {
		login(new AppContext().login("13800138000", "123456", "android", null));
		final WheremeActivity map = whereme();
		// The markers arrive from a network load, so the test waits for the single friend's
		// marker.
		waitFor(() -> markers(WheremeActivity.mMapView).size() == 1);
		assertEquals("李娜", markers(WheremeActivity.mMapView).getItem(0).getTitle());
		// Latitude is in microdegrees, so 23.1365 degrees is 23136500, compared within 1.
		assertEquals(23136500, markers(WheremeActivity.mMapView).getItem(0).getPoint().getLatitudeE6(), 1);

		// geo_x in the store is what the map shows as latitude after the next reload.
		Store.find("user", "mobile", "13900139000").put("geo_x", "23.2");
		// a new friend with no stored position is left off the map
		Map<String, String> friend = new LinkedHashMap<String, String>(Store.table("friend").get(0));
		friend.put("friend", "13700137000");
		Store.table("friend").add(friend);
		// A geo_x of the text null marks this friend as having no position.
		Store.find("user", "mobile", "13700137000").put("geo_x", "null");
		// Advancing the main looper's clock by a minute fires the map's reload.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// 23.2 degrees is 23200000 microdegrees; the bound leaves room for rounding.
		waitFor(() -> markers(WheremeActivity.mMapView).getItem(0).getPoint().getLatitudeE6() > 23199990);
		// The friend without a position added no marker.
		assertEquals(1, markers(WheremeActivity.mMapView).size());

		tapMarker(WheremeActivity.mMapView, 0);
		final FriendInfoActivity info = next(map, FriendInfoActivity.class);
		waitFor(() -> text(info.getWindow().getDecorView()).contains("广州市广汇进出口贸易有限公司"));
		assertTrue(text(info.getWindow().getDecorView()).contains("李娜"));
		assertTrue(text(info.getWindow().getDecorView()).contains("行    业:\n进出口贸易\n"));

		Class<?>[] screens = { AddFriendsActivity.class, MessageList.class, MyfriendsList.class, LocationTimeSting.class };
		int[] buttons = { R.id.locationid, R.id.locationid2, R.id.locationid3, R.id.locationid4 };
		// buttons[i] must start screens[i], so the two arrays stay in the same order.
		for (int i = 0; i < buttons.length; i++) {
			click(map, buttons[i]);
			started(map, screens[i]);
		}
	}

	@Test
	public void buttonsAskALoggedOutUserToLogIn() throws Exception {
		WheremeActivity map = whereme();
		click(map, R.id.locationid3);
		// No screen is started for a logged-out user.
		assertEquals(null, shadowOf(map).getNextStartedActivity());
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(text(prompt.getWindow().getDecorView()).contains("你还未登录，请先登录"));
		prompt.findViewById(R.id.tao_config_update_bt_confirm).performClick();
		started(map, LoginActivity.class);
	}
}
