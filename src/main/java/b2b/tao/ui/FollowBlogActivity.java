/*
 * Signs the user in through the Weibo OAuth2 authorize page in a WebView, then uses that login to
 * follow a fixed account. initData builds the authorize URL and setUpWebView loads it.
 * WeiboWebViewClient catches the redirect to REDIRECT_URL, handleRedirectUrl reads the token from
 * it, and follow calls FriendshipsAPI.create. On success addExportTimes reports the follow to the
 * backend, and the handler turns codes 100, 101 and 102 into a toast and close, a prompt dialog,
 * or a network toast. accessToken is shared between these steps and is rewritten by both
 * handleRedirectUrl and follow.
 */
package b2b.tao.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.AppException;
import b2b.tao.R;
import b2b.tao.api.TaskManager;
import b2b.tao.common.SecondPromptDialog;
import b2b.tao.common.Utility;
import b2b.tao.weibo.api.FriendshipsAPI;
import b2b.tao.weibo.net.RequestListener;
import b2b.tao.weibo.sdk.Oauth2AccessToken;
import b2b.tao.weibo.sdk.WeiboException;
import b2b.tao.weibo.sdk.WeiboParameters;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class FollowBlogActivity extends Activity {

	private AppContext appContext;
	
	private WebView webView;
	
	private String url;
	
	private Button btBack;

	public static final String KEY_TOKEN = "access_token";
	public static final String KEY_EXPIRES = "expires_in";
	public static final String KEY_REFRESHTOKEN = "refresh_token";
	/**
	 * Starts null, so initData on a fresh instance leaves the token parameter out of the URL; it
	 * is filled by handleRedirectUrl and replaced in follow.
	 */
	public Oauth2AccessToken accessToken = null;
	
	/**
	 * The uid handed to FriendshipsAPI.create as the account to follow.
	 */
	private long uid = 2819180430L;
	
	public static String URL_OAUTH2_ACCESS_AUTHORIZE = "https://open.weibo.cn/oauth2/authorize";	
	
	private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	/**
	 * Sent as redirect_uri and also read in onPageStarted, where any URL starting with it is
	 * treated as the callback.
	 */
	private static final String REDIRECT_URL = "http://callback.example/attention_sina.php";
	
	/**
	 * 100 means the backend recorded the follow. 101 means the follow API returned an error. 102
	 * means the follow API could not be reached.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				Toast.makeText(FollowBlogActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 101:
				showPromptDialog();
				break;
			case 102:
				Toast.makeText(FollowBlogActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				break;
			}			
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_blog);
		initView();
		initData();
		registerEvent();
	}
	
	private void initView() {
		webView = (WebView) findViewById(R.id.follow_blog_wv_show);
		btBack = (Button) findViewById(R.id.follow_blog_bt_back);
	}

	private void initData() {
		appContext = new AppContext();
		
		WeiboParameters params = new WeiboParameters();
		params.add("client_id", CONSUMER_KEY);
		// A response_type of "token" asks for the access token directly in the redirect, so no
		// separate code exchange is done here.
		params.add("response_type", "token");
		params.add("redirect_uri", REDIRECT_URL);
		params.add("display", "mobile");
		if(accessToken!=null && accessToken.isSessionValid()) {
			params.add(FollowBlogActivity.KEY_TOKEN, accessToken.getToken());
		}
		this.url = URL_OAUTH2_ACCESS_AUTHORIZE + "?" + Utility.encodeUrl(params);		
		// Without the INTERNET permission only an alert is shown and the page is never loaded.
		if (this.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
			Utility.showAlert(this, "Error",	"Application requires permission to access the Internet");
		} else {
			setUpWebView();
		}
	}
	
	private void registerEvent() {
		btBack.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setUpWebView() {
		WebSettings settings = webView.getSettings();
		// JavaScript is on for the authorize page; form data is not saved, so the WebView keeps no
		// typed credentials.
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);
		webView.setWebViewClient(new WeiboWebViewClient());
		webView.loadUrl(url);
	}

	private class WeiboWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean ret = false;
			// sms: links go to the messaging app: "sms:123" gives an address extra of "123", and
			// returning true keeps the WebView from loading it.
			if (url.startsWith("sms:")) {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.putExtra("address", url.replace("sms:", ""));
				sendIntent.setType("vnd.android-dir/mms-sms");
				startActivity(sendIntent);
				ret = true;
				return ret;
			}
			ret = super.shouldOverrideUrlLoading(view, url);
			return ret;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			System.out.println("--------->>>>url: " + url);
			// The callback page itself is never loaded: its URL is parsed for the token, then
			// loading stops.
			if (url.startsWith(REDIRECT_URL)) {
				handleRedirectUrl(view, url);
				view.stopLoading();
				return;
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Cache, history and all cookies are wiped after each page, so the next sign-in starts
			// with no saved session and another account can be used.
			view.clearCache(true);
			view.clearHistory();
			CookieManager.getInstance().removeAllCookie();
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
			// Cancelling makes any page with a certificate error fail to load instead of going on.
			handler.cancel() ;
       }
	}
	
	private void handleRedirectUrl(WebView view, String url) {
		// Utility.parseUrl gives the redirect's parameters. The token path runs only when neither
		// error nor error_code is present. An error other than access_denied leaves the screen
		// open with loading stopped.
		Bundle values = Utility.parseUrl(url);
		String error = values.getString("error");
		String error_code = values.getString("error_code");		
		if (error == null && error_code == null) {
			if (accessToken == null) {
				accessToken = new Oauth2AccessToken();
			}
			accessToken.setToken(values.getString(KEY_TOKEN));
			accessToken.setExpiresIn(values.getString(KEY_EXPIRES));
			accessToken.setRefreshToken(values.getString(KEY_REFRESHTOKEN));

			// Validity is only logged here; follow rebuilds the token and decides for itself
			// whether to go on.
			if (accessToken.isSessionValid()) {
				Log.d("Weibo-authorize", "Login Success! expires=" + accessToken.getExpiresTime());

			} else {
				Log.d("Weibo-authorize","Failed to receive access token");
			}
			
			follow(values);
		} else if ("access_denied".equals(error)) {
			// The user refused to authorise: the screen closes as back would close it.
			finish();
		}
	}
	
	private void follow(Bundle values) {
        String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        // Replaces the token set in handleRedirectUrl with one built from just the token and
        // expiry; if that is not valid, nothing is called and no message is posted.
        accessToken = new Oauth2AccessToken(token, expires_in);
        if (accessToken.isSessionValid()) {
            @SuppressWarnings("unused")
			String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(
                            accessToken.getExpiresTime()));
            
            FriendshipsAPI friendshipsAPI = new FriendshipsAPI(accessToken);
            // Each callback reports through handler messages, so UI work runs on the main thread;
            // success is not shown until the backend call in addExportTimes posts 100.
            friendshipsAPI.create(uid, "示例账号", new RequestListener() {				
				@Override
				public void onIOException(IOException e) {
					handler.sendEmptyMessage(102);
				}				
				@Override
				public void onError(WeiboException e) {
					System.out.println("error: " + e.getMessage());
					handler.sendEmptyMessage(101);
				}				
				@Override
				public void onComplete(String response) {
					System.out.println("--------->>>>user response: " + response);
					addExportTimes();
				}
			});
        }
    }
	
	/**
	 * 关注成功次数添加
	 */
	private void addExportTimes(){
		System.out.println("----->>>addExportTimes");
		// Runs on a TaskManager thread. Only an "attention" value of "ok" posts 100. Any other
		// reply, none (a network error), or an exception, posts nothing.
		TaskManager.getInstance().addTask(new Runnable() {				
			@Override
			public void run() {
				try {
					String jsonStr = appContext.AddAttention();
					if(jsonStr != null && !"".equals(jsonStr)){
						JSONObject jsonObject = new JSONObject(jsonStr);
						if(jsonStr.contains("attention")){
							String result = jsonObject.getString("attention");
							if("ok".equals(result)){
								handler.sendEmptyMessage(100);		
							}
						}	
					}
				} catch (AppException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Shows the shared SecondPromptDialog with a fixed text; both buttons only close it.
	 */
	public void showPromptDialog() {
		final SecondPromptDialog secondPromptDialog = SecondPromptDialog.getInstance();
		secondPromptDialog.showDialog(this);
		Dialog dialog = secondPromptDialog.getDialog();
		TextView titleName = (TextView) dialog.findViewById(R.id.tao_config_update_tv_name);
		ScrollView contentItem = (ScrollView) dialog.findViewById(R.id.tao_config_update_rl_content);
		// Layout params are in pixels, so the text area is 80 px tall whatever the screen density.
		contentItem.getLayoutParams().height = 80;
		Button cancelButton = (Button) dialog.findViewById(R.id.tao_config_update_bt_cancle);
		Button confirmButton = (Button) dialog.findViewById(R.id.tao_config_update_bt_confirm);
		
		titleName.setText(R.string.config_export_channel_title_name);
		confirmButton.setText(R.string.config_confirm_name);

		// A ScrollView takes a single direct child, so the message goes into this layout, which is
		// then added as that child.
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(params);

		contentItem.setVerticalScrollBarEnabled(false);

		TextView content = new TextView(this);
		content.setPadding(10, 10, 10, 0);
		content.setTextSize(16);
		content.setTextColor(getResources().getColor(R.color.white));

		content.setText("此账号已经关注淘客宝新浪微博，换个账号试试吧");
		layout.addView(content);

		contentItem.addView(layout);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				secondPromptDialog.dissDialog();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				secondPromptDialog.dissDialog();				
			}
		});
	}
}
