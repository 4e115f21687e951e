// Stand-in for the app's server: company.php (hot lists, new-today count, tips, single company, registry record).
package b2b.tao.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class CompanyApi extends Api {

	@Override
	String handle(String action, StubServer.Request r) {
		switch (action) {
		case "hot":
			return hot(r.get("keyword"), toInt(r.get("count"), 10));
		case "newcount":
			return newCount();
		case "tip":
			return tip(r.get("text"));
		case "get":
			return get(r.get("id"));
		case "registry":
			return registry(r.get("companyid"));
		default:
			return unknown();
		}
	}

	/** The most viewed companies, those whose name or product holds the keyword when one is given. */
	private String hot(String keyword, int count) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> company : Store.table("company")) {
			if (company.get("name").contains(keyword) || company.get("product").contains(keyword)) {
				list.add(company);
			}
		}
		Collections.sort(list, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				return toInt(b.get("hits"), 0) - toInt(a.get("hits"), 0);
			}
		});
		List<Map<String, String>> page = list.subList(0, Math.min(count, list.size()));
		return companyList(page, page.size());
	}

	/** How many companies were added today. */
	private String newCount() {
		String today = Store.day(new Date());
		int count = 0;
		for (Map<String, String> company : Store.table("company")) {
			if (today.equals(company.get("added"))) {
				count++;
			}
		}
		return json(obj("count", String.valueOf(count)));
	}

	/** Company names and products that hold the text, at most 10. */
	private String tip(String text) {
		Set<String> tips = new LinkedHashSet<String>();
		if (text.length() > 0) {
			for (Map<String, String> company : Store.table("company")) {
				if (company.get("name").contains(text)) {
					tips.add(company.get("name"));
				}
				for (String product : company.get("product").split("[,，、]")) {
					if (product.contains(text)) {
						tips.add(product);
					}
				}
			}
		}
		List<String> list = new ArrayList<String>(tips).subList(0, Math.min(10, tips.size()));
		return json(obj("count", String.valueOf(list.size()), "tips", list));
	}

	/** One company, as a list of one; each view makes it hotter. */
	private String get(String id) {
		Map<String, String> company = Store.find("company", "id", id);
		if (company == null) {
			return err("没有找到该企业");
		}
		company.put("hits", String.valueOf(toInt(company.get("hits"), 0) + 1));
		return companyList(Collections.singletonList(company), 1);
	}

	/** The registry record: the bureau's own fields, the rest from the company. */
	private String registry(String companyId) {
		Map<String, String> company = Store.find("company", "id", companyId);
		Map<String, String> record = Store.find("registry", "companyid", companyId);
		if (company == null || record == null) {
			return err("没有该企业的工商登记信息");
		}
		Map<String, String> city = Store.find("city", "id", company.get("city"));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		String regtime = format.format(new Date(Long.parseLong(company.get("establishment")) * 1000));
		Map<String, Object> registy = pick(record, "regid", "regtype");
		registy.put("name", company.get("name"));
		registy.put("corporation", company.get("corporation"));
		registy.put("area", city == null ? "" : city.get("name"));
		registy.put("regtime", regtime);
		registy.put("registered_fund", company.get("registered_fund"));
		registy.put("period_start", regtime);
		registy.putAll(pick(record, "period_end", "register_department", "state"));
		registy.put("address", company.get("address"));
		registy.putAll(pick(record, "purpose", "checktime", "checkresult", "checkouttime", "revoketime"));
		return json(obj("registy", registy));
	}
}
