// Stand-in for the app's server: update.php (the newest version, as the XML that bean/Update.parse reads).
package b2b.tao.stub;

import java.util.Map;

public class UpdateApi extends Api {

	@Override
	String handle(String action, StubServer.Request r) {
		switch (action) {
		case "check":
			return check(r.base);
		default:
			return unknown();
		}
	}

	private String check(String base) {
		Map<String, String> version = Store.table("version").get(0);
		return "<root><error>false</error><errorMsg></errorMsg><ver>" + xml(version.get("ver")) + "</ver><url>"
				+ xml(base + version.get("url")) + "</url><desc>" + xml(version.get("desc")) + "</desc></root>";
	}

	static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
