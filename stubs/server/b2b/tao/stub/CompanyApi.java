// Stand-in for the app's server: company.php (hot lists, new-today count, tips, single company, registry record, condition search, top list, scores, industry chains, nearby companies).
package b2b.tao.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.IdentityHashMap;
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
		case "around":
			return around(r.get("geoy"), r.get("geox"), toInt(r.get("lbs"), 0), r.get("keyword"),
					toInt(r.get("previous"), 0), toInt(r.get("next"), 0));
		case "query":
			return query(r);
		case "top":
			return top(toInt(r.get("previous"), 0));
		case "score":
			return score(r.get("ids"));
		case "chainid":
			return chainId(r.get("keyword"));
		case "chainlist":
			return chainList(r.get("chainid"), r.get("type"), toInt(r.get("page"), 1), toInt(r.get("pagesize"), 20));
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

	/** Companies within lbs metres of the point (nearest first) whose name or product holds the keyword; rows previous..next. */
	private String around(String lat, String lon, int lbs, String keyword, int previous, int next) {
		final double y = Double.parseDouble(lat), x = Double.parseDouble(lon);
		final Map<Map<String, String>, Double> distance = new IdentityHashMap<Map<String, String>, Double>();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> company : Store.table("company")) {
			if (company.get("geoy").length() == 0 || company.get("geox").length() == 0
					|| !(company.get("name").contains(keyword) || company.get("product").contains(keyword))) {
				continue;
			}
			double dy = Math.toRadians(Double.parseDouble(company.get("geoy")) - y);
			double dx = Math.toRadians(Double.parseDouble(company.get("geox")) - x) * Math.cos(Math.toRadians(y));
			double metres = 6371000 * Math.sqrt(dx * dx + dy * dy);
			if (metres <= lbs) {
				distance.put(company, metres);
				list.add(company);
			}
		}
		Collections.sort(list, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				return Double.compare(distance.get(a), distance.get(b));
			}
		});
		int from = Math.min(previous, list.size());
		return companyList(list.subList(from, Math.max(from, Math.min(next + 1, list.size()))), list.size());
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

	/**
	 * Condition search, pages of 20 from page index previous (0 first): keyword in the name or
	 * products, city id, industry (all its sub-industries) or sub-industry id, size code, and
	 * corporation "1" = has a legal person; an empty condition is no filter.
	 */
	private String query(StubServer.Request r) {
		String keyword = r.get("keyword");
		String category = r.get("category");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> company : Store.table("company")) {
			if ((company.get("name").contains(keyword) || company.get("product").contains(keyword))
					&& (r.get("city").length() == 0 || r.get("city").equals(company.get("city")))
					&& (category.length() == 0 || category.equals(company.get("category"))
							|| category.equals(String.valueOf(toInt(company.get("category"), 0) / 100)))
					&& (r.get("company_size").length() == 0 || r.get("company_size").equals(company.get("scope")))
					&& (!"1".equals(r.get("corporation")) || company.get("corporation").length() > 0)) {
				list.add(company);
			}
		}
		int from = Math.min(toInt(r.get("previous"), 0) * 20, list.size());
		return companyList(list.subList(from, Math.min(from + 20, list.size())), list.size());
	}

	/** The top list: the most viewed companies, 20 a page. */
	private String top(int previous) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>(Store.table("company"));
		Collections.sort(list, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				return toInt(b.get("hits"), 0) - toInt(a.get("hits"), 0);
			}
		});
		int from = Math.min(previous * 20, list.size());
		return companyList(list.subList(from, Math.min(from + 20, list.size())), list.size());
	}

	/** The potential score of each known company of the list: grows with its views, at most 100. */
	private String score(String ids) {
		List<Object> scores = new ArrayList<Object>();
		for (String id : ids.split(",")) {
			Map<String, String> company = Store.find("company", "id", id);
			if (company != null) {
				scores.add(obj("id", id, "score", String.valueOf(Math.min(100, 50 + toInt(company.get("hits"), 0) / 2))));
			}
		}
		return json(obj("count", String.valueOf(scores.size()), "scores", scores));
	}

	/** The industry chain whose product name holds the keyword; chainid "" when there is none. */
	private String chainId(String keyword) {
		for (Map<String, String> chain : Store.table("chain")) {
			if (keyword.length() > 0 && chain.get("name").contains(keyword)) {
				return json(obj("chainid", chain.get("id"), "id", chain.get("id"), "name", chain.get("name")));
			}
		}
		return json(obj("chainid", "", "id", "", "name", keyword));
	}

	/** One page (from 1) of a chain's links of a type: "1" its suppliers, "2" its intention clients. */
	private String chainList(String chainId, String type, int page, int pageSize) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> link : Store.table("chainlink")) {
			if (link.get("chainid").equals(chainId) && link.get("type").equals(type)) {
				list.add(pick(link, "chainid", "id", "name"));
			}
		}
		int from = Math.min((page - 1) * pageSize, list.size());
		int to = Math.min(from + pageSize, list.size());
		return json(obj("chains", list.subList(from, to), "count", String.valueOf(list.size()),
				"previous", page > 1 ? String.valueOf(page - 1) : "", "next", to < list.size() ? String.valueOf(page + 1) : ""));
	}
}
