/*
 * Sends Weibo friendship requests. create gathers uid, screen_name and the access token into form
 * parameters and starts a new thread, which posts them and hands the outcome to the
 * RequestListener. post reads the error stream for statuses of 400 or more, then picks
 * onIOException, onError or onComplete.
 */
package b2b.tao.weibo.api;

import b2b.tao.common.Utility;
import b2b.tao.weibo.net.RequestListener;
import b2b.tao.weibo.sdk.Oauth2AccessToken;
import b2b.tao.weibo.sdk.WeiboException;
import b2b.tao.weibo.sdk.WeiboParameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Weibo's friendships API. Each request runs on its own thread and answers through the listener
 * on that thread.
 */
public class FriendshipsAPI {

	/**
	 * This field is public and not final, so other code can change it; create's thread reads it
	 * when it runs, building the URL at that moment.
	 */
	public static String API_SERVER = "https://api.weibo.com/2";

	private Oauth2AccessToken accessToken;

	public FriendshipsAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * 关注一个用户
	 */
	public void create(long uid, String screen_name, final RequestListener listener) {
		final WeiboParameters params = new WeiboParameters();
		params.add("uid", String.valueOf(uid));
		params.add("screen_name", screen_name);
		// The token is read when create is called, not when the thread runs.
		params.add("access_token", accessToken.getToken());
		new Thread() {
			public void run() {
				post(API_SERVER + "/friendships/create.json", params, listener);
			}
		}.start();
	}

	private void post(String url, WeiboParameters params, RequestListener listener) {
		String response;
		int status;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(Utility.encodeUrl(params).getBytes("UTF-8"));
			out.close();
			status = conn.getResponseCode();
			// getErrorStream can return null; the loop's in != null check then yields an empty
			// body instead of an exception.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while (in != null && (n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			conn.disconnect();
			response = bytes.toString("UTF-8");
		} catch (IOException e) {
			// One listener method runs per request: onIOException here, otherwise onError or
			// onComplete below.
			listener.onIOException(e);
			return;
		}
		// Weibo answers an error with a JSON body holding error_code.
		if (status != HttpURLConnection.HTTP_OK || response.contains("\"error_code\"")) {
			listener.onError(new WeiboException(response));
		} else {
			listener.onComplete(response);
		}
	}
}
