package b2b.tao.weibo.sdk;

import android.os.Bundle;

/**
 * Receives the outcome of a Weibo authorization: success, exception, dialog error or cancel.
 */
public interface WeiboAuthListener {
	/**
	 * 认证完成.
	 * 
	 * @param values
	 *            Bundle参数.
	 */
	public void onComplete(Bundle values);

	/**
	 * 认证失败.
	 * 
	 * @param e
	 */
	public void onWeiboException(WeiboException e);

	/**
	 * 认证出错.
	 * 
	 * @param e
	 */
	public void onError(WeiboDialogError e);

	/**
	 * 认证被取消.
	 * 
	 */
	public void onCancel();

}
