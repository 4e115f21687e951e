/*
 * Passes info messages to android Log only while the static logEnabled flag is true.
 */
package b2b.tao.common;

import android.util.Log;

/**
 * 日志帮助类
 */
public class LogUtils {
    private static boolean logEnabled = true;

    public static void i(String Tag, String str) {
        if (logEnabled) {
            Log.i(Tag, str);
        }
    }
}
