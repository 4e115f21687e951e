/*
 * Checks the location-sharing settings screen. The switch and a begin/end window are saved, and
 * they survive both the activity being destroyed and the static isChecked being reset. After that
 * they decide what the once-a-minute upload sends. clock shifts the default time zone so that
 * local time reads a chosen hour, and pick sets a time on the picker. minute advances the looper a
 * minute, waits on the uploads' executor, then waits until the store holds the expected latitude.
 * Inside the window the fix's 22.54 is sent, and outside it 0.
 */
package b2b.tao.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.os.Looper;
import android.widget.TimePicker;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.stub.Store;
import b2b.tao.ui.WheremeActivity;
import b2b.tao.wherefunction.LocationTimeSting;

/** The sharing window from the friends map: each minute the position, or the hidden one, goes to the server. */
public class LocationSharingTest extends MapTest {
	/**
	 * The zone from before the test, put back after each test because clock changes the
	 * process-wide default.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Makes the device's clock show the time of day. */
	static void clock(int hour, int minute) {
		// Example: at UTC 04:10 now is 250, and asking for 12:20 (740) sets an offset of 490
		// minutes, 29400000 ms, so local time reads 12:20.
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		int now = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
		TimeZone.setDefault(new SimpleTimeZone((hour * 60 + minute - now) * 60000, "test"));
	}

	static void pick(LocationTimeSting screen, int text, int hour, int minute) throws Exception {
		// Clicking the begin or end label brings up the picker, whose hour and minute are then set
		// directly.
		click(screen, text);
		TimePicker picker = (TimePicker) screen.findViewById(R.id.timePicker);
		picker.setHour(hour);
		picker.setMinute(minute);
	}

	/** A minute passes; the uploads it queued are done, and the server holds the latitude. */
	static void minute(final String lat) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// Waiting on an empty task sent to Timertransfrom's static executor gives the uploads
		// queued before it their turn before the store is checked.
		Field uploads = Class.forName("b2b.tao.wherefunction.Timertransfrom").getDeclaredField("executorService");
		uploads.setAccessible(true);
		((ExecutorService) uploads.get(null)).submit(() -> { }).get();
		// The user's geo_x holds the latitude that the last upload sent.
		waitFor(() -> lat.equals(Store.find("user", "mobile", "13800138000").get("geo_x")));
	}

	@Test
	public void theWindowAndSwitchSurviveARestartAndDecideWhatIsSent() throws Exception {
		login(new AppContext().login("13800138000", "123456", "android", null));
		WheremeActivity map = whereme();
		click(map, R.id.locationid4);
		ActivityController<LocationTimeSting> screen = Robolectric.buildActivity(LocationTimeSting.class,
				started(map, LocationTimeSting.class)).setup();
		// Turns the sharing switch on.
		click(screen.get(), R.id.where_config_cb_location);
		pick(screen.get(), R.id.where_config_begin_time, 9, 30);
		pick(screen.get(), R.id.where_config_end_time, 12, 45);
		// Destroying the screen and clearing the static flag stand in for a restart, so the
		// reopened screen must read its settings back from storage.
		screen.pause().stop().destroy();
		LocationTimeSting.isChecked = false; // a new process

		click(map, R.id.locationid4);
		screen = Robolectric.buildActivity(LocationTimeSting.class, started(map, LocationTimeSting.class))
				.setup();
		// The begin label reads back the saved 9:30.
		assertEquals("开始时间:上午9点30分", text(screen.get().findViewById(R.id.where_config_begin_time)).trim());
		screen.pause().stop().destroy();

		// 12:20 falls inside the 9:30 to 12:45 window, so the real latitude goes up.
		clock(12, 20);
		minute("22.54");
		// 13:00 is after the window, so the hidden position 0 is sent.
		clock(13, 0);
		minute("0");
		// 9:50 is inside again, and the real latitude returns.
		clock(9, 50);
		minute("22.54");
	}
}
