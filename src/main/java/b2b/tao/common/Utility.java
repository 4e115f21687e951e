/*
 * URL helpers for Weibo authorisation. They build a UTF-8 encoded query string from
 * WeiboParameters and read parameters back from both the query and the fragment of a redirect URL.
 * Decoding skips malformed pairs, and a later duplicate key overwrites an earlier one.
 */
package b2b.tao.common;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import b2b.tao.weibo.sdk.WeiboParameters;

/**
 * 微博授权用的地址工具
 */
public class Utility {

	/**
	 * 参数拼成 k1=v1&k2=v2，键和值按 UTF-8 编码
	 */
	public static String encodeUrl(WeiboParameters parameters) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parameters.size(); i++) {
			if (i > 0) {
				sb.append("&");
			}
			// URLEncoder turns a space into "+", so the key "a b" with value "x" becomes "a+b=x".
			sb.append(encode(parameters.getKey(i))).append("=")
					.append(encode(parameters.getValue(i)));
		}
		return sb.toString();
	}

	/**
	 * 取出地址中查询串和 # 之后片段里的参数
	 */
	public static Bundle parseUrl(String url) {
		Uri uri = Uri.parse(url);
		Bundle values = decodeUrl(uri.getEncodedQuery());
		// The fragment is added last, so on a key present in both parts the fragment value wins.
		values.putAll(decodeUrl(uri.getEncodedFragment()));
		return values;
	}

	public static void showAlert(Context context, String title, String text) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(text).create().show();
	}

	private static Bundle decodeUrl(String s) {
		Bundle params = new Bundle();
		if (s == null) {
			return params;
		}
		for (String pair : s.split("&")) {
			int index = pair.indexOf('=');
			// Pairs with no "=" or with "=" first are dropped. "a=" still stores "a" with an empty
			// value.
			if (index > 0) {
				params.putString(decode(pair.substring(0, index)),
						decode(pair.substring(index + 1)));
			}
		}
		return params;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this checked exception is only wrapped to keep the
			// signature unchecked.
			throw new RuntimeException(e);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
