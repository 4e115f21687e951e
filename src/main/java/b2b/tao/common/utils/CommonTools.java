/*
 * Time helpers: whole days between two dates, and a guard against repeated taps using one shared
 * timestamp of the last call.
 */
package b2b.tao.common.utils;

import java.util.Date;

/**
 * 通用工具
 */
public class CommonTools {

	private static long lastClickTime;

	/**
	 * 从 startday 到 endday 经过的整天数
	 */
	public static int getIntervalDays(Date startday, Date endday) {
		// Milliseconds are divided by 86,400,000 and truncated toward zero, so 47 hours gives 1,
		// and an end before the start gives a negative count.
		return (int) ((endday.getTime() - startday.getTime()) / (1000 * 3600 * 24));
	}

	/**
	 * 距上次点击不到 800 毫秒时算作连击
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		// The first call is never fast because lastClickTime is still 0. A clock that moved
		// backwards gives a non-positive interval, which also counts as not fast. Every call, fast
		// or not, resets the timestamp.
		boolean fast = lastClickTime != 0 && interval > 0 && interval < 800;
		lastClickTime = time;
		return fast;
	}
}
