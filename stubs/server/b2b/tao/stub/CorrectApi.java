// Stand-in for the app's server: correct.php (company corrections).
package b2b.tao.stub;

public class CorrectApi extends Api {

	@Override
	String handle(String action, StubServer.Request r) {
		switch (action) {
		case "addcompany":
			return addCompany(Store.user(r.get("token")), r);
		case "addcompanyurl":
			return addUrl(Store.user(r.get("token")), r.get("url"));
		case "modifycompany":
			return modifyCompany(r);
		default:
			return unknown();
		}
	}

	/** A company the user submits (typed in, or a photo with its address); kept for review. */
	private String addCompany(java.util.Map<String, String> user, StubServer.Request r) {
		if (user == null) {
			return err("请先登录");
		}
		if (r.get("companyname").length() == 0) {
			return err("请填写公司名称");
		}
		java.util.Map<String, String> company = new java.util.LinkedHashMap<String, String>();
		company.put("id", Store.newId());
		company.put("userid", user.get("id"));
		for (String key : new String[] { "companyname", "address", "contact", "tel", "description", "type" }) {
			company.put(key, r.get(key));
		}
		company.put("picsize", "inpic".equals(r.get("type")) ? String.valueOf(r.body.length) : "0");
		Store.table("addcompany").add(company);
		return json(obj("addcompany", "ok"));
	}

	/** A correction of a company: the edited fields (type "0") or a free text (type "2"); kept for review. */
	private String modifyCompany(StubServer.Request r) {
		if (Store.find("company", "id", r.get("id")) == null) {
			return err("没有找到该企业");
		}
		if ("2".equals(r.get("type")) ? r.get("other").length() == 0
				: r.get("name").length() == 0 || r.get("address").length() == 0 || r.get("tel").length() == 0) {
			return err("请填写完整信息");
		}
		java.util.Map<String, String> user = Store.user(r.get("token"));
		java.util.Map<String, String> correction = new java.util.LinkedHashMap<String, String>();
		correction.put("id", Store.newId());
		correction.put("companyid", r.get("id"));
		correction.put("userid", user == null ? "" : user.get("id"));
		for (String key : new String[] { "type", "name", "address", "contactor", "tel", "other" }) {
			correction.put(key, r.get(key));
		}
		correction.put("time", Store.now());
		Store.table("correction").add(correction);
		return json(obj("modifycompany", "ok"));
	}

	/** A company's web address the user submits; kept for review. */
	private String addUrl(java.util.Map<String, String> user, String url) {
		if (user == null) {
			return err("请先登录");
		}
		if (url.length() == 0) {
			return err("请输入网址");
		}
		java.util.Map<String, String> record = new java.util.LinkedHashMap<String, String>();
		record.put("id", Store.newId());
		record.put("userid", user.get("id"));
		record.put("url", url);
		Store.table("addurl").add(record);
		return json(obj("addcompanyurl", "ok"));
	}
}
