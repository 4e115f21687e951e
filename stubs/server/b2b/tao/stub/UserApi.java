// Stand-in for the app's server: user.php (login, registration, SMS codes, profile, sales talk).
package b2b.tao.stub;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UserApi extends Api {

	/** The profile keys that JsonUtils.pauseJsonToUser reads. */
	static final String[] PROFILE_KEYS = { "id", "name", "mobile", "sex", "category", "company", "addr", "geo_x",
			"geo_y", "pic", "position", "speciality", "wanttoknow" };

	@Override
	String handle(String action, StubServer.Request r) {
		switch (action) {
		case "login":
			return login(r.get("account"), r.get("pwd"));
		case "getbindmobile":
			return getBindMobile(r.get("account"), r.get("pwd"));
		case "isregister":
			return json(obj("isregister", String.valueOf(Store.find("user", "mobile", r.get("mobile")) != null)));
		case "getbinduser":
			return getBindUser(r.get("mobile"));
		case "getauth":
			return getAuth(r.get("mobile"));
		case "register":
			return register(r.get("mobile"), r.get("pwd"), r.get("name"), r.get("auth"));
		case "bindmobile":
			return bindMobile(r.get("account"), r.get("pwd"), r.get("auth"), r.get("mobile"));
		case "resetpwd":
			return resetPwd(r.get("auth"), r.get("pwd"));
		case "getself":
			return getself(Store.user(r.get("token")));
		case "modify":
			return modify(Store.user(r.get("token")), r);
		case "getscore":
			return getScore(Store.user(r.get("token")));
		case "setheadpic":
			return setHeadpic(Store.user(r.get("token")), r.body, r.base);
		case "feedback":
			return opinion(Store.user(r.get("token")), r.get("content"));
		case "feedbacklist":
			return feedbackList();
		default:
			return unknown();
		}
	}

	/** Login by mobile: the password must match; the reply holds a new session token. */
	private String login(String mobile, String pwd) {
		Map<String, String> user = Store.find("user", "mobile", mobile);
		if (mobile.length() == 0 || user == null || !user.get("pwd").equals(pwd)) {
			return err("手机号或密码错误");
		}
		ExportApi.loggedIn(user);
		return json(obj("token", Store.newToken(user)));
	}

	/** Login by user name: the reply holds the bound mobile ("" when none) and the user id as mid. */
	private String getBindMobile(String account, String pwd) {
		Map<String, String> user = Store.find("user", "account", account);
		if (account.length() == 0 || user == null || !user.get("pwd").equals(pwd)) {
			return err("用户名或密码错误");
		}
		ExportApi.loggedIn(user);
		return json(obj("mobile", user.get("mobile"), "token", Store.newToken(user), "mid", user.get("id")));
	}

	/** The user bound to a mobile; err_des when there is none (the app goes on registering then). */
	private String getBindUser(String mobile) {
		Map<String, String> user = Store.find("user", "mobile", mobile);
		if (mobile.length() == 0 || user == null) {
			return err("该手机号未绑定用户");
		}
		return json(pick(user, "id", "account"));
	}

	/** Sends an SMS code: the server keeps it for the mobile and the reply hands it to the app. */
	private String getAuth(String mobile) {
		if (mobile.length() == 0) {
			return err("请填写手机号");
		}
		Map<String, String> sms = Store.find("auth", "mobile", mobile);
		if (sms == null) {
			sms = new LinkedHashMap<String, String>();
			sms.put("mobile", mobile);
			Store.table("auth").add(sms);
		}
		sms.put("code", String.valueOf(100000 + new Random().nextInt(900000)));
		return json(obj("auth", sms.get("code")));
	}

	/** Takes the SMS code sent to the mobile (a code is used once); false when it does not match. */
	private static boolean useAuth(String mobile, String code) {
		Map<String, String> sms = Store.find("auth", "mobile", mobile);
		if (sms == null || code.length() == 0 || !code.equals(sms.get("code"))) {
			return false;
		}
		Store.table("auth").remove(sms);
		return true;
	}

	private String register(String mobile, String pwd, String name, String auth) {
		if (Store.find("user", "mobile", mobile) != null) {
			return err("该手机号已经注册过");
		}
		if (!useAuth(mobile, auth)) {
			return err("验证码不正确");
		}
		int id = 0;
		for (Map<String, String> user : Store.table("user")) {
			id = Math.max(id, toInt(user.get("id"), 0));
		}
		Map<String, String> user = new LinkedHashMap<String, String>();
		for (String key : PROFILE_KEYS) {
			user.put(key, "");
		}
		user.put("id", String.valueOf(id + 1));
		user.put("mobile", mobile);
		user.put("account", "");
		user.put("pwd", pwd);
		user.put("name", name);
		user.put("score", "0");
		Store.table("user").add(user);
		return json(obj("userid", user.get("id")));
	}

	/** Binds a mobile to a user-name account and logs it in. */
	private String bindMobile(String account, String pwd, String auth, String mobile) {
		Map<String, String> user = Store.find("user", "account", account);
		if (account.length() == 0 || user == null || !user.get("pwd").equals(pwd)) {
			return err("用户名或密码错误");
		}
		if (Store.find("user", "mobile", mobile) != null) {
			return err("该手机号已经注册过");
		}
		if (!useAuth(mobile, auth)) {
			return err("验证码不正确");
		}
		user.put("mobile", mobile);
		ExportApi.loggedIn(user);
		return json(obj("token", Store.newToken(user)));
	}

	/** A new password for the user whose mobile the code was sent to. */
	private String resetPwd(String auth, String pwd) {
		Map<String, String> sms = Store.find("auth", "code", auth);
		Map<String, String> user = sms == null ? null : Store.find("user", "mobile", sms.get("mobile"));
		if (user == null || !useAuth(user.get("mobile"), auth)) {
			return err(sms == null ? "验证码不正确" : "该手机号未注册");
		}
		user.put("pwd", pwd);
		return json(obj("mobile", user.get("mobile")));
	}

	private String getself(Map<String, String> user) {
		if (user == null) {
			return err("请先登录");
		}
		return json(pick(user, PROFILE_KEYS));
	}

	/** The profile card's edit: every editable field is sent; the reply is the stored profile. */
	private String modify(Map<String, String> user, StubServer.Request r) {
		if (user == null) {
			return err("请先登录");
		}
		for (String key : new String[] { "name", "sex", "category", "company", "addr", "position", "speciality",
				"wanttoknow" }) {
			user.put(key, r.get(key));
		}
		return json(pick(user, PROFILE_KEYS));
	}

	private String getScore(Map<String, String> user) {
		if (user == null) {
			return err("请先登录");
		}
		return json(obj("score", user.get("score")));
	}

	/** Stores the uploaded picture (the raw body) as the user's avatar, served back at the headpic URL. */
	private String setHeadpic(Map<String, String> user, byte[] picture, String base) {
		if (user == null) {
			return err("请先登录");
		}
		if (picture.length == 0) {
			return err("没有收到图片");
		}
		Map<String, String> headpic = new LinkedHashMap<String, String>();
		headpic.put("path", "headpic/" + user.get("id") + "_" + Store.newId() + ".png");
		headpic.put("data", Base64.getEncoder().encodeToString(picture));
		Store.table("headpic").add(headpic);
		user.put("pic", base + headpic.get("path"));
		return json(obj("headpic", user.get("pic")));
	}

	/** An avatar stored by setheadpic, or null when the path is none. */
	static byte[] headpic(String path) {
		synchronized (Store.class) {
			Map<String, String> headpic = Store.find("headpic", "path", path);
			return headpic == null ? null : Base64.getDecoder().decode(headpic.get("data"));
		}
	}

	/** Feedback from the settings screen, kept with its sender; the reply is the XML FeedbackBean reads. */
	private String opinion(Map<String, String> user, String content) {
		boolean empty = content.trim().length() == 0;
		if (!empty) {
			Map<String, String> opinion = new LinkedHashMap<String, String>();
			opinion.put("userid", user == null ? "" : user.get("id"));
			opinion.put("content", content);
			opinion.put("time", Store.now());
			Store.table("opinion").add(opinion);
		}
		return "<root><error>" + empty + "</error><errorMsg>" + (empty ? "反馈内容为空" : "") + "</errorMsg><res>"
				+ !empty + "</res></root>";
	}

	/** The sales talk list of the home screen. */
	private String feedbackList() {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> item : Store.table("feedback")) {
			list.add(pick(item, "id", "name", "picurl", "desc"));
		}
		return json(obj("count", String.valueOf(list.size()), "feedback", list));
	}
}
