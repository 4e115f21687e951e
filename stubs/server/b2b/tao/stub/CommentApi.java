// Stand-in for the app's server: comment.php (comments).
package b2b.tao.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommentApi extends Api {

	@Override
	String handle(String action, StubServer.Request r) {
		switch (action) {
		case "add":
			return add(Store.user(r.get("token")), r);
		case "list":
			return list(r.get("companyid"), r.get("type"), toInt(r.get("previous"), 0), toInt(r.get("next"), 0));
		default:
			return unknown();
		}
	}

	/** A comment of the user on a company (arrived, called or sold); a photo in the body is kept and served back at its picurl. */
	private String add(Map<String, String> user, StubServer.Request r) {
		if (user == null) {
			return err("请先登录");
		}
		if (Store.find("company", "id", r.get("companyid")) == null) {
			return err("没有找到该企业");
		}
		if (!Arrays.asList("arrived", "called", "sold").contains(r.get("type")) || r.get("content").length() == 0) {
			return err("评论内容不完整");
		}
		Map<String, String> comment = new LinkedHashMap<String, String>();
		comment.put("id", Store.newId());
		for (String key : new String[] { "companyid", "type", "content", "isok", "address" }) {
			comment.put(key, r.get(key));
		}
		comment.put("userid", user.get("id"));
		comment.put("updatetime", Store.now());
		comment.put("picurl", "");
		if (r.body.length > 0) {
			// served by the same lookup as the avatars (UserApi.headpic)
			Map<String, String> picture = new LinkedHashMap<String, String>();
			picture.put("path", "commentpic/" + comment.get("id") + ".png");
			picture.put("data", Base64.getEncoder().encodeToString(r.body));
			Store.table("headpic").add(picture);
			comment.put("picurl", r.base + picture.get("path"));
		}
		Store.table("comment").add(comment);
		return json(obj("add", "ok", "id", comment.get("id")));
	}

	/** A company's comments of one type, newest first, rows previous..next. */
	private String list(String companyId, String type, int previous, int next) {
		List<Object> comments = new ArrayList<Object>();
		for (Map<String, String> comment : Store.table("comment")) {
			if (comment.get("companyid").equals(companyId) && comment.get("type").equals(type)) {
				Map<String, String> user = Store.find("user", "id", comment.get("userid"));
				Map<String, Object> row = obj("username", user == null ? "" : user.get("name"));
				row.putAll(pick(comment, "content", "updatetime", "address"));
				row.put("userheadpic", user == null ? "" : user.get("pic"));
				row.put("picurl", comment.get("picurl"));
				comments.add(0, row);
			}
		}
		int from = Math.min(previous, comments.size());
		return json(obj("comments", comments.subList(from, Math.max(from, Math.min(next, comments.size())))));
	}
}
