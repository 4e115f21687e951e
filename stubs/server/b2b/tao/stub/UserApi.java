// Stand-in for the app's server: user.php (login, profile, sales talk).
package b2b.tao.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserApi extends Api {

	/** The profile keys that JsonUtils.pauseJsonToUser reads. */
	static final String[] PROFILE_KEYS = { "id", "name", "mobile", "sex", "category", "company", "addr", "geo_x",
			"geo_y", "pic", "position", "speciality", "wanttoknow" };

	@Override
	String handle(String action, StubServer.Request r) {
		switch (action) {
		case "login":
			return login(r.get("account"), r.get("pwd"));
		case "getself":
			return getself(Store.user(r.get("token")));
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
		return json(obj("token", Store.newToken(user)));
	}

	private String getself(Map<String, String> user) {
		if (user == null) {
			return err("请先登录");
		}
		return json(pick(user, PROFILE_KEYS));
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
