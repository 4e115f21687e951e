/*
 * Holds a company's base profile as strings and fills it from one JSON object. parse creates an
 * instance and calls selfParse, which reads id and fourteen other keys with getString before any
 * setter runs. A missing key therefore throws JSONException out of parse, and no instance is
 * returned. selfParse is protected and passes each value through its public setter.
 */
package b2b.tao.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司基本信息
 * 
 */
public class CompanyBaseInfo extends Entity {

	protected String name;
	protected String tel;
	protected String mobile;
	protected String contactor;
	/**
	 * Kept as strings exactly as the JSON gives them; nothing here parses them as numbers.
	 */
	protected String geox;
	protected String geoy;
	protected String category;
	protected String corporation;
	protected String establishment;
	protected String product;
	protected String registered_fund;
	protected String scope;
	protected String postcode;
	protected String address;
	/**
	 * Starts at "0" because selfParse never reads a score; only setScore changes it.
	 */
	protected String score = "0";

	/**
	 * All fifteen keys are read first and assigned afterwards, so a JSONException on any key
	 * leaves every field as it was. id goes to the inherited setId.
	 */
	protected void selfParse(String jsonString) throws JSONException {

		JSONObject obj = new JSONObject(jsonString);

		String id = obj.getString("id");
		String name = obj.getString("name");
		String tel = obj.getString("tel");
		String mobile = obj.getString("mobile");
		String contactor = obj.getString("contactor");
		String geox = obj.getString("geox");
		String geoy = obj.getString("geoy");
		String category = obj.getString("category");
		String corporation = obj.getString("corporation");
		String establishment = obj.getString("establishment");
		String product = obj.getString("product");
		String registered_fund = obj.getString("registered_fund");
		String scope = obj.getString("scope");
		String postcode = obj.getString("postcode");
		String address = obj.getString("address");

		setId(id);
		setName(name);
		setTel(tel);
		setMobile(mobile);
		setContactor(contactor);
		setGeox(geox);
		setGeoy(geoy);
		setCategory(category);
		setCorporation(corporation);
		setEstablishment(establishment);
		setProduct(product);
		setRegistered_fund(registered_fund);
		setScope(scope);
		setPostcode(postcode);
		setAddress(address);
	}

	/**
	 * The catch rethrows unchanged, so callers receive the raw JSONException rather than an
	 * AppException, under the declared type Exception.
	 */
	public static CompanyBaseInfo parse(String jsonString) throws Exception {
		CompanyBaseInfo companyBaseInfo = new CompanyBaseInfo();
		try {
			companyBaseInfo.selfParse(jsonString);
		} catch (Exception e) {
			throw e;
		}
		return companyBaseInfo;

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getContactor() {
		return contactor;
	}

	public void setContactor(String contactor) {
		this.contactor = contactor;
	}

	public String getGeox() {
		return geox;
	}

	public void setGeox(String geox) {
		this.geox = geox;
	}

	public String getGeoy() {
		return geoy;
	}

	public void setGeoy(String geoy) {
		this.geoy = geoy;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCorporation() {
		return corporation;
	}

	public void setCorporation(String corporation) {
		this.corporation = corporation;
	}

	public String getEstablishment() {
		return establishment;
	}

	public void setEstablishment(String establishment) {
		this.establishment = establishment;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getRegistered_fund() {
		return registered_fund;
	}

	public void setRegistered_fund(String registered_fund) {
		this.registered_fund = registered_fund;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setScore(String Score) {
		this.score = Score;
	}

	public String getScore() {
		return score;
	}

}
