package b2b.tao.weibo.sdk;

/**
 * An error reply from the Weibo API; the message is the reply's body.
 */
public class WeiboException extends Exception {

	private static final long serialVersionUID = 475022994858770424L;

	public WeiboException(String message) {
		super(message);
	}
}
