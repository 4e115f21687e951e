package b2b.tao.weibo.sdk;

import android.text.TextUtils;

/**
 * A Weibo OAuth2 access token and the time it expires (0 when the reply gave no lifetime).
 */
public class Oauth2AccessToken {
	private String mAccessToken = "";
	private String mRefreshToken = "";
	private long mExpiresTime = 0;

	public Oauth2AccessToken() {
	}

	public Oauth2AccessToken(String accessToken, String expiresIn) {
		setToken(accessToken);
		setExpiresIn(expiresIn);
	}

	/**
	 * Valid while a token is held and its lifetime has not run out.
	 */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mAccessToken) && (mExpiresTime == 0 || System.currentTimeMillis() < mExpiresTime);
	}

	public String getToken() {
		return mAccessToken;
	}

	public void setToken(String accessToken) {
		mAccessToken = accessToken;
	}

	public void setRefreshToken(String refreshToken) {
		mRefreshToken = refreshToken;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	/**
	 * expires_in is the lifetime in seconds from now.
	 */
	public void setExpiresIn(String expiresIn) {
		if (expiresIn != null && !expiresIn.equals("0")) {
			mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
	}
}
