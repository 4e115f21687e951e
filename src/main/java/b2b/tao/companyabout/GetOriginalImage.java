/*
 * Shows a full-size image in one of two ways. If the intent carries imagecheck "yes", the image is
 * decoded from bytes in the intent and the delete button is made visible. Otherwise a spinner is
 * shown and a worker thread downloads the image from the "imageurl" extra with Commons HttpClient.
 * The decoded bitmap, or null on failure, reaches handler as Message.obj on the UI thread.
 */
package b2b.tao.companyabout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import b2b.tao.AppException;
import b2b.tao.R;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class GetOriginalImage extends Activity {
	/**
	 * Milliseconds; used for the connection timeout and the read timeout on the client, and again
	 * as the read timeout on each GET.
	 */
	private static final int TIMEOUT_SOCKET = 20000;
	private Button backbutton;
	private ImageView imageView;
	private String url;
	private Button deletebutton;
	/**
	 * Created only in the download branch. Only that branch sends messages to handler, so it is
	 * set whenever handler runs.
	 */
	private ProgressDialog progDialog; // 加载数据进度条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getoriginalimageactivity);
		imageView = (ImageView) findViewById(R.id.originalimage);

		backbutton = (Button) findViewById(R.id.input_mobile_btn_back);
		deletebutton = (Button) findViewById(R.id.deleteimage);

		url = getIntent().getStringExtra("imageurl");

		/** 退出 */
		backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		deletebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Returns result code 500, with no data intent, to the activity that started this
				// one.
				setResult(500);
				finish();
			}
		});

		if (getIntent().hasExtra("imagecheck")
				&& getIntent().getStringExtra("imagecheck").equals("yes")) {

			// The key must be exactly "imaegbyte" as the sender wrote it. If it is absent,
			// bitmapByte is null and .length throws.
			byte[] bitmapByte = getIntent().getByteArrayExtra("imaegbyte");
			Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0,
					bitmapByte.length);
			imageView.setImageBitmap(bitmap);
			deletebutton.setVisibility(View.VISIBLE);
		} else {
			progDialog = new ProgressDialog(this);
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setIndeterminate(false);
			// The user can cancel the spinner, but the download goes on; handler still calls
			// dismiss and sets the image when it arrives.
			progDialog.setCancelable(true);
			progDialog.setMessage("正在获取图片");
			progDialog.show();
			new Thread() {

				public void run() {

					try {
						getoriginalimage(url);
					} catch (AppException e) {
						handler.sendEmptyMessage(0);
						e.printStackTrace();
					}

				}
			}.start();
		}

	}

	/**
	 * Any message dismisses the dialog. A failed decode or download sends no bitmap, and a toast
	 * says so.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			progDialog.dismiss();
			if (msg.obj != null) {
				imageView.setImageBitmap((Bitmap) msg.obj);
			} else {
				Toast.makeText(GetOriginalImage.this, "获取图片失败", Toast.LENGTH_SHORT).show();
			}
		}

	};

	/**
	 * 获取图片
	 * 
	 * @param url
	 *            图片的路径
	 * @throws AppException
	 */
	public void getoriginalimage(String url) throws AppException {

		// 创建方法资料
		GetMethod httpGet = getHttpGet(url, null, null);
		// 获取HttpClient
		HttpClient httpClient = getHttpClient();

		// Runs on the worker thread. A non-200 status throws AppException, which run() reports to the
		// handler; finally still releases the connection.
		try {
			// 执行getMethod
			int statusCode = httpClient.executeMethod(httpGet);
			if (statusCode != HttpStatus.SC_OK) {
				throw AppException.http(statusCode);
			}
			// Only reached on status 200, so the body passed to decodeStream is a successful
			// response.
			InputStream inStream = httpGet.getResponseBodyAsStream();

			Bitmap bitmap = BitmapFactory.decodeStream(inStream);
			inStream.close();

			Message message = new Message();
			message.obj = bitmap;
			handler.sendMessage(message);

		} catch (HttpException e) {
			handler.sendEmptyMessage(0);
			e.printStackTrace();
		} catch (IOException e) {
			// 发生网络异常
			handler.sendEmptyMessage(0);
			e.printStackTrace();
		} finally {
			// 释放连接
			httpGet.releaseConnection();

		}
	}

	/**
	 * 获取HttpClient
	 */
	private static HttpClient getHttpClient() {
		// A fresh client is built for each download, so no cookies or connections carry over
		// between calls.
		HttpClient httpClient = new HttpClient();
		// 设置 HttpClient 接收 Cookie,用与浏览器一样的策略
		httpClient.getParams().setCookiePolicy(
				CookiePolicy.BROWSER_COMPATIBILITY);
		// 设置 默认的超时重试处理策略
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler());
		// 设置 连接超时时间
		httpClient.getHttpConnectionManager().getParams()
				.setConnectionTimeout(TIMEOUT_SOCKET);
		// 设置 读数据超时时间
		httpClient.getHttpConnectionManager().getParams()
				.setSoTimeout(TIMEOUT_SOCKET);
		// 设置 字符集
		httpClient.getParams().setContentCharset("UTF_8");
		return httpClient;
	}

	/**
	 * getMethod
	 */
	private static GetMethod getHttpGet(String url, String cookie,
			String userAgent) {
		GetMethod httpGet = new GetMethod(url);
		// 设置 请求超时时间
		httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
		// Host is fixed to one name whatever host the url names. Cookie and User-Agent take the
		// arguments as given.
		httpGet.setRequestHeader("Host", "api.catalog.example");
		httpGet.setRequestHeader("Connection", "Keep-Alive");
		httpGet.setRequestHeader("Cookie", cookie);
		httpGet.setRequestHeader("User-Agent", userAgent);

		return httpGet;
	}
}
