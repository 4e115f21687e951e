/*
 * Parses a server reply into string fields: eight values from a nested "exportlimit" object and
 * two from the top level. Every value stays a string; nothing converts it to a number. Unlike the
 * other parsers, it catches JSONException itself, prints it and returns whatever was filled. A
 * malformed reply therefore yields an object with null fields instead of an exception.
 */
package b2b.tao.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于装载服务器传回的导出限制
 * 
 */
public class ExportLimit {

	private String base;
	private String info;
	private String friend;
	private String corrent;
	private String addCompany;
	private String addurl;
	private String comment;
	private String attention;
	private String friendcount;
	private String sum;
	/**
	 * parse never sets this field; only setContinueCount fills it.
	 */
	private String continueCount;// 连续签到天数

	public static ExportLimit parse(String jsonStr) {
		ExportLimit exportLimit = new ExportLimit();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonStr);

			// When the nested object is present, all eight keys are required and read in order.
			// The first missing key throws, so the fields after it stay null. For example, without
			// "comment" both comment and attention stay null, and friendcount and sum are skipped
			// too.
			if (jsonObject.has("exportlimit")) {
				JSONObject jsonObject2 = jsonObject
						.getJSONObject("exportlimit");
				exportLimit.setBase(jsonObject2.getString("base"));
				exportLimit.setInfo(jsonObject2.getString("info"));
				exportLimit.setFriend(jsonObject2.getString("friend"));
				exportLimit.setCorrent(jsonObject2.getString("corrent"));
				// The JSON key is all lowercase "addcompany", while the field is addCompany.
				exportLimit.setAddCompany(jsonObject2.getString("addcompany"));
				exportLimit.setAddurl(jsonObject2.getString("addurl"));
				exportLimit.setComment(jsonObject2.getString("comment"));
				exportLimit.setAttention(jsonObject2.getString("attention"));
			}
			// These checks search the raw text, so the key name found anywhere, even nested or
			// inside a value, passes. getString then throws if it is not a top-level key, which
			// ends the parse.
			if (jsonStr.contains("friendcount")) {
				exportLimit.setFriendcount(jsonObject.getString("friendcount"));
			}
			if (jsonStr.contains("sum")) {
				exportLimit.setSum(jsonObject.getString("sum"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return exportLimit;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getFriend() {
		return friend;
	}

	public void setFriend(String friend) {
		this.friend = friend;
	}

	public String getCorrent() {
		return corrent;
	}

	public void setCorrent(String corrent) {
		this.corrent = corrent;
	}

	public String getAddCompany() {
		return addCompany;
	}

	public void setAddCompany(String addCompany) {
		this.addCompany = addCompany;
	}

	public String getAddurl() {
		return addurl;
	}

	public void setAddurl(String addurl) {
		this.addurl = addurl;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getFriendcount() {
		return friendcount;
	}

	public void setFriendcount(String friendcount) {
		this.friendcount = friendcount;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getContinueCount() {
		return continueCount;
	}

	public void setContinueCount(String continueCount) {
		this.continueCount = continueCount;
	}

}
