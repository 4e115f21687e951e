/*
 * Runs a two-step token exchange from a test button. A TaskManager task fetches a request token,
 * then handler message 1 opens AuthorizeActivity with the authorize URL. A later broadcast
 * carrying a verifier starts a thread that exchanges it for an access token. Handler message 2
 * then saves the access token key and secret in private preferences. Each step looks up its
 * MyKuaipanSync object through KuaipanContext.getInstance().
 */
package b2b.tao.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import b2b.tao.R;
import b2b.tao.api.TaskManager;
import b2b.tao.kuaipan.AuthorizeActivity;
import b2b.tao.kuaipan.KuaipanContext;
import b2b.tao.kuaipan.api.MyKuaipanSync;

public class ActivityExportSetting extends Activity implements View.OnClickListener {
	private static final String TAG = "kuaipan";

	private MyKuaipanSync kuaipan;

	private Button testButton;

	private Handler handler;

	/**
	 * The token exchange blocks, so it runs on a new thread. The result is handed back through
	 * handler, which keeps the preferences write on the thread that created the handler.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.mainone.taokebao.kuaipan.getverifier")) {
				kuaipan = KuaipanContext.getInstance();
				Bundle bundle = intent.getExtras();
				final String veryfier = bundle.getString("veryfier");
				// When the extras carry no "veryfier" string, no exchange starts and no message is
				// sent.
				if (veryfier != null) {
					new Thread() {
						public void run() {
							// Get Access Token
							kuaipan.getAccessToken(kuaipan.getTokenKey(), kuaipan.getTokenSecrect(), veryfier);
							Message msg = Message.obtain();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					}.start();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_export_setting);

		testButton = ((Button) findViewById(R.id.kuaipan_auth_test_btn));
		testButton.setOnClickListener(this);

		initHandler();

		// Paired with the unregister call in onDestroy, so verifier broadcasts are only handled
		// while this activity exists.
		this.registerReceiver(broadcastReceiver, new IntentFilter("com.mainone.taokebao.kuaipan.getverifier"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	public void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == -1) {

				} else if (msg.what == 1) {
					Intent intent = new Intent(ActivityExportSetting.this, AuthorizeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", kuaipan.getAuthorizeUrl());
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (msg.what == 2) {
					handleAccessToken();
				}
			}
		};
	}

	/**
	 * Reached only through message 2, after getAccessToken has returned. commit() writes both
	 * values synchronously before the method ends.
	 */
	public void handleAccessToken() {
		kuaipan = KuaipanContext.getInstance();
		String tokenKey = kuaipan.getAccessTokenKey();
		String tokenSecrect = kuaipan.getAccessTokenSecrect();

		SharedPreferences accessToken = getSharedPreferences("accessToken", MODE_PRIVATE);
		SharedPreferences.Editor edit = accessToken.edit();
		edit.putString("accessTokenKey", tokenKey);
		edit.putString("accessTokenSecret", tokenSecrect);
		edit.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kuaipan_auth_test_btn:
			testButtonPressed(handler);
			break;
		}
	}

	/**
	 * The request-token call runs on a TaskManager task, not the main thread. Message 1 is sent
	 * only after it returns, so getAuthorizeUrl is read after the request token is fetched.
	 */
	public void testButtonPressed(final Handler handler) {
		kuaipan = KuaipanContext.getInstance();
		Log.e(TAG, "*********** account_add_btn_bar onClick---->");
		TaskManager.getInstance().addTask(new Runnable() {
			public void run() {
				kuaipan.getRequestToken();
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
	}
}
