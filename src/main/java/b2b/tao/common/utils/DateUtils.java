/*
 * Date helpers that format or truncate through SimpleDateFormat. A new formatter is created on
 * each call, so no instance is shared between threads.
 */
package b2b.tao.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

	/**
	 * 两个日期相隔的天数(按日历日，不看时分秒)
	 */
	public static int daysBetween(Date smdate, Date bdate) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting and reparsing drop the time of day, leaving local midnight. So 23:00 on one
		// day and 01:00 on the next give 1.
		long start = sdf.parse(sdf.format(smdate)).getTime();
		long end = sdf.parse(sdf.format(bdate)).getTime();
		// Rounding absorbs days of 23 or 25 hours around daylight-saving changes, which plain
		// truncation would count wrongly.
		return (int) Math.round((end - start) / (1000.0 * 3600 * 24));
	}

	/**
	 * 当前时间，前 10 位是日期，按字符串排序即按时间排序
	 */
	public static String getCurrentTime() {
		// Every field is zero-padded, so comparing these strings orders them by time.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 导出文件名用的当前时间
	 */
	public static String getExportCurrentTime() {
		// Gives a 14-digit timestamp with no separators, suitable for use in file names.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
}
