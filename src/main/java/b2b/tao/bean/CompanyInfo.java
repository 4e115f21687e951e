/*
 * Adds detailed company fields on top of CompanyBaseInfo, each exposed read-only through a getter.
 * Every field starts as an empty string, so a getter returns "" rather than null when no value was
 * filled in.
 */
package b2b.tao.bean;

/**
 * 公司详细信息（纠错用）。基本信息之外的字段客户端没有，为空串
 */
public class CompanyInfo extends CompanyBaseInfo {

	/**
	 * The empty-string defaults let display code set text or compare values without first checking
	 * for null.
	 */
	private String city = "";
	private String description = "";
	private String email = "";
	private String model = "";
	private String position = "";
	private String type = "";
	private String url = "";
	private String source_url = "";
	private String fax = "";
	private String province = "";

	public String getCity() {
		return city;
	}

	public String getDescription() {
		return description;
	}

	public String getEmail() {
		return email;
	}

	public String getModel() {
		return model;
	}

	public String getPosition() {
		return position;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getSource_url() {
		return source_url;
	}

	public String getFax() {
		return fax;
	}

	public String getProvince() {
		return province;
	}
}
