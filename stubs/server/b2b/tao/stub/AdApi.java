// Stand-in for the app's server: ad.php (ad slots).
package b2b.tao.stub;

import java.util.Map;

public class AdApi extends Api {

	@Override
	String handle(String action, StubServer.Request r) {
		switch (action) {
		case "get":
			return get(r.get("id"), r.get("keyword"), r.base);
		default:
			return unknown();
		}
	}

	/** The ad of a slot: for the keyword when the slot has one for it, else the slot's general one; URLs on this server. */
	private String get(String id, String keyword, String base) {
		Map<String, String> found = null;
		for (Map<String, String> ad : Store.table("ad")) {
			if (id.equals(ad.get("id")) && (keyword.equals(ad.get("keyword")) || found == null && ad.get("keyword").length() == 0)) {
				found = ad;
			}
		}
		if (found == null) {
			return err("暂无广告");
		}
		return json(obj("picurl", base + found.get("picurl"), "url", base + found.get("url")));
	}
}
