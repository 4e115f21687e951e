// Stand-in for the Kuaipan cloud disk (OAuth 1.0 tokens, authorise page, account info, upload), answering b2b.tao.kuaipan.api.MyKuaipanSync.
package b2b.tao.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths (after the base URL): open/requestToken, open/authorize, open/accessToken, 1/account_info,
 * 1/fileops/upload_file. Request tokens wait for a user to authorise them on the page; the
 * verifier then buys one access token; uploads are kept in memory per user and path.
 */
public class KuaipanStub {

	private static final long QUOTA_TOTAL = 2L * 1024 * 1024 * 1024;
	private static final long MAX_FILE_SIZE = 300L * 1024 * 1024;

	/** request token -> {secret, callback, user, verifier} */
	private static final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
	/** access token -> user */
	private static final Map<String, String> accessTokens = new HashMap<String, String>();
	private static final List<String> users = new ArrayList<String>();
	/** user + path -> content */
	private static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private static int next;

	public static synchronized String handle(String path, Map<String, String> params, byte[] body) {
		if (path.endsWith("/open/requestToken")) {
			next++;
			requestTokens.put("rt" + next, new String[] { "rs" + next, params.get("oauth_callback"), null, null });
			return "{\"oauth_token\":\"rt" + next + "\",\"oauth_token_secret\":\"rs" + next + "\",\"oauth_callback_confirmed\":true}";
		}
		if (path.endsWith("/open/authorize")) {
			String token = params.get("oauth_token");
			String[] request = requestTokens.get(token);
			if (request == null) {
				return "<html><body>授权请求无效</body></html>";
			}
			String user = params.get("user_name");
			if (user == null || user.length() == 0) {
				return "<html><body><form action=\"authorize\" method=\"get\">"
						+ "<input type=\"hidden\" name=\"oauth_token\" value=\"" + token + "\"/>"
						+ "快盘账号 <input name=\"user_name\"/> <input type=\"submit\" value=\"授权\"/></form></body></html>";
			}
			next++;
			request[2] = user;
			request[3] = "v" + next;
			String callback = request[1] + (request[1].contains("?") ? "&" : "?") + "oauth_token=" + token
					+ "&oauth_verifier=" + request[3];
			return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + callback + "\"/></head><body></body></html>";
		}
		if (path.endsWith("/open/accessToken")) {
			String token = params.get("oauth_token");
			String[] request = requestTokens.get(token);
			if (request == null || request[3] == null || !request[3].equals(params.get("oauth_verifier"))) {
				return error("invalid verifier");
			}
			requestTokens.remove(token);
			next++;
			accessTokens.put("at" + next, request[2]);
			if (!users.contains(request[2])) {
				users.add(request[2]);
			}
			return "{\"oauth_token\":\"at" + next + "\",\"oauth_token_secret\":\"as" + next + "\",\"user_id\":"
					+ (users.indexOf(request[2]) + 1) + "}";
		}
		String user = accessTokens.get(params.get("oauth_token"));
		if (user == null) {
			return error("invalid access token");
		}
		if (path.endsWith("/1/account_info")) {
			long used = 0;
			for (Map.Entry<String, byte[]> file : files.entrySet()) {
				if (file.getKey().startsWith(user + ":")) {
					used += file.getValue().length;
				}
			}
			return "{\"max_file_size\":" + MAX_FILE_SIZE + ",\"user_id\":" + (users.indexOf(user) + 1) + ",\"user_name\":\""
					+ quote(user) + "\",\"quota_total\":" + QUOTA_TOTAL
					+ ",\"quota_used\":" + used + "}";
		}
		if (path.endsWith("/1/fileops/upload_file")) {
			String name = params.get("path");
			if (name == null || body == null) {
				return error("missing file");
			}
			files.put(user + ":" + name, body);
			return "{\"path\":\"" + quote(name) + "\",\"size\":" + body.length + ",\"type\":\"file\"}";
		}
		return null;
	}

	/** The file a user uploaded to path (e.g. "/taokebao_export.csv"), or null. */
	public static synchronized byte[] file(String user, String path) {
		return files.get(user + ":" + path);
	}

	private static String quote(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static String error(String msg) {
		return "{\"msg\":\"" + msg + "\"}";
	}
}
