/*
 * Holds process-wide state (server base URL, login token and flag, one shared User, the map
 * manager) and wraps the server's PHP endpoints. Nearly every endpoint method passes its arguments
 * to get as alternating key/value strings. get builds an ordered map and hands it to request,
 * which performs the HTTP call and returns the raw reply text, or null on an I/O failure. Some
 * methods parse that reply into beans, and the rest return the text for the caller to parse. Since
 * request drops null values, methods that send token send no token parameter at all while token is
 * null.
 */
package b2b.tao;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import b2b.tao.bean.ChainList;
import b2b.tao.bean.CompanyBaseInfo;
import b2b.tao.bean.CompanyBaseInfoList;
import b2b.tao.bean.ContinueLoginBean;
import b2b.tao.bean.ExportLimit;
import b2b.tao.bean.FeedbackBean;
import b2b.tao.bean.FeedbackList;
import b2b.tao.bean.HotCompanyBean;
import b2b.tao.bean.SearchHis;
import b2b.tao.bean.User;
import b2b.tao.common.ConstantUtils;
import b2b.tao.common.utils.JsonUtils;
import b2b.tao.db.DataPersistence;

import com.baidu.mapapi.BMapManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 全局应用程序类：用于保存和调用全局应用配置及访问网络数据
 */
public class AppContext extends Application {

	/**
	 * Also tags the full request URL that request logs for every call.
	 */
	private static final String TAG = "AppContext";

	/**
	 * 服务器地址，以"/"结尾
	 */
	public static String SERVER = "http://api.example/";

	/**
	 * 登录令牌，null表示未登录
	 */
	public static String token;

	/**
	 * Null until onCreate builds and initialises it.
	 */
	public static BMapManager mBMapManager;

	/**
	 * Assigned in onCreate, so getInstance returns null before the Application has been created.
	 */
	private static AppContext instance;

	/**
	 * Set to true only by initLoginInfo and never reset here; isLogin also requires token to be
	 * non-null.
	 */
	private static boolean login;

	/**
	 * One User object for the whole process; the reference never changes, but its contents may.
	 */
	private static final User user = new User();

	public AppContext() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mBMapManager = new BMapManager(this);
		mBMapManager.init(null, null);
	}

	public static AppContext getInstance() {
		return instance;
	}

	/**
	 * These event and lifecycle hooks only write to the log.
	 */
	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "onEvent " + eventId);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Returns false when there is no active network at all, and true only when the active one
		// is Wi-Fi.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// isConnectedOrConnecting also counts a connection that is still being set up.
		return info != null && info.isConnectedOrConnecting();
	}

	public boolean isLogin() {
		// Both conditions must hold, so setting token to null is enough to make this return false.
		return login && token != null;
	}

	/**
	 * 登录成功后(token已设置)记下登录状态
	 */
	public void initLoginInfo() {
		login = true;
		Log.i(TAG, "login");
	}

	public User getUser_2() {
		return user;
	}

	/**
	 * 首页热门关键字：{来源, 关键字}。有搜索历史时为{"1", 最近一次的关键字}，否则为{"4", ""}(热门榜)
	 */
	public String[] getSearchKey(Context context) {
		// Takes entry 0 as the most recent search, so the result depends on the order
		// GetSearchingHis returns.
		List<SearchHis> his = DataPersistence.getPersistence(context)
				.GetSearchingHis(ConstantUtils.TAO_CLIENT_SEARCH_HISTORY.getValue());
		if (his != null && his.size() > 0) {
			return new String[] { "1", his.get(0).getContent() };
		}
		return new String[] { "4", "" };
	}

	// ---------------- 用户 user.php ----------------

	public String login(String account, String pwd, String client, String extra) throws AppException, JSONException {
		// Arguments go into the query string in the order given; any null argument is left out of
		// the URL.
		return get("user.php", "login", "account", account, "pwd", pwd, "client", client, "extra", extra);
	}

	public String getBindMobile(String account, String pwd, String client, String extra) throws AppException {
		return get("user.php", "getbindmobile", "account", account, "pwd", pwd, "client", client, "extra", extra);
	}

	public String isRegister(String mobile) throws AppException {
		return get("user.php", "isregister", "mobile", mobile);
	}

	public String getBindUser(String mobile) throws AppException {
		return get("user.php", "getbinduser", "mobile", mobile);
	}

	public String getAuth(String mobile) {
		return get("user.php", "getauth", "mobile", mobile);
	}

	public String register(String mobile, String pwd, String name, String auth) throws AppException {
		return get("user.php", "register", "mobile", mobile, "pwd", pwd, "name", name, "auth", auth);
	}

	public String bindmobile(String account, String pwd, String auth, String mobile, String client, String extra)
			throws AppException {
		return get("user.php", "bindmobile", "account", account, "pwd", pwd, "auth", auth, "mobile", mobile,
				"client", client, "extra", extra);
	}

	public String resetPwd(String auth, String pwd) throws AppException {
		return get("user.php", "resetpwd", "auth", auth, "pwd", pwd);
	}

	public String getself() throws AppException {
		return get("user.php", "getself", "token", token);
	}

	public String modify(String name, String sex, String category, String company, String addr, String position,
			String speciality, String wanttoknow) throws AppException {
		return get("user.php", "modify", "token", token, "name", name, "sex", sex, "category", category,
				"company", company, "addr", addr, "position", position, "speciality", speciality,
				"wanttoknow", wanttoknow);
	}

	public String getscore() throws AppException {
		return get("user.php", "getscore", "token", token);
	}

	/**
	 * 意见反馈，服务器返回XML。不返回null：无法解析时按失败处理
	 */
	public FeedbackBean feedback(String content) {
		// get returns null on a network failure, so a failed request and an unparsable reply both
		// produce a bean with error "true".
		String reply = get("user.php", "feedback", "token", token, "content", content);
		FeedbackBean bean = reply == null ? null : FeedbackBean.parse(reply);
		if (bean == null) {
			bean = new FeedbackBean();
			bean.setError("true");
		}
		return bean;
	}

	// ---------------- 公司 company.php ----------------

	public CompanyBaseInfoList getHotCompany(String keyword, String count) throws AppException {
		return CompanyBaseInfoList.parse(get("company.php", "hot", "keyword", keyword, "count", count));
	}

	/**
	 * Same "hot" action as getHotCompany, but with no keyword parameter at all.
	 */
	public CompanyBaseInfoList GetHotCompany(String count) throws AppException {
		return CompanyBaseInfoList.parse(get("company.php", "hot", "count", count));
	}

	public FeedbackList getFeedBack() throws AppException {
		// Sends no token, so the list is requested the same way whether or not the user is logged
		// in.
		return FeedbackList.parse(get("user.php", "feedbacklist"));
	}

	public String GetNewCompanyCount() throws AppException {
		return get("company.php", "newcount");
	}

	public String getTip(String text) throws AppException {
		return get("company.php", "tip", "text", text);
	}

	/**
	 * 条件搜索：keyword, city, category, company_size, corporation, previous(页号，从0开始)
	 */
	public CompanyBaseInfoList queryWithHashMap(HashMap<String, Object> map) throws AppException {
		// Each map value is turned into text with String.valueOf, and null values are left out.
		return CompanyBaseInfoList.parse(request("company.php", "query", map, null));
	}

	/**
	 * 热门榜：{条数 -> 公司列表}
	 */
	public HashMap<String, List<HotCompanyBean>> getTop(int previous) {
		// Holds at most one entry, keyed by the list size as text; for example, 20 companies give
		// the key "20".
		HashMap<String, List<HotCompanyBean>> top = new HashMap<String, List<HotCompanyBean>>();
		try {
			CompanyBaseInfoList list = CompanyBaseInfoList.parse(get("company.php", "top", "previous",
					String.valueOf(previous)));
			List<HotCompanyBean> beans = new ArrayList<HotCompanyBean>();
			// Copies the company fields one by one into a HotCompanyBean.
			for (CompanyBaseInfo info : list.getBaseInfoList()) {
				HotCompanyBean bean = new HotCompanyBean();
				bean.setId(info.getId());
				bean.setName(info.getName());
				bean.setTel(info.getTel());
				bean.setMobile(info.getMobile());
				bean.setContactor(info.getContactor());
				bean.setGeox(info.getGeox());
				bean.setGeoy(info.getGeoy());
				bean.setCategory(info.getCategory());
				bean.setCorporation(info.getCorporation());
				bean.setEstablishment(info.getEstablishment());
				bean.setProduct(info.getProduct());
				bean.setRegistered_fund(info.getRegistered_fund());
				bean.setScope(info.getScope());
				bean.setPostcode(info.getPostcode());
				bean.setAddress(info.getAddress());
				beans.add(bean);
			}
			// An empty result leaves the map empty rather than adding an entry under "0".
			if (beans.size() > 0) {
				top.put(String.valueOf(beans.size()), beans);
			}
		} catch (AppException e) {
			e.printStackTrace();
		}
		return top;
	}

	public String GetCompanyscore(String ids, String count) throws AppException {
		return get("company.php", "score", "ids", ids, "count", count);
	}

	/**
	 * 周边搜索：lbs(米), previous, next, keyword, token, geox(经度), geoy(纬度)
	 */
	public CompanyBaseInfoList getAroundCompanyInfoList(HashMap<String, Object> map) throws AppException {
		return CompanyBaseInfoList.parse(request("company.php", "around", map, null));
	}

	public String getChainId(String keyword) throws AppException {
		return get("company.php", "chainid", "keyword", keyword);
	}

	public ChainList getChainList(int chainId, String type, int page, int pageSize) throws AppException {
		// The int arguments are sent as decimal strings.
		return ChainList.parse(get("company.php", "chainlist", "chainid", String.valueOf(chainId), "type", type,
				"page", String.valueOf(page), "pagesize", String.valueOf(pageSize)));
	}

	/**
	 * 单个公司的完整信息，格式同公司列表({"companys":[...],"count":"1"})
	 */
	public String getCompany(String id) throws AppException {
		return get("company.php", "get", "id", id);
	}

	/**
	 * 工商登记信息({"registy":{...}})，由JsonUtils.parsequery解析
	 */
	public String getRegistry(String companyId) throws AppException {
		return get("company.php", "registry", "companyid", companyId);
	}

	// ---------------- 收藏 contact.php ----------------

	/**
	 * (0,0)只取总数count，否则取[previous, next)的收藏
	 */
	public String getlist(int previous, int next) throws AppException {
		return get("contact.php", "list", "token", token, "previous", String.valueOf(previous), "next",
				String.valueOf(next));
	}

	public String collect(String companyId) throws AppException {
		return get("contact.php", "collect", "token", token, "companyid", companyId);
	}

	public String ContactDelete(int id) throws AppException {
		return get("contact.php", "delete", "token", token, "id", String.valueOf(id));
	}

	// ---------------- 评论 comment.php / 纠错 correct.php ----------------

	public String getComments(String companyId, String type, String previous, String next) {
		return get("comment.php", "list", "companyid", companyId, "type", type, "previous", previous, "next", next);
	}

	/**
	 * map中已带action=modifycompany，以表单POST提交
	 */
	public String ModifyCompany(HashMap<String, String> map) {
		// token is added only when set, and it is written into the caller's map itself, so the
		// caller sees the "token" key afterwards.
		if (token != null) {
			map.put("token", token);
		}
		// Goes through JsonUtils rather than request, so the base URL is built here from SERVER.
		return JsonUtils.getreceiveData(SERVER + "correct.php", "modifycompany", map);
	}

	// ---------------- 好友 friend.php ----------------

	public String getFriends(int previous, int next) throws AppException {
		return get("friend.php", "friends", "token", token, "previous", String.valueOf(previous), "next",
				String.valueOf(next));
	}

	public String GetFriend(String mobile) {
		return get("friend.php", "getfriend", "token", token, "mobile", mobile);
	}

	public String GetFriendMatch(String text) {
		return get("friend.php", "match", "token", token, "text", text);
	}

	public String IsFriend(String mobile) {
		return get("friend.php", "isfriend", "token", token, "mobile", mobile);
	}

	public String Invite(String mobile) {
		return get("friend.php", "invite", "token", token, "mobile", mobile);
	}

	public String SmsInvite(String from, String to, String text) {
		return get("friend.php", "smsinvite", "token", token, "from", from, "to", to, "text", text);
	}

	public String Delete(String mobile) {
		return get("friend.php", "delete", "token", token, "mobile", mobile);
	}

	public String GetMsgs(int previous, int next) {
		return get("friend.php", "msgs", "token", token, "previous", String.valueOf(previous), "next",
				String.valueOf(next));
	}

	public String Addfriend(String from) {
		return get("friend.php", "addfriend", "token", token, "from", from);
	}

	public String Refusefriend(String from) {
		return get("friend.php", "refuse", "token", token, "from", from);
	}

	public String DelMsg(String from, String to, String type) {
		return get("friend.php", "delmsg", "token", token, "from", from, "to", to, "type", type);
	}

	/**
	 * 上传位置，"0","0"表示不再共享
	 */
	public String SetGeo(String lat, String lon) {
		// lat is sent as geo_x and lon as geo_y.
		return get("friend.php", "setgeo", "token", token, "geo_x", lat, "geo_y", lon);
	}

	// ---------------- 导出 export.php ----------------

	/**
	 * 导出次数限制；连续登录天数取自本地登录记录
	 */
	public ExportLimit getExportLimit(String userId) throws AppException {
		String reply = get("export.php", "limit", "token", token, "userid", userId);
		// On a network failure this returns null and does not read the local login records.
		if (reply == null) {
			return null;
		}
		ExportLimit limit = ExportLimit.parse(reply);
		// Stays "" when userId is null or no login record exists; otherwise the count of the first
		// record is used.
		String days = "";
		if (userId != null) {
			// Uses getInstance(), so this relies on onCreate having run.
			List<ContinueLoginBean> list = DataPersistence.getPersistence(getInstance()).getLoginParams(userId);
			if (list != null && list.size() > 0) {
				days = list.get(0).getCount();
			}
		}
		limit.setContinueCount(days);
		return limit;
	}

	public String sendMail(String mail, String fileName, byte[] file) {
		// Insertion order fixes the parameter order in the URL: token, mail, filename.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("token", token);
		map.put("mail", mail);
		map.put("filename", fileName);
		// A null file becomes an empty array, because only a non-null body makes request use POST.
		return request("export.php", "sendmail", map, file == null ? new byte[0] : file);
	}

	public String AddAttention() throws AppException {
		return get("export.php", "attention", "token", token);
	}

	// ---------------- 广告 ad.php ----------------

	public String getURLS(int id, String keyword) throws AppException {
		return get("ad.php", "get", "id", String.valueOf(id), "keyword", keyword);
	}

	private static String get(String script, String action, String... keyValues) {
		// A LinkedHashMap keeps the parameters in the order the caller passed them.
		Map<String, String> map = new LinkedHashMap<String, String>();
		// Reads the arguments two at a time; a trailing key with no value is dropped, so
		// ("a","1","b") sends only a=1.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return request(script, action, map, null);
	}

	/**
	 * GET SERVER + script?action=..&k=v（值UTF-8编码，null值略去）；body不为null时以POST发送body。
	 * 返回服务器的原始回复，网络错误时返回null
	 */
	private static String request(String script, String action, Map<String, ?> params, byte[] body) {
		HttpURLConnection conn = null;
		try {
			// Relies on SERVER ending in "/"; for example, SERVER +
			// "user.php?action=getself&token=…". The action itself is not URL-encoded.
			StringBuilder url = new StringBuilder(SERVER).append(script).append("?action=").append(action);
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				// Null values are skipped entirely, so a missing token produces no "token="
				// parameter at all.
				if (entry.getValue() != null) {
					url.append('&').append(entry.getKey()).append('=')
							.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				}
			}
			Log.i(TAG, url.toString());
			conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			// Connect and read timeouts are 25 s each; a timeout surfaces as an IOException, so
			// this method returns null.
			conn.setConnectTimeout(25000);
			conn.setReadTimeout(25000);
			// Only a non-null body switches to POST with an octet-stream body; otherwise the
			// connection stays a plain GET.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/octet-stream");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// For status 400 and above, the error stream is read so the server's error body is
			// still returned as text. getErrorStream can be null, which is why in is checked
			// before each use.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while (in != null && (n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			if (in != null) {
				in.close();
			}
			// Decodes the reply as UTF-8; an empty body, or a null error stream, yields "".
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			Log.i(TAG, "request error " + e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including after an exception.
				conn.disconnect();
			}
		}
	}
}
