package b2b.tao.kuaipan.oauth;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request with OAuth 1.0 HMAC-SHA1 (RFC 5849), the parameters carried in the query.
 */
public class OAuth {

	private static final Random RANDOM = new Random();

	/**
	 * Adds the oauth_* parameters to params and returns the whole signed query string.
	 * tokenKey and tokenSecret may be null before a token is held.
	 */
	public static String signedQuery(String method, String url, List<QParameter> params, String consumerKey,
			String consumerSecret, String tokenKey, String tokenSecret) {
		List<QParameter> all = new ArrayList<QParameter>(params);
		all.add(new QParameter("oauth_consumer_key", consumerKey));
		all.add(new QParameter("oauth_nonce", String.valueOf(RANDOM.nextLong() & Long.MAX_VALUE)));
		all.add(new QParameter("oauth_signature_method", "HMAC-SHA1"));
		all.add(new QParameter("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
		all.add(new QParameter("oauth_version", "1.0"));
		if (tokenKey != null) {
			all.add(new QParameter("oauth_token", tokenKey));
		}
		Collections.sort(all);
		StringBuilder query = new StringBuilder();
		for (QParameter p : all) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(encode(p.mName)).append('=').append(encode(p.mValue));
		}
		String base = method + "&" + encode(url) + "&" + encode(query.toString());
		String key = encode(consumerSecret) + "&" + encode(tokenSecret == null ? "" : tokenSecret);
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			String signature = Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);
			return query + "&oauth_signature=" + encode(signature);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Percent-encodes as OAuth requires: only A-Z a-z 0-9 - . _ ~ stay as they are.
	 */
	public static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
