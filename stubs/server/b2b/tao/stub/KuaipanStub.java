// Stand-in for the Kuaipan cloud disk (OAuth 1.0 tokens, authorise page, account info, upload), answering b2b.tao.kuaipan.api.MyKuaipanSync.
package b2b.tao.stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths (after the base URL): open/requestToken, open/authorize, open/accessToken, 1/account_info,
 * 1/fileops/upload_file. Request tokens wait for a user to authorise them on the page; the
 * verifier then buys one access token; uploads are kept per user and path. The state is kept in Store.
 */
public class KuaipanStub {

	private static final long QUOTA_TOTAL = 2L * 1024 * 1024 * 1024;
	private static final long MAX_FILE_SIZE = 300L * 1024 * 1024;

	/**
	 * Only oauth_token, and at the access step oauth_verifier, are checked here: the consumer key,
	 * timestamp, nonce and signature go unread, and the token secrets it hands out are never
	 * stored. An OAuth 1.0 provider, which the Kuaipan disk is, rejects a request whose signature
	 * does not verify.
	 */
	public static synchronized String handle(String path, Map<String, String> params, byte[] body) {
		if (path.endsWith("/open/requestToken")) {
			String next = Store.newId();
			Store.table("kuaipanrequest").add(record("token", "rt" + next, "callback", params.get("oauth_callback")));
			return "{\"oauth_token\":\"rt" + next + "\",\"oauth_token_secret\":\"rs" + next + "\",\"oauth_callback_confirmed\":true}";
		}
		if (path.endsWith("/open/authorize")) {
			String token = params.get("oauth_token");
			Map<String, String> request = Store.find("kuaipanrequest", "token", token);
			if (request == null) {
				return "<html><body>授权请求无效</body></html>";
			}
			String user = params.get("user_name");
			if (user == null || user.length() == 0) {
				return "<html><body><form action=\"authorize\" method=\"get\">"
						+ "<input type=\"hidden\" name=\"oauth_token\" value=\"" + token + "\"/>"
						+ "快盘账号 <input name=\"user_name\"/> <input type=\"submit\" value=\"授权\"/></form></body></html>";
			}
			request.put("user", user);
			request.put("verifier", "v" + Store.newId());
			String callback = request.get("callback") + (request.get("callback").contains("?") ? "&" : "?") + "oauth_token=" + token
					+ "&oauth_verifier=" + request.get("verifier");
			return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + callback + "\"/></head><body></body></html>";
		}
		if (path.endsWith("/open/accessToken")) {
			String token = params.get("oauth_token");
			Map<String, String> request = Store.find("kuaipanrequest", "token", token);
			if (request == null || request.get("verifier") == null || !request.get("verifier").equals(params.get("oauth_verifier"))) {
				return error("invalid verifier");
			}
			Store.table("kuaipanrequest").remove(request);
			String next = Store.newId();
			Store.table("kuaipanaccess").add(record("token", "at" + next, "user", request.get("user")));
			return "{\"oauth_token\":\"at" + next + "\",\"oauth_token_secret\":\"as" + next + "\",\"user_id\":"
					+ userId(request.get("user")) + "}";
		}
		Map<String, String> access = Store.find("kuaipanaccess", "token", params.get("oauth_token"));
		String user = access == null ? null : access.get("user");
		if (user == null) {
			return error("invalid access token");
		}
		if (path.endsWith("/1/account_info")) {
			long used = 0;
			for (Map<String, String> file : Store.table("kuaipanfile")) {
				if (file.get("user").equals(user)) {
					used += file.get("content").length();
				}
			}
			return "{\"max_file_size\":" + MAX_FILE_SIZE + ",\"user_id\":" + userId(user) + ",\"user_name\":\""
					+ quote(user) + "\",\"quota_total\":" + QUOTA_TOTAL
					+ ",\"quota_used\":" + used + "}";
		}
		if (path.endsWith("/1/fileops/upload_file")) {
			String name = params.get("path");
			if (name == null || body == null) {
				return error("missing file");
			}
			Map<String, String> old = find(user, name);
			if (old != null) {
				Store.table("kuaipanfile").remove(old);
			}
			Store.table("kuaipanfile").add(record("user", user, "path", name, "content", new String(body, StandardCharsets.ISO_8859_1)));
			return "{\"path\":\"" + quote(name) + "\",\"size\":" + body.length + ",\"type\":\"file\"}";
		}
		return null;
	}

	/** The file a user uploaded to path (e.g. "/taokebao_export.csv"), or null. */
	public static synchronized byte[] file(String user, String path) {
		Map<String, String> file = find(user, path);
		return file == null ? null : file.get("content").getBytes(StandardCharsets.ISO_8859_1);
	}

	private static Map<String, String> find(String user, String path) {
		for (Map<String, String> file : Store.table("kuaipanfile")) {
			if (file.get("user").equals(user) && file.get("path").equals(path)) {
				return file;
			}
		}
		return null;
	}

	/** An account's number: the disk numbers its accounts in the order they first authorised. */
	private static int userId(String user) {
		List<String> users = new ArrayList<String>();
		for (Map<String, String> access : Store.table("kuaipanaccess")) {
			if (!users.contains(access.get("user"))) {
				users.add(access.get("user"));
			}
		}
		return users.indexOf(user) + 1;
	}

	private static Map<String, String> record(String... keyValues) {
		Map<String, String> record = new HashMap<String, String>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			record.put(keyValues[i], keyValues[i + 1]);
		}
		return record;
	}

	private static String quote(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static String error(String msg) {
		return "{\"msg\":\"" + msg + "\"}";
	}
}
