/*
 * Holds the logged-in user's profile. The numeric uid is kept apart from the text id, and every
 * string field starts empty so that its getter returns "" until a setter runs.
 */
package b2b.tao.bean;

/**
 * 登录用户信息。未返回的字段保持空串
 */
public class User {

	/**
	 * An int, so it reads as 0 until setUid is called.
	 */
	private int uid;
	/**
	 * Every string below defaults to "", but each setter stores exactly what it is given, so
	 * passing null replaces the empty default with null and later getters return null.
	 */
	private String id = "";
	private String mid = "";
	private String name = "";
	private String mobile = "";
	private String sex = "";
	private String category = "";
	private String company = "";
	private String addr = "";
	/**
	 * Coordinates are text, like those in TelephoneInfo, so numeric use needs parsing and must
	 * cope with the empty default.
	 */
	private String geo_x = "";
	private String geo_y = "";
	private String pic = "";
	private String position = "";
	private String speciality = "";
	private String wanttoknow = "";

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getGeo_x() {
		return geo_x;
	}

	public void setGeo_x(String geo_x) {
		this.geo_x = geo_x;
	}

	public String getGeo_y() {
		return geo_y;
	}

	public void setGeo_y(String geo_y) {
		this.geo_y = geo_y;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public String getWanttoknow() {
		return wanttoknow;
	}

	public void setWanttoknow(String wanttoknow) {
		this.wanttoknow = wanttoknow;
	}
}
