/*
 * Plain holder for the conditions of a saved search: keyword, distance, industry, city id, company
 * size, two yes/no flags and a start index, plus the owning user id and a time. Nothing is
 * validated. Unset strings stay null, the flags false and the ints 0, so a bookmark filled by only
 * some setters reads back those defaults for the rest.
 */
package b2b.tao.bean;

/**
 * 搜索书签
 */
public class BookMark {

	/**
	 * Kept as text, so its format is whatever the setter was given.
	 */
	private String time;
	private String userid;
	private String keyword;
	private int distance;
	private String industry;
	/**
	 * A city id, not a city name.
	 */
	private String cityid;
	private String comsize;
	private boolean havecoporation;
	private boolean haveconnection;
	private int startindex;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getComsize() {
		return comsize;
	}

	public void setComsize(String comsize) {
		this.comsize = comsize;
	}

	public boolean isHavecoporation() {
		return havecoporation;
	}

	public void setHavecoporation(boolean havecoporation) {
		this.havecoporation = havecoporation;
	}

	public void setHaveconnection(boolean haveconnection) {
		this.haveconnection = haveconnection;
	}

	public void setStartindex(int startindex) {
		this.startindex = startindex;
	}
}
