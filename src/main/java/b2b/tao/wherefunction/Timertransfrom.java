/*
 * Runs a once-a-minute check, driven by a static Handler, that decides whether to report the
 * device's location or 0,0. starttimer schedules the first run 60 seconds later unless a run has
 * already set newDate. Each run reschedules itself and records the time as HH:mm:ss. If the time
 * setting is checked, the run passes the stored window to CheckTime, which reports the location
 * inside the window and 0,0 outside it; unchecked, it sends 0,0 every minute.
 */
package b2b.tao.wherefunction;

import android.os.Handler;

import b2b.tao.MapSearchActivity.SmallMapViewActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class Timertransfrom {
	/**
	 * The no-argument constructor binds it to the Looper of the thread that initializes the class;
	 * every run is posted there.
	 */
	static Handler handler = new Handler();
	/**
	 * Null until the first run; once set, further starttimer calls start no second chain.
	 */
	static String newDate = null;
	private static ExecutorService executorService = Executors
			.newFixedThreadPool(1);

	public static void starttimer() {
		if (newDate == null) {
			handler.postDelayed(runnable, 60000);
		}
	}

	private static Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Rescheduling first keeps runs 60 seconds apart, measured from the start of each run.
			handler.postDelayed(this, 60000);// 每隔60000毫秒执行一次
			Date nowdate = new Date();
			SimpleDateFormat format1 = new SimpleDateFormat("HH:mm:ss");
			newDate = format1.format(nowdate);
			if (LocationTimeSting.isChecked) {
				CheckTime(LocationTimeSting.GetTimeMap());
			} else {
				new Thread() {
					@Override
					public void run() {
						LocationTimeSting.appContext.SetGeo("0", "0");
					}
				}.start();
			}
		}
	};

	public static void CheckTime(Map<String, Object> maps) {
		String[] tempsys = newDate.split(":");
		// With a 09:30–17:15 window: 12:05 passes the first test (hour strictly between), 09:45
		// the second (start hour, later minute) and 17:10 the third (end hour, earlier minute);
		// 09:30 and 17:20 fall through to 0,0, as does any time when the toggle is off.
		if (maps.get("hoursofstart") != null && maps.get("hoursofend") != null) {
			String starthour = maps.get("hoursofstart").toString(); // 开始时间小时
			String startminutes = maps.get("minutesofstart").toString(); // 开始时间分钟
			String endhour = maps.get("hoursofend").toString(); // 结束时间小时
			String endminutes = maps.get("minutesofend").toString(); // 结束时间分钟
			String syshour = tempsys[0]; // 当前时间小时
			String sysminutes = tempsys[1]; // 当前时间分钟

			try {
				if (Integer.parseInt(syshour) > Integer.parseInt(starthour)
						&& Integer.parseInt(syshour) < Integer
								.parseInt(endhour)
						&& LocationTimeSting.GetTogbuttonstate()) {
					// The single-thread executor runs location reports one at a time.
					executorService.execute(new LocationInfo());
				} else if (Integer.parseInt(sysminutes) > Integer
						.parseInt(startminutes)
						&& Integer.parseInt(syshour) == Integer
								.parseInt(starthour)
						&& LocationTimeSting.GetTogbuttonstate()
						&& (Integer.parseInt(syshour) < Integer.parseInt(endhour)
								|| Integer.parseInt(sysminutes) < Integer
								.parseInt(endminutes))) {
					executorService.execute(new LocationInfo());
				} else if (Integer.parseInt(sysminutes) < Integer
						.parseInt(endminutes)
						&& Integer.parseInt(syshour) == Integer
								.parseInt(endhour)
						&& LocationTimeSting.GetTogbuttonstate()
						&& (Integer.parseInt(syshour) > Integer.parseInt(starthour)
								|| Integer.parseInt(sysminutes) > Integer
								.parseInt(startminutes))) {
					executorService.execute(new LocationInfo());
				} else {
					new Thread() {
						@Override
						public void run() {
							LocationTimeSting.appContext.SetGeo("0", "0");
						}
					}.start();
				}
			} catch (NumberFormatException e) {

			}
		}
	}

	static class LocationInfo implements Runnable {

		@Override
		public void run() {
			// Without a location fix nothing is sent this minute; otherwise latitude goes first
			// and longitude second.
			if (SmallMapViewActivity.locData != null) {
				// 经度
				double longitude = SmallMapViewActivity.locData.getLongitude();
				// 纬度
				double latitude = SmallMapViewActivity.locData.getLatitude();
				LocationTimeSting.appContext.SetGeo(String.valueOf(latitude),
						String.valueOf(longitude));
			}
		}

	}
}
