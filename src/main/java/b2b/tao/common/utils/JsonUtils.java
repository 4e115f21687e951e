/*
 * Turns server JSON replies into app beans and sends HTTP requests to the server. Each parser
 * builds a JSONObject from the reply text. When that text contains err_des, the parser posts the
 * message to the caller's Handler with what set to ERROR instead of filling a result, and any JSON
 * failure is rethrown as AppException. The getData overloads append the action and URL-encoded
 * parameters to the address, then either GET it through an Apache client or POST an image body
 * through HttpURLConnection; they read the reply as UTF-8 and return it as one string, or null on
 * any failure. Every Apache client gets its https scheme from
 * workAroundReverseDnsBugInHoneycombAndEarlier, and sendPOSTRequest posts a form body and reports
 * whether the status was 200.
 */
package b2b.tao.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import b2b.tao.AppException;
import b2b.tao.bean.BureauBean;
import b2b.tao.bean.TelephoneInfo;
import b2b.tao.bean.User;
import b2b.tao.common.LogUtils;
import b2b.tao.common.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and no mutable state, so calls share nothing but TAG and ERROR.
 */
public class JsonUtils
{


	private static final String TAG = "JsonUtils";

	/**
	 * Value placed in Message.what whenever a reply carries err_des, so a Handler can tell these
	 * error messages from its other ones; msg.obj then holds the err_des text.
	 */
	public static final int ERROR = 0x1001;


	/**
	 * Returns null for an error reply, after posting it to handler. Otherwise returns a User whose
	 * fields are set only for keys that are present and not JSON null; absent keys leave the
	 * User's own defaults.
	 */
	public static User pauseJsonToUser(String jsonString, Handler handler) throws AppException {
		User user = null;
		try
		{

			LogUtils.i(TAG, "jsonString---"+jsonString);
			JSONObject useObject = new JSONObject(jsonString);

			// The test is on the raw text, so err_des appearing anywhere in it, even inside a
			// value, takes the error branch; getString then throws if err_des is not a top-level
			// key, which surfaces as AppException.
			if(jsonString.contains("err_des"))
			{
				Message msg = Message.obtain();
				msg.what = ERROR;
				msg.obj = useObject.getString("err_des");
				handler.sendMessage(msg);
			}else
			{
				user = new User();
				LogUtils.i(TAG, "jsonString---"+jsonString);
				if (!useObject.isNull("id")) {
					String id = useObject.getString("id");
					// id is read with getString, so a numeric or quoted id both arrive as text
					// before StringUtils.toInt converts it with 0 as the second argument.
					user.setUid(StringUtils.toInt(id, 0));
				}
				if (!useObject.isNull("name")) {
					String name = useObject.getString("name");
					user.setName(name);
				}
				if (!useObject.isNull("mobile")) {
					String mobile = useObject.getString("mobile");
					user.setMobile(mobile);
				}
				if (!useObject.isNull("sex")) {
					String sex = useObject.getString("sex");
					user.setSex(sex);
				}
				if (!useObject.isNull("category")) {
					String category = useObject.getString("category");
					user.setCategory(category);
				}
				if (!useObject.isNull("company")) {
					String company = useObject.getString("company");
					user.setCompany(company);
				}
				if (!useObject.isNull("addr")) {
					String addr = useObject.getString("addr");
					user.setAddr(addr);
				}
				if (!useObject.isNull("geo_x")) {
					String geo_x = useObject.getString("geo_x");
					user.setGeo_x(geo_x);
				}
				if (!useObject.isNull("geo_y")) {
					String geo_y = useObject.getString("geo_y");
					user.setGeo_y(geo_y);
				}
				if (!useObject.isNull("pic")) {
					String pic = useObject.getString("pic");
					user.setPic(pic);
				}
				if (!useObject.isNull("position")) {
					String position = useObject.getString("position");
					user.setPosition(position);
				}
				if (!useObject.isNull("speciality")) {
					String speciality = useObject.getString("speciality");
					user.setSpeciality(speciality);
				}
				if (!useObject.isNull("wanttoknow")) {
					String wanttoknow = useObject.getString("wanttoknow");
					user.setWanttoknow(wanttoknow);
				}
			}

		} catch (Exception e) {
			// Only JSONException is rethrown; any other exception, such as one from a null
			// handler, is dropped and whatever user holds at that point is returned.
			if(e instanceof JSONException)
			{
				throw  AppException.json(e);
			}
		}

		return user;
	}

	/**
	 * Returns the score as a string (getString converts numbers), or null for an error reply or
	 * when score is absent or JSON null.
	 */
	public static String pauseScore(String jsonString, Handler handler) throws AppException {
		String strScore = null;
		try
		{

			JSONObject jObject = new JSONObject(jsonString);

			if(jsonString.contains("err_des"))
			{
				Message msg = Message.obtain();
				msg.what = ERROR;
				msg.obj = jObject.getString("err_des");
				handler.sendMessage(msg);
			}else{
				if(!jObject.isNull("score"))
				{
					strScore = jObject.getString("score");
				}
			}
		} catch (Exception e) {
			if(e instanceof JSONException)
			{
				throw  AppException.json(e);
			}
		}
		return strScore;
	}

	/**
	 * Builds one TelephoneInfo per entry of the contact array. When shared is given, each entry's
	 * time comes from the date string stored under its company_id, shortened by how long ago it
	 * was. Returns an empty list for an error reply or when contact is missing from the text.
	 */
	public static ArrayList<TelephoneInfo> pausePhoneInfo(String jsonString,
			SharedPreferences shared, Handler handler) throws AppException {
		LogUtils.i(TAG, "电话的json--->" + jsonString);
		ArrayList<TelephoneInfo> arraylist = new ArrayList<TelephoneInfo>();
		// This pattern must match the strings stored in shared, since the substrings below cut
		// them at fixed positions: 0-3 year, 5-6 month, 8-9 day, 12-16 HH:mm.
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm"); 
		// Taken once, so every entry in the list is measured against the same moment.
		Date newDate = new Date();
		
		try {

			JSONObject jObject = new JSONObject(jsonString);

			if(jsonString.contains("err_des"))
			{
				Message msg = Message.obtain();
				msg.what = ERROR;
				msg.obj = jObject.getString("err_des");
				handler.sendMessage(msg);
			}else if(jsonString.contains("contact"))
			{
				JSONArray arr = jObject.getJSONArray("contact");
				for (int i = 0; i < arr.length(); i++) {
					TelephoneInfo telephoneinfo = new TelephoneInfo();
					JSONObject jo = arr.getJSONObject(i);
					String name, contactor, mobile;
					int company_id;

					// id, name, company_id and most fields below use getInt or getString, which
					// throw when the key is missing, so one incomplete entry aborts the whole
					// parse with AppException; only type is optional.
					telephoneinfo.setId(jo.getInt("id"));
					name = jo.getString("name");
					telephoneinfo.setName(name);
					company_id = jo.getInt("company_id");

					if (shared != null) {
						// Dates are keyed by the company id as a decimal string; the empty default
						// means no stored date, and then no time is set.
						String date = shared.getString(company_id + "", "");
						if (!"".equals(date)) {
							try {
								Date oldDate = myFormatter.parse(date);
								int day = CommonTools.getIntervalDays(oldDate, newDate);
								// Using the pattern positions above: under one day keeps only
								// HH:mm (substring from 12), over 365 days keeps the date without
								// the time (0 to 11), and anything between keeps month and day (5
								// to 11).
								if (day < 1) {
									telephoneinfo.setTime(date.substring(12));
								} else if (day > 365) {
									telephoneinfo.setTime(date.substring(0, 11));

								} else {

									telephoneinfo.setTime(date.substring(5, 11));
								}
							} catch (ParseException e) {
								// A stored value that fails to parse clears every entry in this
								// SharedPreferences file, not just the one key, and parsing of the
								// entry carries on.
								shared.edit().clear().commit();
								e.printStackTrace();
							}
						}
					}
					LogUtils.i(TAG, "datetime"+"----"+telephoneinfo.getTime());
					telephoneinfo.setCompany_id(company_id);
					telephoneinfo.setCategory(jo.getString("category"));
					contactor = jo.getString("contactor");
					telephoneinfo.setContactor(contactor);
					telephoneinfo.setPosition(jo.getString("position"));
					telephoneinfo.setCorporation(jo.getString("corporation"));
					telephoneinfo.setAddress(jo.getString("address"));

					String tel = jo.getString("tel");
					telephoneinfo.setTel(tel);
					telephoneinfo.setFax(jo.getString("fax"));

					mobile = jo.getString("mobile");
					telephoneinfo.setMobile(mobile);

					telephoneinfo.setEmail(jo.getString("email"));
					telephoneinfo.setPostcode(jo.getString("postcode"));
					telephoneinfo.setGeo_x(jo.getString("geo_x"));
					telephoneinfo.setGeo_y(jo.getString("geo_y"));
					telephoneinfo.setCity(jo.getString("city"));

					// type is the only field checked before reading, so entries without it keep
					// TelephoneInfo's default.
					if (!jo.isNull("type")) {
						telephoneinfo.setType(jo.getString("type"));
						LogUtils.i(TAG, "ti.gettype" + "----"+telephoneinfo.getType());
					}

					arraylist.add(telephoneinfo);
				}
			}

		} catch (JSONException e) {
			// The catch already limits e to JSONException, so this always rethrows.
			if(e instanceof JSONException)
			{
				throw  AppException.json(e);
			}
		}

		return arraylist;
	}

	/**
	 * Returns count as a string, or null for an error reply or when the text has no count at all.
	 * If count appears only inside another value, getString throws and the result is AppException.
	 */
	public static String pauseCollectionCount(String jsonString, Handler handler) throws AppException
	{
		String count = null;

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if(jsonString.contains("err_des"))
			{
				Message msg = Message.obtain();
				msg.what = ERROR;
				msg.obj = jsonObject.getString("err_des");
				handler.sendMessage(msg);
			}else if(jsonString.contains("count"))
			{
				count = jsonObject.getString("count");
			}
		} catch (JSONException e)
		{
			if(e instanceof JSONException)
			{
				throw  AppException.json(e);
			}
			e.printStackTrace();
		}

		return count;
	}

	/**
	 * Appends the action as the first query parameter, so address must carry no query of its own;
	 * address plus action login gives address?action=login, and the private overload then adds the
	 * map's entries.
	 */
	public static String getData(Context context, String address,
			String action, Map<String, String> map, byte[] image,Handler handler) {
		address += "?action=";
		address += action;

		return getData(context, address, map, image, handler);
	}

	/**
	 * Returns the reply body, or null on any exception. A non-null imageFile switches from GET to
	 * a POST whose body is the re-encoded image, while the parameters stay in the URL either way.
	 * An err_des reply is posted to handler but its text is still returned.
	 */
	private static String getData(Context context, String address,Map<String, String> para, byte[] imageFile, final Handler handler) {


		LogUtils.i(TAG, "拼接的url:---->" + address);
		try
		{
			if (para != null)
			{
				Set<Map.Entry<String, String>> set = para.entrySet();
				// Map.entrySet 返回统一对象集,
				Iterator<Map.Entry<String, String>> it = set.iterator();
				// Each entry becomes &key=value, the value URL-encoded as UTF-8 and the key
				// appended as is, in the map's iteration order; a null value makes encode throw,
				// which ends in the null return.
				while (it.hasNext())
				{
					Map.Entry<String, String> entry = it.next();
					// Map.Entry 里有 getKey, getVlue
					address += "&";
					address += entry.getKey();
					address += "=";
					address += URLEncoder.encode(entry.getValue(), "utf-8");// 转换编码
				}

			}

			LogUtils.i(TAG, "url" + address);
			Log.i(TAG, "拼接的URL--->" + address);

			DefaultHttpClient httpClient = new DefaultHttpClient();
			workAroundReverseDnsBugInHoneycombAndEarlier(httpClient);
			// The 25-second connect and read limits set below go on the Apache client, which is
			// the one that serves the GET branch.
			HttpParams httpParams = httpClient.getParams();

			// 请求超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 25000);
			// 读取超时
			HttpConnectionParams.setSoTimeout(httpParams, 25000);

			InputStreamReader inputStreamReader = null;

			HttpURLConnection conn = null;
			HttpGet getRequest = null;
			if (imageFile != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first decode reads only the bounds, giving the height without allocating
				// pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(imageFile, 0,imageFile.length, options);
				options.inJustDecodeBounds = false;

				// Sample size is the height divided by 600, truncated: a height of 1800 gives 3,
				// 1199 gives 1, and anything under 600 gives 0, which is raised to 1.
				int inSampleSize = (int) (options.outHeight / (float) 600);
				if (inSampleSize <= 0)
					inSampleSize = 1;
				options.inSampleSize = inSampleSize;

				// If the bytes are not a decodable image this returns null and compress throws,
				// ending in the null return.
				Bitmap bm = BitmapFactory.decodeByteArray(imageFile, 0,imageFile.length, options);
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				// Re-encodes the scaled bitmap as JPEG at quality 100, so the uploaded bytes are
				// JPEG whatever format came in.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, os);// 100表示不压缩
				URL urlGET = new URL(address);

				conn = (HttpURLConnection) urlGET.openConnection();
				// POST 只能为大写
				// 连接与服务器握手
				conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
				conn.setRequestProperty("Cache-Control", "no-cache");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);// 数据输出行

				conn.setDoInput(true);// 数据输入行

				// getOutputStream opens the connection, so the method and request properties above
				// must be set before it.
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());// 获得输出流,向服务器写入数据

				ByteArrayInputStream fStream = null;

				fStream = new ByteArrayInputStream(os.toByteArray());

				int bufferSize = 512;// 每次上传512字节
				byte[] buffer = new byte[bufferSize];
				int length = -1;

				// Copies the encoded image to the request in 512-byte chunks; out is closed here,
				// before the response is read.
				while ((length = fStream.read(buffer)) != -1) {
					out.write(buffer, 0, length);// 将缓冲区内容写入流中
				}

				fStream.close();
				out.flush();// 清空流并强制写出所有缓冲的数据
				out.close();

			} else {
				getRequest = new HttpGet(address);
			}


			if (imageFile != null) {
				// getInputStream completes the exchange and throws for a status of 400 or above,
				// which ends in the null return.
				inputStreamReader = new InputStreamReader(conn.getInputStream(), "utf-8");
				LogUtils.i(TAG, "getResponseCode" + conn.getResponseCode());
			} else {
				HttpResponse response = httpClient.execute(getRequest);
				inputStreamReader = new InputStreamReader(response.getEntity()
						.getContent(), "utf-8");
				LogUtils.i(TAG, "getResponseCode" + response.getStatusLine().getStatusCode());
			}
			BufferedReader buffer = new BufferedReader(inputStreamReader);
			StringBuffer str = new StringBuffer();
			// readLine drops line breaks, so a multi-line reply is joined into one line with no
			// separator.
			while (true) {
				String outString = buffer.readLine();// 读取一行

				if (outString == null)
					break;
				str.append(outString);// 用来存放服
			}
			LogUtils.i(TAG, "line" + str);

			// The reply must be a JSON object; any other text throws here and the method returns
			// null even though the request went through.
			JSONObject json  = new JSONObject(str.toString());

			if(json.has("err_des"))
			{
				Message msg = Message.obtain();
				msg.what = ERROR;
				msg.obj = json.getString("err_des");
				handler.sendMessage(msg);
			}

			return str.toString();

		} catch (Exception e) {
			LogUtils.i(TAG, "apache error--> " + e.getMessage());
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e2) {
				LogUtils.i(TAG, "apache error--> " + e.getMessage());
				e2.printStackTrace();
				return null;
			}

		}

	}

	/**
	 * Registers, for https on port 443, a socket factory that hands every call to the standard SSL
	 * factory, except that layered sockets first get the target host written into their address.
	 */
	private static void workAroundReverseDnsBugInHoneycombAndEarlier(DefaultHttpClient httpClient) {
		SocketFactory sf = new LayeredSocketFactory() {

			SSLSocketFactory delegate = SSLSocketFactory.getSocketFactory();

			@Override
			public Socket createSocket() throws IOException {
				return delegate.createSocket();
			}

			@Override
			public Socket connectSocket(Socket sock, String host, int port,
					InetAddress localAddress, int localPort, HttpParams params)
					throws IOException {
				return delegate.connectSocket(sock, host, port, localAddress,
						localPort, params);
			}

			@Override
			public boolean isSecure(Socket sock) throws IllegalArgumentException {
				return delegate.isSecure(sock);
			}

			@Override
			public Socket createSocket(Socket socket, String host, int port,
					boolean autoClose) throws IOException {
				// Host injection comes before delegation, so the address already carries the
				// requested name when the SSL socket is built over the plain one.
				injectHostname(socket, host);
				return delegate.createSocket(socket, host, port, autoClose);
			}

			private void injectHostname(Socket socket, String host) {
				try {
					// Reflection on the private hostName field of InetAddress; if the field is
					// absent or cannot be set, the exception is swallowed and the socket is
					// wrapped unchanged.
					Field field = InetAddress.class
							.getDeclaredField("hostName");
					field.setAccessible(true);
					field.set(socket.getInetAddress(), host);
				} catch (Exception ignored) {
				}
			}

		};

		httpClient.getConnectionManager().getSchemeRegistry()
				.register(new Scheme("https", sf, 443));
	}

	/**
	 * Posts the map as a form-style body to address as given and returns the reply text, or null
	 * on any failure.
	 */
	public static String getreceiveData(String address,
										String action, Map<String, String> map) {
		return getcorrectionData(address, map);
	}

	// post
	private static String getcorrectionData(String address,
											Map<String, String> para) {
		LogUtils.i(TAG, "拼接的url:---->" + address);
		try
		{
			// Built like the query in getData but sent as the body, so it starts with an
			// ampersand: a map of uid to 7 gives &uid=7, and a null or empty map sends an empty
			// body.
			String param = "";
			if (para != null)
			{
				Set<Map.Entry<String, String>> set = para.entrySet();
				// Map.entrySet 返回统一对象集,
				Iterator<Map.Entry<String, String>> it = set.iterator();
				while (it.hasNext())
				{
					Map.Entry<String, String> entry = it.next();
					// Map.Entry 里有 getKey, getVlue
					param += "&";
					param += entry.getKey();
					param += "=";
					param += URLEncoder.encode(entry.getValue(), "utf-8");// 转换编码
				}

			}

			System.out.println(param);


			URL urlGET;
			Log.i(TAG, "拼接的URL--->" + address);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			workAroundReverseDnsBugInHoneycombAndEarlier(httpClient);
			HttpParams httpParams = httpClient.getParams();

			// 请求超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 25000);
			// 读取超时
			HttpConnectionParams.setSoTimeout(httpParams, 25000);

			urlGET = new URL(address);

			// The body bytes come from getBytes with the platform default charset.
			ByteArrayInputStream inputStream = new ByteArrayInputStream(param.getBytes());
			HttpURLConnection conn = (HttpURLConnection) urlGET.openConnection();

			// POST 只能为大写


			// 连接与服务器握手
			conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
			conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);// 数据输出行

			conn.setDoInput(true);// 数据输入行

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());// 获得输出流,向服务器写入数据

			int bufferSize = 512;// 每次上传512字节
			byte[] buffer = new byte[bufferSize];
			int length = -1;

			while ((length = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, length);// 将缓冲区内容写入流中
			}

			inputStream.close();
			out.flush();// 清空流并强制写出所有缓冲的数据
			out.close();



			// Reading the input stream completes the exchange; for a status of 400 or above it
			// throws and the method returns null.
			InputStreamReader re = new InputStreamReader(conn.getInputStream(), "utf-8");
			LogUtils.i(TAG, "getResponseCode" + conn.getResponseCode());

			BufferedReader buffer1 = new BufferedReader(re);
			StringBuffer str = new StringBuffer();
			while (true)
			{
				String outString = buffer1.readLine();// 读取一行

				if (outString == null)
					break;
				str.append(outString);// 用来存放服
			}
			LogUtils.i(TAG, "line" + str);

			// A reply that is not a JSON object throws here and null is returned; this method
			// takes no Handler, and an err_des reply is returned as text like any other.
			JSONObject json = new JSONObject(str.toString());

			if(json.has("err_des"))
			{
				Message msg = Message.obtain();
				msg.what = ERROR;
				msg.obj = json.getString("err_des");

			}

			return str.toString();


		} catch (Exception e) {
			LogUtils.i(TAG, "apache error--> " + e.getMessage());
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e2) {
				LogUtils.i(TAG, "apache error--> " + e.getMessage());
				e2.printStackTrace();
				return null;
			}

		}
	}

	/**
	 * Same as the byte-array overload but takes a Bitmap, which is uploaded as it is with no
	 * scaling.
	 */
	public static String getData(Context context, String address, String action, Map<String, String> map, Bitmap image,
								 Handler handler)
	{
		address += "?action=";
		address += action;

		return getData(context, address, map, image,handler);
	}

	/**
	 * Differs from the byte-array path only in how the image is handled: the Bitmap is compressed
	 * to PNG at its own size. GET and reply handling are the same, including null on any exception
	 * and the err_des message to handler.
	 */
	private static String getData(Context context, String address,Map<String, String> para, Bitmap image,Handler handler)
	{
		LogUtils.i(TAG, "拼接的url:---->" + address);
		try
		{
			if (para != null)
			{
				Set<Map.Entry<String, String>> set = para.entrySet();
				// Map.entrySet 返回统一对象集,
				Iterator<Map.Entry<String, String>> it = set.iterator();
				while (it.hasNext())
				{
					Map.Entry<String, String> entry = it.next();
					// Map.Entry 里有 getKey, getVlue
					address += "&";
					address += entry.getKey();
					address += "=";
					address += URLEncoder.encode(entry.getValue(), "utf-8");// 转换编码
				}

			}

			LogUtils.i(TAG, "url" + address);

			URL connUrl;
			Log.i(TAG, "拼接的URL--->" + address);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			workAroundReverseDnsBugInHoneycombAndEarlier(httpClient);
			HttpParams httpParams = httpClient.getParams();

			// 请求超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 25000);
			// 读取超时
			HttpConnectionParams.setSoTimeout(httpParams, 25000);

			connUrl = new URL(address);

			InputStreamReader inputStreamReader = null;


			if(image != null){
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG ignores the quality argument, so the body is the lossless image at full
				// resolution.
				image.compress(Bitmap.CompressFormat.PNG, 100, baos);
				HttpURLConnection conn = (HttpURLConnection) connUrl.openConnection();

				// POST 只能为大写


				// 连接与服务器握手
				conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
				conn.setRequestProperty("Cache-Control", "no-cache");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);// 数据输出行

				conn.setDoInput(true);// 数据输入行

				DataOutputStream out = new DataOutputStream(conn.getOutputStream());// 获得输出流,向服务器写入数据

				ByteArrayInputStream fStream = null;

				fStream = new ByteArrayInputStream(baos.toByteArray());

				int bufferSize = 512;// 每次上传512字节
				byte[] buffer = new byte[bufferSize];
				int length = -1;

				while ((length = fStream.read(buffer)) != -1) {
					out.write(buffer, 0, length);// 将缓冲区内容写入流中
				}

				fStream.close();
				out.flush();// 清空流并强制写出所有缓冲的数据
				out.close();


				inputStreamReader = new InputStreamReader(conn.getInputStream(), "utf-8");
				LogUtils.i(TAG, "getResponseCode" + conn.getResponseCode());
			}else{
				// Without an image the full URL, parameters included, is fetched with GET through
				// the Apache client and its 25-second limits.
				HttpGet httpGet = new HttpGet(address);
				HttpResponse response = httpClient.execute(httpGet);
				inputStreamReader = new InputStreamReader(response.getEntity().getContent(), "utf-8");
				LogUtils.i(TAG, "getResponseCode" + response.getStatusLine().getStatusCode());
			}

			BufferedReader buffer = new BufferedReader(inputStreamReader);
			StringBuffer str = new StringBuffer();
			while (true)
			{
				String outString = buffer.readLine();// 读取一行

				if (outString == null)
					break;
				str.append(outString);// 用来存放服
			}
			LogUtils.i(TAG, "line" + str);

			JSONObject json = new JSONObject(str.toString());

			if(json.has("err_des"))
			{
				Message msg = Message.obtain();
				msg.what = ERROR;
				msg.obj = json.getString("err_des");
				handler.sendMessage(msg);
			}

			return str.toString();

		} catch (Exception e) {
			LogUtils.i(TAG, "apache error--> " + e.getMessage());
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e2) {
				LogUtils.i(TAG, "apache error--> " + e.getMessage());
				e2.printStackTrace();
				return null;
			}

		}

	}

	/**
	 * Posts the url-encoded params to path; returns true on HTTP 200.
	 * @throws AppException
	 */
	public static boolean sendPOSTRequest(String path,
			Map<String, String> params, String encoding) throws AppException {
		LogUtils.i(TAG, "sendPOSTRequest==path==" + path);
		boolean _ret = false;
		try{

			StringBuilder data = new StringBuilder();
			// Pairs are joined as key=value&, and the trailing ampersand is then removed, so a map
			// of a to 1 and b to x y gives a=1&b=x+y. Values are encoded in the given encoding and
			// keys are kept as is; a null or empty map leaves an empty body.
			if (params != null && !params.isEmpty()) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					data.append(entry.getKey()).append("=");
					data.append(URLEncoder.encode(entry.getValue(), encoding));
					data.append("&");
				}
				data.deleteCharAt(data.length() - 1);
			}

			LogUtils.i(TAG, "data.toString---" + data.toString());
			// Content-Length below is this array's length, so the header and the bytes written
			// always agree.
			byte[] entity = data.toString().getBytes(); // 生成实体数据

			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set, at 5 seconds; reading uses the connection's
			// default.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded"); // 设置实体的类型为url-encoded
			conn.setRequestProperty("Content-Length", String
					.valueOf(entity.length)); // 设置实体的长度
			OutputStream outStream = conn.getOutputStream();

			outStream.write(entity); // 提交实体


			// getResponseCode sends the request and waits for the status; only 200 counts as
			// success, and the body is then read just to log it.
			int code = conn.getResponseCode();

			if (code == HttpURLConnection.HTTP_OK) {
				_ret = true;
				LogUtils.i(TAG, "SEND_POST------"+conn.getResponseMessage());
				InputStreamReader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
				BufferedReader buff = new BufferedReader(in);
				String line = "";
				StringBuffer stb = new StringBuffer();
				while ((line = buff.readLine()) != null) {
					stb.append(line);
				}
				LogUtils.i(TAG, "post--line---"+stb);
			}

		}catch (IOException e){
			// Any IOException, including a malformed URL, a failed connection or an encoding name
			// URLEncoder does not know, becomes AppException through AppException.json.
			if(e instanceof IOException)
			{
				throw  AppException.json(e);
			}
		}


		return _ret;
	}


	/**
	 * 解析广告
	 * @param jsonString
	 * @param handler
	 * @return
	 * @throws AppException
	 */
	public static ArrayList<String> parseAD(String jsonString, Handler handler) throws AppException
	{

		// Holds the picture URL then the link URL, in that order; an error reply leaves it empty.
		// Both keys are required, so a missing one raises AppException.
		ArrayList<String> arrayList = new ArrayList<String>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if(jsonString.contains("err_des"))
			{
				Message msg = Message.obtain();
				msg.what = ERROR;
				msg.obj = jsonObject.getString("err_des");
				handler.sendMessage(msg);
			}else
			{

				String urlString = jsonObject.getString("picurl");
				arrayList.add(urlString);
				String linkUrl = jsonObject.getString("url");
				arrayList.add(linkUrl);
			}

		} catch (JSONException e)
		{
			if(e instanceof JSONException)
			{
				throw  AppException.json(e);
			}
			e.printStackTrace();
		}

		return arrayList;
	}


	/**
	 * Returns a BureauBean filled from the registy object, setting only keys present and not JSON
	 * null; returns null for an error reply or when registy is absent from the text.
	 */
	public static BureauBean parsequery(String jsonString, Handler handler)throws AppException {

		BureauBean bean = null;
		try
		{

			LogUtils.i(TAG, "jsonString---"+jsonString);
			JSONObject jobject = new JSONObject(jsonString);

			if(jsonString.contains("err_des"))
			{
				Message msg = Message.obtain();
				msg.what = ERROR;
				msg.obj = jobject.getString("err_des");
				handler.sendMessage(msg);
			}else if(jsonString.contains("registy"))
			{
				// getJSONObject throws if registy is not a top-level object, which becomes
				// AppException.
				JSONObject obj = jobject.getJSONObject("registy");
				bean = new BureauBean();
				if(!obj.isNull("regid")){
					bean.setRegid(obj.getString("regid"));
				}
				if(!obj.isNull("regtype")){
					bean.setRegtype(obj.getString("regtype"));
				}
				if(!obj.isNull("name")){
					bean.setName(obj.getString("name"));
				}
				if(!obj.isNull("corporation")){
					bean.setCorporation(obj.getString("corporation"));
				}
				if(!obj.isNull("area")){
					bean.setArea(obj.getString("area"));
				}
				if(!obj.isNull("regtime")){
					bean.setRegtime(obj.getString("regtime"));
				}
				if(!obj.isNull("registered_fund")){
					bean.setRegistered_fund(obj.getString("registered_fund"));
				}
				if(!obj.isNull("period_start")){
					bean.setPeriod_start(obj.getString("period_start"));
				}
				if(!obj.isNull("period_end")){
					bean.setPeriod_end(obj.getString("period_end"));
				}
				if(!obj.isNull("register_department")){
					bean.setRegister_department(obj.getString("register_department"));
				}
				if(!obj.isNull("state")){
					bean.setState(obj.getString("state"));
				}
				if(!obj.isNull("address")){
					bean.setAddress(obj.getString("address"));
				}
				if(!obj.isNull("purpose")){
					bean.setPurpose(obj.getString("purpose"));
				}
				if(!obj.isNull("checktime")){
					bean.setChecktime(obj.getString("checktime"));
				}
				if(!obj.isNull("checkresult")){
					bean.setCheckresult(obj.getString("checkresult"));
				}
				if(!obj.isNull("checkouttime")){
					bean.setCheckouttime(obj.getString("checkouttime"));
				}
				if(!obj.isNull("revoketime")){
					bean.setRevoketime(obj.getString("revoketime"));
				}



			}

		} catch (Exception e) {
			// As in pauseJsonToUser, only JSONException is rethrown; other exceptions are dropped
			// and bean is returned as it stands.
			if(e instanceof JSONException)
			{
				throw  AppException.json(e);
			}
		}
		return bean;
	}


}
