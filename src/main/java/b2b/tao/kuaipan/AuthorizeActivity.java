package b2b.tao.kuaipan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import b2b.tao.R;
import b2b.tao.api.TaskManager;
import b2b.tao.kuaipan.api.MyKuaipanSync;

/**
 * Shows the cloud disk's authorise page for the request token. The extra "url" names the page;
 * without it a request token is fetched first. When the page redirects to the callback, the
 * verifier is broadcast as "veryfier" on "com.mainone.taokebao.kuaipan.getverifier", whose
 * receivers trade it for the access token, and the screen closes with result 20.
 */
public class AuthorizeActivity extends Activity {

	private WebView webView;
	private Button btBack;
	private MyKuaipanSync kuaipan;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				webView.loadUrl(kuaipan.getAuthorizeUrl());
			}
		};
	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authorize);
		webView = (WebView) findViewById(R.id.web);
		btBack = (Button) findViewById(R.id.export_to_netdisk_bt_back);
		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AuthorizeWebViewClient());

		kuaipan = KuaipanContext.getInstance();
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			webView.loadUrl(url);
		} else {
			TaskManager.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					kuaipan.getRequestToken();
					handler.sendEmptyMessage(1);
				}
			});
		}
	}

	private class AuthorizeWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The callback page is never loaded: its URL carries the verifier.
			if (url.startsWith(KuaipanContext.CALLBACK_URL)) {
				view.stopLoading();
				handleRedirectUrl(url);
				return;
			}
			super.onPageStarted(view, url, favicon);
		}
	}

	private void handleRedirectUrl(String url) {
		String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
		if (verifier != null) {
			Intent intent = new Intent("com.mainone.taokebao.kuaipan.getverifier");
			intent.putExtra("veryfier", verifier);
			sendBroadcast(intent);
			// The account name is only known once the receiver has the access token; it then
			// shows the name itself.
			Intent data = new Intent();
			data.putExtra("diskAccout", "");
			setResult(20, data);
		}
		finish();
	}
}
