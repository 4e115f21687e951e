/*
 * Login screen that prefills the saved account and password from the logininfo preferences. On
 * submit it sends one of two requests on a background thread: AppContext.login for an 11-digit
 * numeric account, and getBindMobile for anything else. Each thread posts the raw JSON reply to
 * handler. On success the handler fills the LoginUserInfo singleton, sets AppContext.token, calls
 * initLoginInfo, saves the credentials, returns result 200, finishes and broadcasts the
 * login-success action. A bind reply with an empty mobile opens GetBindleActivity instead.
 */
package b2b.tao.LoginActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.AppException;
import b2b.tao.R;
import b2b.tao.common.ConstantUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	private Button registerbutton;
	private EditText loginname;
	private EditText loginpassword;
	private Button loginpressed;
	private ProgressDialog dialog;
	private Button backbutton;
	/**
	 * Codes compared in handleMessage; any value other than the first two falls through to the
	 * failure branch.
	 */
	private final int LOGINSECCEED = 15;
	private final int BINDMOBIEL = 16;
	private final int ERROR = 17;
	private AppContext appcontext;
	/**
	 * GetBindleActivity uses the same action string, so one broadcast closes both screens.
	 */
	private final String ACTION_NAME = "登陆广播";
	private SharedPreferences sharedPreferences;
	private TextView stingpwd;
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Private store for the last account and pwd, written only after a successful login.
		sharedPreferences = getSharedPreferences("logininfo", MODE_PRIVATE);
		registerbutton = (Button) findViewById(R.id.login_btn_register);
		loginname = (EditText) findViewById(R.id.login_et_name);
		loginpassword = (EditText) findViewById(R.id.login_et_pwd);
		loginpressed = (Button) findViewById(R.id.login_btn);
		backbutton = (Button) findViewById(R.id.lonin_btn_back);
		stingpwd = (TextView) findViewById(R.id.stingpassword);
		loginpressed.setOnClickListener(new LoginPressedEvent());
		// The application object, cast to AppContext, on which login, getBindMobile and
		// initLoginInfo are called.
		appcontext = (AppContext) getApplication();
		registerBoradcastReceiver();
		// Empty string when nothing has been saved yet.
		loginname.setText(sharedPreferences.getString("account", ""));
		loginpassword.setText(sharedPreferences.getString("pwd", ""));
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		stingpwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, StingPwdActivity.class);
				startActivity(intent);

			}
		});
		registerbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, SmsRegisterActivity.class);
				startActivity(intent);
			}

		});
		
		//打开键盘
		Timer timer = new Timer();
		// Toggles the soft keyboard once, 300 ms later, from the Timer's background thread.
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) LoginActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 300);
		
		// Started with the smsregisterlogin extra, this runs the button's handler at once with the
		// prefilled fields. Passing null works because onClick never reads its view.
		if(getIntent().hasExtra("smsregisterlogin")){
			new LoginPressedEvent().onClick(null);
		}

	}

	class LoginPressedEvent implements View.OnClickListener {

		public void onClick(View v) {
			// Both values are trimmed, so " 12345678901 " is treated as 12345678901.
			final String account = loginname.getText().toString().trim();
			final String pwd = loginpassword.getText().toString().trim();
			if ("".equals(account)) {
				Toast.makeText(LoginActivity.this, "请输入帐号", Toast.LENGTH_LONG).show();
				return;
			} else if ("".equals(pwd)) {
				Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
				return;
			} else {
				// An all-digit, 11-character account goes to login; "abc" or a 10-digit number
				// goes to getBindMobile instead.
				if (account.matches("^[0-9]*$") && account.length() == 11) {
					// Counts the attempt under the loginCount event before the request starts.
					AppContext.onEvent(LoginActivity.this, "loginCount");
					showDialo("正在登录");
					new Thread() {
						private String resivedata;
						private Message mesage;

						public void run() {
							try {
								// A null result, an AppException and a JSONException all post
								// ERROR.
								this.resivedata = appcontext
										.login(account, pwd, "android", null);
								if (this.resivedata != null) {
									this.mesage = new Message();
									this.mesage.what = LOGINSECCEED;
									Bundle bundle = new Bundle();
									bundle.putString("token", this.resivedata);
									this.mesage.setData(bundle);
									handler.sendMessage(this.mesage);
								} else {
									this.mesage = new Message();
									this.mesage.what = ERROR;
									handler.sendMessage(this.mesage);
								}
							} catch (AppException e) {
								this.mesage = new Message();
								this.mesage.what = ERROR;
								handler.sendMessage(this.mesage);
								e.printStackTrace();
							} catch (JSONException e) {
								handler.sendEmptyMessage(ERROR);
								e.printStackTrace();
							}
						}
					}.start();
				} else {
					showDialo("正在登录");
					new Thread() {
						private String resivedata;
						private Message mesage;

						public void run() {
							try {
								// The reply is forwarded under the key getbindle, which the
								// BINDMOBIEL branch reads.
								this.resivedata = appcontext
										.getBindMobile(account, pwd, "android",
												null);
								if (this.resivedata != null) {
									this.mesage = new Message();
									this.mesage.what = BINDMOBIEL;
									Bundle bundle = new Bundle();
									bundle.putString("getbindle",
											this.resivedata);
									this.mesage.setData(bundle);
									handler.sendMessage(this.mesage);
								} else {
									this.mesage = new Message();
									this.mesage.what = ERROR;
									handler.sendMessage(this.mesage);
								}
							} catch (AppException e) {
								this.mesage = new Message();
								this.mesage.what = ERROR;
								handler.sendMessage(this.mesage);
								e.printStackTrace();
							}

						}
					}.start();
				}

			}

		}

	}

	private void showDialo(String content) {
		dialog = ProgressDialog.show(this, null, content);
	}

	/**
	 * Built on the main thread, so replies from the worker threads are handled there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message closes the dialog opened by showDialo before its branch runs.
			dialog.dismiss();
			if (msg.what == LOGINSECCEED) {
				String token = msg.getData().getString("token");
				JSONObject json;
				try {
					json = new JSONObject(token);
					// Any err_des key, even an empty one, counts as failure here.
					if (json.has("err_des")) {

						Toast.makeText(LoginActivity.this,
								json.getString("err_des"), Toast.LENGTH_LONG)
								.show();
					} else {

						// The stored user token is the whole response text, while AppContext.token
						// gets only its token field.
						LoginUserInfo.getLoginObject().setUsertoken(token);
						LoginUserInfo.getLoginObject()
								.setUserMobile(
										loginname.getText().toString().trim());

						AppContext.token = json.getString("token");
						appcontext.initLoginInfo();
						// setResult has to come before finish for the caller to receive 200.
						setResult(200);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("account", loginname.getText()
								.toString().trim());
						editor.putString("pwd", loginpassword.getText()
								.toString().trim());
						// commit writes synchronously and returns once the values are stored.
						editor.commit();
						finish();
						sendBroadcast(new Intent(ConstantUtils.LOGIN_SUCESS_MESSAGE.getValue()));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == BINDMOBIEL) {
				String getbindle = msg.getData().getString("getbindle");
				JSONObject json;
				try {
					json = new JSONObject(getbindle);
					if (json.has("err_des")) {

						Toast.makeText(LoginActivity.this,
								json.getString("err_des"), Toast.LENGTH_LONG)
								.show();
					} else if (json.has("mobile") || json.has("token")) {

						// An empty mobile field sends the user to GetBindleActivity with the
						// trimmed credentials. This screen stays open, and the shared login
						// broadcast can close it later.
						if (json.getString("mobile").length() == 0) {
							Intent intent = new Intent();
							intent.putExtra("account", loginname.getText().toString().trim());
							intent.putExtra("pwd", loginpassword.getText().toString().trim());
							intent.setClass(LoginActivity.this,
									GetBindleActivity.class);
							startActivity(intent);
						} else {
							// Otherwise the reply's token, mid and mobile, plus the typed account,
							// fill the singleton. The same save, token, broadcast and result steps
							// as a direct login then follow.
							LoginUserInfo.getLoginObject().setUsertoken(
									json.getString("token"));
							LoginUserInfo.getLoginObject().setUsername(
									loginname.getText().toString().trim());
							LoginUserInfo.getLoginObject().setUserid(
									json.getString("mid"));
							LoginUserInfo.getLoginObject().setUserMobile(
									json.getString("mobile"));

							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("account", loginname.getText()
									.toString().trim());
							editor.putString("pwd", loginpassword.getText()
									.toString().trim());
							editor.commit();
							AppContext.token = json.getString("token");
							appcontext.initLoginInfo();
							sendBroadcast(new Intent(ConstantUtils.LOGIN_SUCESS_MESSAGE
									.getValue()));
							setResult(200);
							finish();
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// ERROR or any unknown code shows a network-failure toast.
				dialog.dismiss();
				Toast.makeText(LoginActivity.this, "网络连接失败", Toast.LENGTH_LONG)
						.show();
			}

		}

	};

	@Override
	protected void onDestroy() {
		// Must match the registerReceiver call in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	
	
}
