/*
 * Holds one saved customer-phone record with company, contact and location details, nearly all
 * exposed through plain getters and setters.
 */
package b2b.tao.bean;

/**
 * 收藏的客户电话
 */
public class TelephoneInfo {

	/**
	 * Both int ids default to 0 until set, so a 0 here means no value was assigned.
	 */
	private int id;
	private int company_id;
	/**
	 * Unlike User, the string fields here start as null, so every getter may return null and
	 * callers should guard with StringUtils.isEmpty before displaying or comparing.
	 */
	private String name;
	private String category;
	private String contactor;
	private String position;
	private String corporation;
	private String address;
	private String tel;
	private String fax;
	private String mobile;
	private String email;
	private String postcode;
	/**
	 * The coordinates are stored as strings, so any numeric use needs parsing first, and an empty
	 * or null value has to be handled by the caller.
	 */
	private String geo_x;
	private String geo_y;
	private String city;
	private String type;
	/**
	 * Time is kept as text; if it is written with DateUtils.getCurrentTime, sorting by this string
	 * orders the records by time.
	 */
	private String time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCompany_id() {
		return company_id;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getContactor() {
		return contactor;
	}

	public void setContactor(String contactor) {
		this.contactor = contactor;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getCorporation() {
		return corporation;
	}

	public void setCorporation(String corporation) {
		this.corporation = corporation;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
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

	public void setCity(String city) {
		this.city = city;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
