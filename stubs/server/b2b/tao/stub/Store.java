// Stand-in for the app's server: its in-memory state, seeded from the tab-separated stubs/data/seed.txt.
package b2b.tao.stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Records are ordered maps of text. In seed.txt a line "@type<TAB>col..." names the columns of
 * that type's records, and a line "type<TAB>value..." is one record; "#" starts a comment. A
 * company added "today" gets the load date.
 */
public class Store {

	/** The keys of a company as CompanyBaseInfoList.parse reads them. */
	public static final String[] COMPANY_KEYS = { "id", "name", "tel", "mobile", "contactor", "geox", "geoy",
			"category", "corporation", "establishment", "product", "registered_fund", "scope", "postcode",
			"address" };

	public static final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	/** token -> user record */
	public static final Map<String, Map<String, String>> sessions = new HashMap<String, Map<String, String>>();
	/** user id -> favourites: {id, companyid, time} */
	public static final Map<String, List<Map<String, String>>> favourites = new HashMap<String, List<Map<String, String>>>();

	private static int nextId = 1;

	static synchronized void load(File seed) throws IOException {
		Map<String, String[]> columns = new HashMap<String, String[]>();
		String today = day(new Date());
		for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] cells = line.split("\t", -1);
			if (cells[0].startsWith("@")) {
				columns.put(cells[0].substring(1), cells);
				continue;
			}
			String[] names = columns.get(cells[0]);
			Map<String, String> record = new LinkedHashMap<String, String>();
			for (int i = 1; i < names.length; i++) {
				record.put(names[i], i < cells.length ? cells[i] : "");
			}
			if ("today".equals(record.get("added"))) {
				record.put("added", today);
			}
			table(cells[0]).add(record);
		}
	}

	/** The records of a type (an empty list, kept, for a type the seed does not hold). */
	public static synchronized List<Map<String, String>> table(String type) {
		List<Map<String, String>> list = tables.get(type);
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
			tables.put(type, list);
		}
		return list;
	}

	/** The first record of a type whose key has the value, or null. */
	public static synchronized Map<String, String> find(String type, String key, String value) {
		for (Map<String, String> record : table(type)) {
			if (value != null && value.equals(record.get(key))) {
				return record;
			}
		}
		return null;
	}

	/** The user of a session token, or null. */
	public static synchronized Map<String, String> user(String token) {
		return sessions.get(token);
	}

	public static synchronized String newToken(Map<String, String> user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, user);
		return token;
	}

	public static synchronized List<Map<String, String>> favourites(Map<String, String> user) {
		List<Map<String, String>> list = favourites.get(user.get("id"));
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
			favourites.put(user.get("id"), list);
		}
		return list;
	}

	/** A new numeric id for records the server creates. */
	public static synchronized String newId() {
		return String.valueOf(nextId++);
	}

	public static String day(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
