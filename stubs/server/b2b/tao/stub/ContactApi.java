// Stand-in for the app's server: contact.php (the user's favourite companies).
package b2b.tao.stub;

import java.util.List;
import java.util.Map;

public class ContactApi extends Api {

	@Override
	String handle(String action, StubServer.Request r) {
		switch (action) {
		case "collect":
			return collect(Store.user(r.get("token")), r.get("companyid"));
		default:
			return unknown();
		}
	}

	/** Adds a company to the user's favourites, once. */
	private String collect(Map<String, String> user, String companyId) {
		if (user == null) {
			return err("请先登录");
		}
		if (Store.find("company", "id", companyId) == null) {
			return err("没有找到该企业");
		}
		List<Map<String, String>> favourites = Store.favourites(user);
		for (Map<String, String> favourite : favourites) {
			if (companyId.equals(favourite.get("companyid"))) {
				return err("已经收藏过该企业");
			}
		}
		Map<String, String> favourite = new java.util.LinkedHashMap<String, String>();
		favourite.put("id", Store.newId());
		favourite.put("companyid", companyId);
		favourite.put("time", Store.now());
		favourites.add(favourite);
		return json(obj("collect", "ok", "count", String.valueOf(favourites.size())));
	}
}
