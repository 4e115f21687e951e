/*
 * Holds one consecutive-login record as four plain strings with a getter and setter each. Because
 * count, date and exportnum are stored as text, readers must parse them before any arithmetic, for
 * example with StringUtils.toInt, which gives a default on bad input.
 */
package b2b.tao.bean;

/**
 * 连续登录参数：count 连续天数，date 上次登录时间(毫秒)，exportnum 奖励的导出次数
 */
public class ContinueLoginBean {

	private String userid;
	private String date;
	private String count;
	private String exportnum;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getExportnum() {
		return exportnum;
	}

	public void setExportnum(String exportnum) {
		this.exportnum = exportnum;
	}
}
