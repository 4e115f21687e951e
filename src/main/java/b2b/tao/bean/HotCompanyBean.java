package b2b.tao.bean;

/**
 * 热门企业
 */
public class HotCompanyBean {

	private String id;
	private String name;
	private String tel;
	private String mobile;
	private String contactor;
	private String geox;
	private String geoy;
	private String category;
	private String corporation;
	private String establishment;
	private String product;
	private String registered_fund;
	private String scope;
	private String postcode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
}
