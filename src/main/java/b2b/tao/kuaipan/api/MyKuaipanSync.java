package b2b.tao.kuaipan.api;

import b2b.tao.kuaipan.KuaipanContext;
import b2b.tao.kuaipan.oauth.OAuth;
import b2b.tao.kuaipan.oauth.QParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Kuaipan cloud disk over OAuth 1.0: request token, authorise page, access token, account
 * info and upload into the app's folder. Calls block, so they run off the main thread.
 */
public class MyKuaipanSync {

	private String tokenKey;
	private String tokenSecrect;
	private String accessTokenKey;
	private String accessTokenSecrect;

	/**
	 * Fetches a new request token; the authorise page then redirects to the callback with the
	 * verifier.
	 */
	public void getRequestToken() {
		List<QParameter> params = new ArrayList<QParameter>();
		params.add(new QParameter("oauth_callback", KuaipanContext.CALLBACK_URL));
		JSONObject json = toJson(request("GET", "open/requestToken", params, null, null, null));
		tokenKey = json == null ? null : json.optString("oauth_token", null);
		tokenSecrect = json == null ? null : json.optString("oauth_token_secret", null);
	}

	public String getAuthorizeUrl() {
		return KuaipanContext.BASE_URL + "open/authorize?oauth_token=" + tokenKey;
	}

	/**
	 * Trades the authorised request token and its verifier for the access token.
	 */
	public void getAccessToken(String reqKey, String reqSecret, String verifier) {
		List<QParameter> params = new ArrayList<QParameter>();
		params.add(new QParameter("oauth_verifier", verifier));
		JSONObject json = toJson(request("GET", "open/accessToken", params, reqKey, reqSecret, null));
		accessTokenKey = json == null ? null : json.optString("oauth_token", null);
		accessTokenSecrect = json == null ? null : json.optString("oauth_token_secret", null);
	}

	/**
	 * The account's JSON: max_file_size, user_id, user_name, quota_total, quota_used.
	 */
	public String getUserInfo(String key, String secret) {
		return request("GET", "1/account_info", new ArrayList<QParameter>(), key, secret, null);
	}

	/**
	 * Uploads the local file into the app's folder under its own name, replacing an older one.
	 * Returns the reply, or null when the file can't be read or the request fails.
	 */
	public String uploadFile(String key, String secret, String path) {
		File file = new File(path);
		byte[] data;
		try {
			data = read(new FileInputStream(file));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		List<QParameter> params = new ArrayList<QParameter>();
		params.add(new QParameter("root", "app_folder"));
		params.add(new QParameter("path", "/" + file.getName()));
		return request("POST", "1/fileops/upload_file", params, key, secret, data);
	}

	/**
	 * Sends a signed request; returns the body of a 200 reply, otherwise null.
	 */
	private String request(String method, String path, List<QParameter> params, String key, String secret, byte[] body) {
		String url = KuaipanContext.BASE_URL + path;
		String query = OAuth.signedQuery(method, url, params, KuaipanContext.CONSUMER_KEY, KuaipanContext.CONSUMER_SECRET, key, secret);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + query).openConnection();
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/octet-stream");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			String response = status == HttpURLConnection.HTTP_OK ? new String(read(conn.getInputStream()), "UTF-8") : null;
			conn.disconnect();
			return response;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		try {
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	private static JSONObject toJson(String response) {
		if (response == null) {
			return null;
		}
		try {
			return new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getTokenKey() {
		return tokenKey;
	}

	public String getTokenSecrect() {
		return tokenSecrect;
	}

	public String getAccessTokenKey() {
		return accessTokenKey;
	}

	public void setAccessTokenKey(String accessTokenKey) {
		this.accessTokenKey = accessTokenKey;
	}

	public String getAccessTokenSecrect() {
		return accessTokenSecrect;
	}

	public void setAccessTokenSecrect(String accessTokenSecrect) {
		this.accessTokenSecrect = accessTokenSecrect;
	}
}
