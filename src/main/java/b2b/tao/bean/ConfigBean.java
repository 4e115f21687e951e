/*
 * Holds one user's settings as plain fields with getters and setters. These are six boolean
 * switches for company fields (registered capital and time, scope, main product, postcode,
 * corporation), two export counters, switches for disk, mail and Wi-Fi, and two account names.
 * Nothing here parses, validates or stores the values. No field has an initializer, so booleans
 * start false, the counters start at 0 and the strings start null.
 */
package b2b.tao.bean;

/**
 * 配置信息
 */
public class ConfigBean {
    
    private boolean registerCapitalState;
    private boolean registerTimeState;
    private boolean companyScopeState;
    private boolean mainProductState;//主要产品
    private boolean postcodeState;//邮编
    private boolean corporationState;
    /**
     * exportSum and exportLimit are independent ints; nothing in this class keeps exportLimit
     * between 0 and exportSum or changes one when the other is set.
     */
    private int exportSum;//可用导出的总次数
    private int exportLimit;//可用导出的次数（还剩多少次导出机会）
    private boolean diskState;//网络硬盘
    private boolean mailState;//邮箱
    private boolean wifiState;//WIFI
    /**
     * The account names are separate from diskState and mailState; setting one never changes the
     * other.
     */
    private String diskAccout;
    private String mailAccout;
	private String userid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public boolean isWifiState() {
		return wifiState;
	}

	public void setWifiState(boolean wifiState) {
		this.wifiState = wifiState;
	}

	public String getMailAccout() {
		return mailAccout;
	}

	public void setMailAccout(String mailAccout) {
		this.mailAccout = mailAccout;
	}

	public String getDiskAccout() {
		return diskAccout;
	}

	public void setDiskAccout(String diskAccout) {
		this.diskAccout = diskAccout;
	}

	public boolean isMailState() {
		return mailState;
	}

	public void setMailState(boolean mailState) {
		this.mailState = mailState;
	}

	public boolean isDiskState() {
		return diskState;
	}

	public void setDiskState(boolean diskState) {
		this.diskState = diskState;
	}

	public int getExportLimit() {
		return exportLimit;
	}

	public void setExportLimit(int exportLimit) {
		this.exportLimit = exportLimit;
	}

	public int getExportSum() {
		return exportSum;
	}

	public void setExportSum(int exportSum) {
		this.exportSum = exportSum;
	}

	public boolean isCorporationState() {
		return corporationState;
	}

	public void setCorporationState(boolean corporationState) {
		this.corporationState = corporationState;
	}

	public boolean isPostcodeState() {
		return postcodeState;
	}

	public void setPostcodeState(boolean postcodeState) {
		this.postcodeState = postcodeState;
	}

	public boolean isMainProductState() {
		return mainProductState;
	}

	public void setMainProductState(boolean mainProductState) {
		this.mainProductState = mainProductState;
	}

	public boolean isCompanyScopeState() {
		return companyScopeState;
	}

	public void setCompanyScopeState(boolean companyScopeState) {
		this.companyScopeState = companyScopeState;
	}

	public boolean isRegisterTimeState() {
		return registerTimeState;
	}

	public void setRegisterTimeState(boolean registerTimeState) {
		this.registerTimeState = registerTimeState;
	}

	public boolean isRegisterCapitalState() {
		return registerCapitalState;
	}

	public void setRegisterCapitalState(boolean registerCapitalState) {
		this.registerCapitalState = registerCapitalState;
	}

	
}
