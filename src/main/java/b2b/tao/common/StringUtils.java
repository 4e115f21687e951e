/*
 * Null-tolerant string checks and integer parsing with a fallback value.
 */
package b2b.tao.common;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null 或空串(只含空白也算)
	 */
	public static boolean isEmpty(String input) {
		// Whitespace-only input counts as empty, so "  " returns true.
		return input == null || input.trim().length() == 0;
	}

	/**
	 * 转为整数，不能转换时返回 defValue
	 */
	public static int toInt(String str, int defValue) {
		try {
			// " 42 " parses to 42. Null, "4.2" or "abc" all throw inside the try and return
			// defValue.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}
}
