package b2b.tao.kuaipan;

import b2b.tao.kuaipan.api.MyKuaipanSync;

/**
 * The cloud disk's settings and the one MyKuaipanSync that keeps the request and access tokens.
 */
public class KuaipanContext {

	/** Base URL of the Kuaipan open API, ending in "/". */
	public static String BASE_URL = "https://openapi.kuaipan.cn/";

	public static final String CONSUMER_KEY = "YOUR_KUAIPAN_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_KUAIPAN_CONSUMER_SECRET";

	/** The authorise page redirects here with oauth_verifier; AuthorizeActivity catches it. */
	public static final String CALLBACK_URL = "http://callback.example/kuaipan_verifier";

	private static MyKuaipanSync instance;

	public static synchronized MyKuaipanSync getInstance() {
		if (instance == null) {
			instance = new MyKuaipanSync();
		}
		return instance;
	}
}
