package b2b.tao.weibo.sdk;

/**
 * An error of the Weibo authorize page, as handed to WeiboAuthListener.onError.
 */
public class WeiboDialogError extends Throwable {

	private static final long serialVersionUID = 1L;
}
