/*
 * One browsing-history record: which company, by id and name, one user viewed and when. All four
 * values are plain strings with no checks, and each stays null until its setter is called.
 */
package b2b.tao.bean;

/**
 * 浏览历史
 */
public class BrowserHis {

	private String companyId;
	private String userId;
	private String companyName;
	/**
	 * Stored as given, with no parsing.
	 */
	private String time;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
