/*
 * Asks for a mobile number, requests an SMS auth value for it on a worker thread, and opens
 * PwdRestActivity with the number and the returned auth value. The worker posts the reply to the
 * handler, which also shows the server's err_des when present. The layout's title text is replaced
 * in onCreate. A broadcast with ACTION_NAME closes the screen, as in SmsRegisterActivity.
 */
package b2b.tao.LoginActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class StingPwdActivity extends Activity {
	private TextView titleview;
	private Button backbutton;
	private Button getauth;
	private EditText authtext;
	/**
	 * Handler codes local to this activity: GETPWD carries a reply, while ERROR marks a null
	 * reply.
	 */
	private int GETPWD = 0x38;
	private int ERROR = 0x39;
	private ProgressDialog dialog;
	AppContext context;
	private final String ACTION_NAME = "登陆广播";
	private BroadcastReceiver mBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindview);
		titleview = (TextView) findViewById(R.id.input_mobile_tv);
		getauth = (Button) findViewById(R.id.bindmobile);
		authtext = (EditText) findViewById(R.id.input_mobile_etmobile);
		context = new AppContext();
		titleview.setText("找回密码");
		backbutton = (Button) findViewById(R.id.input_mobile_btn_back);
		registerBoradcastReceiver();
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getauth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String mobile = authtext.getText().toString().trim();
				// Uses the same exactly-11-digit rule as registration. An invalid number does
				// nothing at all, with no toast and no dialog.
				if (mobile.matches("^[0-9]*$") && mobile.length() == 11) {
					showDialo("正在获取验证码");
					new Thread() {
						@Override
						public void run() {
							// A null reply becomes ERROR, which only closes the dialog.
							String resivedata = context.getAuth(mobile);
							if (resivedata != null) {
								Message message = new Message();
								message.what = GETPWD;
								Bundle bundle = new Bundle();
								bundle.putString("getauth", resivedata);
								message.setData(bundle);
								handler.sendMessage(message);
							} else {
								Message message = new Message();
								message.what = ERROR;
								handler.sendMessage(message);
							}
						};
					}.start();
				}
			}
		});
	}

	/**
	 * Bound to the constructing thread's Looper, so replies from the worker are handled where the
	 * dialog and views can be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == GETPWD) {
				// Dismissed before parsing, so a JSONException leaves no dialog behind.
				dialog.dismiss();
				JSONObject jsonmsaage;
				try {
					jsonmsaage = new JSONObject(msg.getData()
							.getString("getauth"));
					// Any err_des, even an empty one, is shown as a toast and stops here.
					if (jsonmsaage.has("err_des")) {
						Toast.makeText(StingPwdActivity.this,
								jsonmsaage.getString("err_des"),
								Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent();
						intent.putExtra("mobile", authtext.getText().toString()
								.trim());
						// Throws JSONException if auth is missing; the catch only prints it, and
						// no screen opens.
						intent.putExtra("auth", jsonmsaage.getString("auth"));
						intent.setClass(StingPwdActivity.this,
								PwdRestActivity.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == ERROR) {
				dialog.dismiss();
			}
		}
	};

	private void showDialo(String content) {
		dialog = ProgressDialog.show(this, null, content);
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// Must stay paired with unregisterReceiver in onDestroy.
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	{

		// Built in an instance initializer, which runs before onCreate, so
		// registerBoradcastReceiver never passes a null receiver.
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent arg1) {
				if (arg1.getAction().equals(ACTION_NAME)) {
					finish();
				}
			}
		};
	}
}
