/*
 * Holds the logged-in user's token, mobile, id and name in one process-wide instance that
 * getLoginObject creates lazily, so every caller sees the same values. Each field stays null until
 * its setter is called.
 */
package b2b.tao.LoginActivity;

public class LoginUserInfo {

	private String usertoken = null;

	private String mobile = null;

	private String userid = null;

	private String username = null;

	private LoginUserInfo() {

	}

	private static LoginUserInfo loginobject = null;

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static LoginUserInfo getLoginObject() {

		if (loginobject == null) {
			loginobject = new LoginUserInfo();
		}

		return loginobject;
	}

	public void setUsertoken(String token) {
		this.usertoken = token;
	}

	public String getUsertoken() {
		return this.usertoken;
	}

	public void setUserMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUserMobile() {
		return this.mobile;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserid() {
		return this.userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
