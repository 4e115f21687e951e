// Stand-in for the app's server: the base of the module handlers, with the JSON writer they share.
package b2b.tao.stub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Api {

	/** Answers one action of this module; the reply is JSON (or XML where the app parses XML). */
	abstract String handle(String action, StubServer.Request r);

	static String err(String message) {
		return json(obj("err_des", message));
	}

	static String unknown() {
		return err("unknown action");
	}

	/** An ordered map from key, value pairs. */
	static Map<String, Object> obj(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	/** The fields of a record that the app reads, all as text. */
	static Map<String, Object> pick(Map<String, String> record, String... keys) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (String key : keys) {
			String value = record.get(key);
			map.put(key, value == null ? "" : value);
		}
		return map;
	}

	/** The fields of a company that the app reads, with its industry's name in category (the record keeps the id). */
	static Map<String, Object> company(Map<String, String> company, String... keys) {
		Map<String, Object> map = pick(company, keys);
		Map<String, String> industry = Store.find("industry", "id", company.get("category"));
		map.put("category", industry == null ? "" : industry.get("name"));
		return map;
	}

	/** A company list as CompanyBaseInfoList.parse reads it. */
	static String companyList(List<Map<String, String>> page, int total) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> company : page) {
			list.add(company(company, Store.COMPANY_KEYS));
		}
		return json(obj("count", String.valueOf(total), "companys", list));
	}

	static int toInt(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	static String json(Object value) {
		StringBuilder out = new StringBuilder();
		write(out, value);
		return out.toString();
	}

	private static void write(StringBuilder out, Object value) {
		if (value == null) {
			out.append("null");
		} else if (value instanceof Map) {
			out.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (!first) {
					out.append(',');
				}
				first = false;
				write(out, String.valueOf(entry.getKey()));
				out.append(':');
				write(out, entry.getValue());
			}
			out.append('}');
		} else if (value instanceof Collection) {
			out.append('[');
			boolean first = true;
			for (Object item : (Collection<?>) value) {
				if (!first) {
					out.append(',');
				}
				first = false;
				write(out, item);
			}
			out.append(']');
		} else if (value instanceof Number || value instanceof Boolean) {
			out.append(value);
		} else {
			out.append('"');
			for (char c : value.toString().toCharArray()) {
				switch (c) {
				case '"':
					out.append("\\\"");
					break;
				case '\\':
					out.append("\\\\");
					break;
				case '\n':
					out.append("\\n");
					break;
				case '\r':
					out.append("\\r");
					break;
				case '\t':
					out.append("\\t");
					break;
				default:
					if (c < 0x20) {
						out.append(String.format("\\u%04x", (int) c));
					} else {
						out.append(c);
					}
				}
			}
			out.append('"');
		}
	}
}
