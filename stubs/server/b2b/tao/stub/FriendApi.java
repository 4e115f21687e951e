// Stand-in for the app's server: friend.php (friends and location sharing).
package b2b.tao.stub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Friends are keyed by mobile: a friendship is two "friend" records (user, friend), a request or
 * its answer is a "msg" record (from, to, type invite|add|refuse, time) shown to "to", a server
 * SMS is a "smsinvite" record. A user's shared position is geo_x (latitude), geo_y (longitude),
 * "0","0" when hidden.
 */
public class FriendApi extends Api {

	static final String[] FRIEND_KEYS = { "name", "mobile", "pic", "geo_x", "geo_y", "position", "sex", "category",
			"company", "addr", "speciality", "wanttoknow" };

	@Override
	String handle(String action, StubServer.Request r) {
		Map<String, String> me = Store.user(r.get("token"));
		if (me == null) {
			return err("请先登录");
		}
		String mobile = r.get("mobile");
		Map<String, String> other = mobile.length() == 0 ? null : Store.find("user", "mobile", mobile);
		switch (action) {
		case "friends":
			return friends(me, toInt(r.get("previous"), 0), toInt(r.get("next"), 0));
		case "getfriend":
			return other == null ? err("没有该用户") : json(pick(other, FRIEND_KEYS));
		case "match":
			return match(me, r.get("text"));
		case "isfriend":
			return json(obj("isregisted", other == null ? "no" : "yes", "isfriend",
					isFriend(me, mobile) ? "yes" : "no"));
		case "invite":
			return invite(me, other);
		case "smsinvite":
			return smsInvite(r.get("from"), r.get("to"), r.get("text"));
		case "delete":
			if (!isFriend(me, mobile)) {
				return err("对方不是你的好友");
			}
			removeFriend(me.get("mobile"), mobile);
			removeFriend(mobile, me.get("mobile"));
			return json(obj("mobile", mobile));
		case "msgs":
			return msgs(me);
		case "addfriend":
			return answer(me, r.get("from"), "add");
		case "refuse":
			return answer(me, r.get("from"), "refuse");
		case "delmsg":
			return delMsg(me, r.get("from"), r.get("to"), r.get("type"));
		case "setgeo":
			me.put("geo_x", r.get("geo_x"));
			me.put("geo_y", r.get("geo_y"));
			return json(pick(me, "geo_x", "geo_y"));
		default:
			return unknown();
		}
	}

	private static boolean isFriend(Map<String, String> me, String mobile) {
		for (Map<String, String> f : Store.table("friend")) {
			if (f.get("user").equals(me.get("mobile")) && f.get("friend").equals(mobile)) {
				return true;
			}
		}
		return false;
	}

	private static void removeFriend(String user, String friend) {
		for (Iterator<Map<String, String>> it = Store.table("friend").iterator(); it.hasNext();) {
			Map<String, String> f = it.next();
			if (f.get("user").equals(user) && f.get("friend").equals(friend)) {
				it.remove();
			}
		}
	}

	/** The friends in [previous, next), with their positions. */
	private String friends(Map<String, String> me, int previous, int next) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> f : Store.table("friend")) {
			Map<String, String> user = Store.find("user", "mobile", f.get("friend"));
			if (f.get("user").equals(me.get("mobile")) && user != null) {
				list.add(pick(user, FRIEND_KEYS));
			}
		}
		List<Object> page = list.subList(Math.min(previous, list.size()), Math.min(Math.max(previous, next), list.size()));
		return json(obj("friend", page));
	}

	/** Other users with a mobile whose name, mobile or account holds the text. */
	private String match(Map<String, String> me, String text) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> user : Store.table("user")) {
			if (text.length() > 0 && user.get("mobile").length() > 0
					&& !user.get("mobile").equals(me.get("mobile")) && (user.get("name").contains(text)
					|| user.get("mobile").contains(text) || user.get("account").contains(text))) {
				list.add(pick(user, FRIEND_KEYS));
			}
		}
		return json(obj("users", list));
	}

	/** A friend request to a registered user who is not yet a friend; a repeated request replaces the old one. */
	private String invite(Map<String, String> me, Map<String, String> other) {
		if (other == null) {
			return err("该号码还未注册");
		}
		if (other.get("mobile").equals(me.get("mobile"))) {
			return err("不能加自己");
		}
		if (isFriend(me, other.get("mobile"))) {
			return err("你们已是好友");
		}
		removeMsg(me.get("mobile"), other.get("mobile"), "invite");
		Store.table("msg").add(msg(me.get("mobile"), other.get("mobile"), "invite"));
		return json(obj("mobile", other.get("mobile")));
	}

	/** The server sends the invitation text by SMS: here it is kept. */
	private String smsInvite(String from, String to, String text) {
		if (to.length() == 0) {
			return err("号码不能为空");
		}
		Map<String, String> sms = msg(from, to, "sms");
		sms.put("text", text);
		Store.table("smsinvite").add(sms);
		return json(obj("to", to));
	}

	/** The requests and answers sent to me, each with its sender's name and picture. */
	private String msgs(Map<String, String> me) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> m : Store.table("msg")) {
			Map<String, String> from = Store.find("user", "mobile", m.get("from"));
			if (m.get("to").equals(me.get("mobile")) && from != null) {
				Map<String, Object> item = pick(from, "pic", "name");
				item.putAll(pick(m, "from", "to", "time", "type"));
				list.add(item);
			}
		}
		return json(obj("count", String.valueOf(list.size()), "msgs", list));
	}

	/** Accepts ("add") or refuses a pending request from the mobile; the sender is told by a message. */
	private String answer(Map<String, String> me, String from, String type) {
		if (!removeMsg(from, me.get("mobile"), "invite")) {
			return err("没有该好友请求");
		}
		if (type.equals("add") && !isFriend(me, from)) {
			Store.table("friend").add(friend(me.get("mobile"), from));
			Store.table("friend").add(friend(from, me.get("mobile")));
		}
		Store.table("msg").add(msg(me.get("mobile"), from, type));
		return json(obj("from", from));
	}

	private String delMsg(Map<String, String> me, String from, String to, String type) {
		if (!to.equals(me.get("mobile")) || !removeMsg(from, to, type)) {
			return err("没有该消息");
		}
		return json(obj("from", from));
	}

	private static boolean removeMsg(String from, String to, String type) {
		boolean found = false;
		for (Iterator<Map<String, String>> it = Store.table("msg").iterator(); it.hasNext();) {
			Map<String, String> m = it.next();
			if (m.get("from").equals(from) && m.get("to").equals(to) && m.get("type").equals(type)) {
				it.remove();
				found = true;
			}
		}
		return found;
	}

	private static Map<String, String> msg(String from, String to, String type) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("from", from);
		m.put("to", to);
		m.put("type", type);
		m.put("time", Store.now());
		return m;
	}

	private static Map<String, String> friend(String user, String friend) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("user", user);
		f.put("friend", friend);
		return f;
	}
}
