// Stand-in for the app's server: export.php (export quota, mail and follow).
package b2b.tao.stub;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExportApi extends Api {

	/** The profile card's fields; all filled in earns one export. */
	private static final String[] PROFILE = { "name", "category", "company", "addr", "position", "speciality",
			"wanttoknow" };

	@Override
	String handle(String action, StubServer.Request r) {
		Map<String, String> user = Store.user(r.get("token"));
		switch (action) {
		case "limit":
			return limit(user);
		case "sendmail":
			return sendMail(user, r.get("mail"), r.get("filename"), r.body);
		case "attention":
			return attention(user);
		default:
			return unknown();
		}
	}

	/**
	 * The exports a user has earned with the app's tasks: a completed profile, the Weibo follow, 5
	 * friends and a 10-day login streak one each, and one for each company and URL submitted.
	 */
	private String limit(Map<String, String> user) {
		if (user == null) {
			return err("请先登录");
		}
		String id = user.get("id");
		int info = 1;
		for (String key : PROFILE) {
			if (user.get(key).length() == 0) {
				info = 0;
			}
		}
		int attention = Store.find("attention", "userid", id) == null ? 0 : 1;
		int friendCount = user.get("mobile").length() == 0 ? 0 : count("friend", "user", user.get("mobile"));
		int friend = friendCount >= 5 ? 1 : 0;
		int streak = loginDays(id) >= 10 ? 1 : 0;
		int companies = count("addcompany", "userid", id);
		int urls = count("addurl", "userid", id);
		Map<String, Object> limit = obj("base", "0", "info", String.valueOf(info), "friend", String.valueOf(friend),
				"corrent", "0", "addcompany", String.valueOf(companies), "addurl", String.valueOf(urls), "comment",
				"0", "attention", String.valueOf(attention));
		int sum = info + attention + friend + streak + companies + urls;
		return json(obj("exportlimit", limit, "friendcount", String.valueOf(friendCount), "sum", String.valueOf(sum)));
	}

	/** The CSV goes to the user's mailbox; the server keeps what it sent. */
	private String sendMail(Map<String, String> user, String mail, String fileName, byte[] file) {
		if (user == null) {
			return err("请先登录");
		}
		if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return err("邮箱地址不正确");
		}
		if (file.length == 0) {
			return err("附件为空");
		}
		Map<String, String> sent = new LinkedHashMap<String, String>();
		sent.put("id", Store.newId());
		sent.put("userid", user.get("id"));
		sent.put("mail", mail);
		sent.put("filename", fileName);
		sent.put("content", new String(file, java.nio.charset.StandardCharsets.UTF_8));
		sent.put("time", Store.now());
		Store.table("mail").add(sent);
		return json(obj("sendmail", "ok"));
	}

	/** The follow on Weibo counts once per user. */
	private String attention(Map<String, String> user) {
		if (user == null) {
			return err("请先登录");
		}
		if (Store.find("attention", "userid", user.get("id")) == null) {
			Map<String, String> record = new LinkedHashMap<String, String>();
			record.put("userid", user.get("id"));
			record.put("time", Store.now());
			Store.table("attention").add(record);
		}
		return json(obj("attention", "ok"));
	}

	/** Notes the day of a login, once a day, for the login streak. */
	static void loggedIn(Map<String, String> user) {
		String today = Store.day(new java.util.Date());
		for (Map<String, String> login : Store.table("login")) {
			if (user.get("id").equals(login.get("userid")) && today.equals(login.get("day"))) {
				return;
			}
		}
		Map<String, String> login = new LinkedHashMap<String, String>();
		login.put("userid", user.get("id"));
		login.put("day", today);
		Store.table("login").add(login);
	}

	private static int count(String type, String key, String value) {
		int count = 0;
		for (Map<String, String> record : Store.table(type)) {
			if (value.equals(record.get(key))) {
				count++;
			}
		}
		return count;
	}

	/** Consecutive days up to today on which the user logged in. */
	private static int loginDays(String id) {
		List<Map<String, String>> logins = Store.table("login");
		Calendar day = Calendar.getInstance();
		int days = 0;
		while (true) {
			String date = Store.day(day.getTime());
			boolean found = false;
			for (Map<String, String> login : logins) {
				if (id.equals(login.get("userid")) && date.equals(login.get("day"))) {
					found = true;
				}
			}
			if (!found) {
				return days;
			}
			days++;
			day.add(Calendar.DAY_OF_MONTH, -1);
		}
	}
}
