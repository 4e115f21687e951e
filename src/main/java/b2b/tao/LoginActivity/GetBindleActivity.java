/*
 * Binds a mobile number to an account. The user types an 11-digit number, a background thread asks
 * AppContext.isRegister whether it is taken, and the handler, running on the main thread, either
 * reports the reply or starts a second thread that calls getAuth. A non-empty auth reply opens
 * SmsMessageReceive with the account, password, auth and mobile, where the account and password
 * are the extras this screen was started with. The progress dialog opened on click stays up across
 * both requests until the handler dismisses it. A broadcast with the login action finishes the
 * screen.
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
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.AppException;
import b2b.tao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBindleActivity extends Activity {

	private EditText edittext;
	private Button button;
	private ProgressDialog dialog;
	private String pwd;
	/**
	 * Message codes for the handler. Only their distinctness matters, since handleMessage compares
	 * msg.what against each one in turn.
	 */
	private int GETAUTH = 56;
	private int ISRESIGER = 57;
	private int ERROR = 58;
	private String account;
	private String mobile;
	private Button backbutton;
	/**
	 * Stays null until a GETAUTH reply carries a non-empty auth field.
	 */
	private String auth = null;
	/**
	 * LoginActivity listens for the same action string, so one broadcast finishes both screens.
	 */
	private final String ACTION_NAME = "登陆广播";
	private AppContext context;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_NAME)) {
				finish();
			}
		}
	};

	/**
	 * 广播接收者进行注册
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);

		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration made in onCreate. A receiver left registered when the
		// activity is destroyed is reported by the system as leaked.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindview);
		context = new AppContext();
		edittext = (EditText) findViewById(R.id.input_mobile_etmobile);
		button = (Button) findViewById(R.id.bindmobile);
		backbutton = (Button) findViewById(R.id.input_mobile_btn_back);
		Intent intent = getIntent();
		// Credentials from the caller, passed on unchanged to SmsMessageReceive.
		account = intent.getStringExtra("account");
		pwd = intent.getStringExtra("pwd");
		registerBoradcastReceiver();
		backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mobile = edittext.getText().toString();
				// The number must be all digits and exactly 11 characters: 12345678901 passes,
				// while 1234567890 (10 digits) or 1234567890a fail, and an empty field fails the
				// length test.
				if (mobile.matches("^[0-9]*$") && (mobile.length() == 11)) {
					// Copied to the field because the handler and the getAuth thread read the
					// field, not this local.
					GetBindleActivity.this.mobile = mobile;
					showDialo("正在获取验证码");
					// The network call runs off the main thread, and its result or failure comes
					// back as a Message to handle.
					new Thread() {
						private String resivedata = null;
						private Message mesage = null;

						public void run() {

							try {
								this.resivedata = context.isRegister(mobile);
								// A null reply and an AppException both become ERROR, which only
								// dismisses the dialog.
								if (this.resivedata != null) {
									this.mesage = new Message();
									this.mesage.what = ISRESIGER;
									Bundle bundle = new Bundle();
									bundle.putString("isregister",
											this.resivedata);
									this.mesage.setData(bundle);
									GetBindleActivity.this.handle
											.sendMessage(this.mesage);

								} else {
									this.mesage = new Message();
									this.mesage.what = ERROR;
									GetBindleActivity.this.handle
											.sendMessage(this.mesage);
								}
							} catch (AppException e) {
								this.mesage = new Message();
								this.mesage.what = ERROR;
								GetBindleActivity.this.handle
										.sendMessage(this.mesage);
								e.printStackTrace();
							}

						}
					}.start();

				} else {
					Toast.makeText(GetBindleActivity.this, "请填写正确的手机号", Toast.LENGTH_LONG)
							.show();
				}

			}
		});

	}

	private void showDialo(String content) {
		dialog = ProgressDialog.show(GetBindleActivity.this, null, content);
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there and may update
	 * views.
	 */
	private Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// In the reply JSON, a non-empty err_des wins and is shown; otherwise a non-empty auth
			// opens the SMS step. A JSONException is only logged.
			if (msg.what == GETAUTH) {
				dialog.dismiss();
				String getbindle = msg.getData().getString("auth");
				JSONObject jsonmesage;
				try {
					jsonmesage = new JSONObject(getbindle);
					if (jsonmesage.has("err_des")
							&& (jsonmesage.getString("err_des").length() != 0)) {
						Toast.makeText(GetBindleActivity.this,
								jsonmesage.getString("err_des"),
								Toast.LENGTH_LONG).show();
					} else if (jsonmesage.has("auth")
							&& (jsonmesage.getString("auth").length() != 0)) {
						auth = jsonmesage.getString("auth");
						Intent intent = new Intent();
						intent.putExtra("account", account);
						intent.putExtra("pwd", pwd);
						intent.putExtra("auth", auth);
						intent.putExtra("mobile", mobile);
						intent.setClass(GetBindleActivity.this,
								SmsMessageReceive.class);
						startActivity(intent);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (msg.what == ISRESIGER) {

				String getbindle = msg.getData().getString("isregister");
				JSONObject jsonmsaage;
				try {
					jsonmsaage = new JSONObject(getbindle);
					// Checks err_des first, then isregister equal to "true" (already registered)
					// or "false" (continue), compared case-insensitively. Only the first two cases
					// dismiss the dialog here.
					if (jsonmsaage.has("err_des")
							&& (jsonmsaage.getString("err_des").length() != 0)) {
						dialog.dismiss();
						Toast.makeText(GetBindleActivity.this,
								jsonmsaage.getString("err_des"),
								Toast.LENGTH_LONG).show();
					} else if (jsonmsaage.has("isregister")
							&& (jsonmsaage.getString("isregister")
									.equalsIgnoreCase("true"))) {
						dialog.dismiss();
						Toast.makeText(GetBindleActivity.this, "该手机号已经注册过",
								Toast.LENGTH_LONG).show();
					} else if (jsonmsaage.has("isregister")
							&& (jsonmsaage.getString("isregister")
									.equalsIgnoreCase("false"))) {

						// The dialog stays showing while getAuth runs; the GETAUTH or ERROR branch
						// dismisses it later.
						new Thread() {
							private String resivedata = null;
							private Message mesage = null;

							public void run() {
								this.resivedata = context.getAuth(mobile);
								if (this.resivedata != null) {
									this.mesage = new Message();
									this.mesage.what = GETAUTH;
									Bundle bundle = new Bundle();
									bundle.putString("auth", this.resivedata);
									this.mesage.setData(bundle);
									GetBindleActivity.this.handle
											.sendMessage(this.mesage);
								} else {
									this.mesage = new Message();
									this.mesage.what = ERROR;
									GetBindleActivity.this.handle
											.sendMessage(this.mesage);
								}
							}
						}.start();

					}
				} catch (JSONException e) {
					dialog.dismiss();
					e.printStackTrace();
				}

			} else if (msg.what == ERROR) {
				// ERROR carries no data, so the dialog closes without any message to the user.
				dialog.dismiss();
			}

		}

	};
}
