// Stand-in for Weibo (OAuth2 implicit-grant authorise page and friendships/create), answering FollowBlogActivity and b2b.tao.weibo.api.FriendshipsAPI.
package b2b.tao.stub;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Paths (after the base URL): oauth2/authorize, 2/friendships/create.json. The authorise page
 * asks for a user name and redirects to redirect_uri with a token in the fragment; a follow is
 * recorded per user, and following the same uid twice answers error 20506. The state is kept in Store.
 */
public class WeiboStub {

	private static final long EXPIRES_IN = 7 * 24 * 3600;

	public static synchronized String handle(String path, Map<String, String> params, byte[] body) {
		if (path.endsWith("/oauth2/authorize")) {
			String redirect = params.get("redirect_uri");
			if (redirect == null || params.get("client_id") == null || !"token".equals(params.get("response_type"))) {
				return "<html><body>error: invalid_request</body></html>";
			}
			String user = params.get("user_name");
			if (user == null || user.length() == 0) {
				StringBuilder form = new StringBuilder("<html><body><form action=\"authorize\" method=\"get\">");
				for (String key : new String[] { "client_id", "response_type", "redirect_uri", "display" }) {
					if (params.get(key) != null) {
						form.append("<input type=\"hidden\" name=\"").append(key).append("\" value=\"").append(params.get(key)).append("\"/>");
					}
				}
				return form.append("微博账号 <input name=\"user_name\"/> <input type=\"submit\" value=\"授权\"/></form></body></html>").toString();
			}
			String next = Store.newId();
			Map<String, String> token = new HashMap<String, String>();
			token.put("token", "wt" + next);
			token.put("user", user);
			Store.table("weibotoken").add(token);
			String target = redirect + "#access_token=wt" + next + "&expires_in=" + EXPIRES_IN + "&refresh_token=wr" + next;
			return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + target + "\"/></head><body></body></html>";
		}
		if (path.endsWith("/friendships/create.json")) {
			Map<String, String> form = form(params, body);
			Map<String, String> token = Store.find("weibotoken", "token", form.get("access_token"));
			if (token == null) {
				return error(21332, "invalid_access_token");
			}
			String uid = form.get("uid");
			if (uid == null) {
				return error(10016, "miss required parameter (uid)");
			}
			if (follows(token.get("user"), Long.parseLong(uid))) {
				return error(20506, "already followed");
			}
			Map<String, String> follow = new HashMap<String, String>();
			follow.put("user", token.get("user"));
			follow.put("uid", uid);
			Store.table("weibofollow").add(follow);
			return "{\"id\":" + uid + ",\"screen_name\":\"" + form.get("screen_name") + "\",\"following\":true}";
		}
		return null;
	}

	/** Whether the user who authorised on the page follows uid. */
	public static synchronized boolean follows(String user, long uid) {
		for (Map<String, String> follow : Store.table("weibofollow")) {
			if (follow.get("user").equals(user) && follow.get("uid").equals(String.valueOf(uid))) {
				return true;
			}
		}
		return false;
	}

	/** The query parameters with the form-encoded body's added. */
	private static Map<String, String> form(Map<String, String> params, byte[] body) {
		Map<String, String> form = new HashMap<String, String>(params);
		if (body != null && body.length > 0) {
			try {
				for (String pair : new String(body, "UTF-8").split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return form;
	}

	private static String error(int code, String message) {
		return "{\"error\":\"" + message + "\",\"error_code\":" + code + ",\"request\":\"/2/friendships/create.json\"}";
	}
}
