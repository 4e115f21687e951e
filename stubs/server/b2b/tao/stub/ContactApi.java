// Stand-in for the app's server: contact.php (the user's favourite companies).
package b2b.tao.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactApi extends Api {

	@Override
	String handle(String action, StubServer.Request r) {
		switch (action) {
		case "collect":
			return collect(Store.user(r.get("token")), r.get("companyid"));
		case "list":
			return list(Store.user(r.get("token")), toInt(r.get("previous"), 0), toInt(r.get("next"), 0));
		case "delete":
			return delete(Store.user(r.get("token")), r.get("id"));
		default:
			return unknown();
		}
	}

	/**
	 * The favourites [previous, next), newest first, with the company's fields and the count of all
	 * ((0,0) for the count). type "0" (an outgoing call) lets the app show the last call time.
	 */
	private String list(Map<String, String> user, int previous, int next) {
		if (user == null) {
			return err("请先登录");
		}
		List<Map<String, String>> favourites = Store.favourites(user);
		List<Object> contact = new ArrayList<Object>();
		for (int i = favourites.size() - 1 - previous; i >= 0 && i > favourites.size() - 1 - next; i--) {
			Map<String, String> company = Store.find("company", "id", favourites.get(i).get("companyid"));
			Map<String, String> city = Store.find("city", "id", company.get("city"));
			Map<String, Object> item = company(company, "name", "category", "contactor", "position", "corporation",
					"address", "tel", "fax", "mobile", "email", "postcode");
			item.put("id", Integer.valueOf(favourites.get(i).get("id")));
			item.put("company_id", Integer.valueOf(company.get("id")));
			item.put("geo_x", company.get("geox"));
			item.put("geo_y", company.get("geoy"));
			item.put("city", city == null ? "" : city.get("name"));
			item.put("type", "0");
			contact.add(item);
		}
		return json(obj("count", String.valueOf(favourites.size()), "contact", contact));
	}

	/** Removes one favourite by its id. */
	private String delete(Map<String, String> user, String id) {
		if (user == null) {
			return err("请先登录");
		}
		for (Map<String, String> favourite : Store.favourites(user)) {
			if (favourite.get("id").equals(id)) {
				Store.favourites(user).remove(favourite);
				return json(obj("delete", "ok"));
			}
		}
		return err("没有找到该收藏");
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
