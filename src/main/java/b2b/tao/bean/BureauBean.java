/*
 * Holds one business registration record as plain strings, each null until set. Implementing
 * Serializable lets it travel as an Intent or Bundle extra. The class does no parsing or checking,
 * so its values keep whatever form the setters were given.
 */
package b2b.tao.bean;

import java.io.Serializable;

/**
 * 工商登记信息
 */
public class BureauBean implements Serializable {

	private String regid;
	private String regtype;
	private String name;
	private String corporation;
	private String area;
	/**
	 * Like every date field here, this is plain text, so comparisons between dates would be string
	 * comparisons.
	 */
	private String regtime;
	/**
	 * A string, not a number, so any unit or formatting in it is kept as is.
	 */
	private String registered_fund;
	/**
	 * Paired with period_end; nothing checks that the start comes before the end.
	 */
	private String period_start;
	private String period_end;
	private String register_department;
	/**
	 * Free text; no set of allowed values is enforced here.
	 */
	private String state;
	private String address;
	private String purpose;
	/**
	 * checktime and checkresult are independent fields, so either can be set without the other.
	 */
	private String checktime;
	private String checkresult;
	/**
	 * checkouttime and revoketime may both stay null when the source leaves them out.
	 */
	private String checkouttime;
	private String revoketime;

	public String getRegid() {
		return regid;
	}

	public void setRegid(String regid) {
		this.regid = regid;
	}

	public String getRegtype() {
		return regtype;
	}

	public void setRegtype(String regtype) {
		this.regtype = regtype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCorporation() {
		return corporation;
	}

	public void setCorporation(String corporation) {
		this.corporation = corporation;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public String getRegistered_fund() {
		return registered_fund;
	}

	public void setRegistered_fund(String registered_fund) {
		this.registered_fund = registered_fund;
	}

	public String getPeriod_start() {
		return period_start;
	}

	public void setPeriod_start(String period_start) {
		this.period_start = period_start;
	}

	public String getPeriod_end() {
		return period_end;
	}

	public void setPeriod_end(String period_end) {
		this.period_end = period_end;
	}

	public String getRegister_department() {
		return register_department;
	}

	public void setRegister_department(String register_department) {
		this.register_department = register_department;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getChecktime() {
		return checktime;
	}

	public void setChecktime(String checktime) {
		this.checktime = checktime;
	}

	public String getCheckresult() {
		return checkresult;
	}

	public void setCheckresult(String checkresult) {
		this.checkresult = checkresult;
	}

	public String getCheckouttime() {
		return checkouttime;
	}

	public void setCheckouttime(String checkouttime) {
		this.checkouttime = checkouttime;
	}

	public String getRevoketime() {
		return revoketime;
	}

	public void setRevoketime(String revoketime) {
		this.revoketime = revoketime;
	}
}
