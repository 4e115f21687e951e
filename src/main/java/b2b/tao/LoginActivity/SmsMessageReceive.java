/*
 * Checks an SMS code for a mobile number, then either binds the number to an existing account or
 * registers a new one. The choice depends on whether the launching intent carries the
 * "SmsRegisterActivity" extra. The expected code, account, password and number all come from
 * intent extras, and the typed code is compared locally before any server call. Background threads
 * post the server replies as Message codes to the main-thread handler, which parses the JSON. A
 * Reminder countdown unlocks resending. A receiver for ACTION_NAME finishes this screen whenever
 * that broadcast arrives, including the broadcasts this activity sends itself.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.AppException;
import b2b.tao.R;
import b2b.tao.common.ConstantUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 短信登陆
 * */
public class SmsMessageReceive extends Activity implements TimerInterface {
	private TextView mobile;
	private Button donebutton;
	private EditText edittext;
	private Button backbutton;
	private TextView timeout;
	private Reminder reminder;
	private String mobilenumber;
	private String pwd;
	private AppContext context;
	/**
	 * Set only by timedone() and cleared after a successful resend; while false, taps on the
	 * timeout label are ignored.
	 */
	private Boolean repeatgetauth = false;
	/**
	 * Expected code from the intent, replaced by each successful resend.
	 */
	private String auth;
	private ProgressDialog dialog;
	private Intent intent;
	private SharedPreferences sharedPreferences;
	private String account;
	/**
	 * True only when the intent has the SmsRegisterActivity extra; it selects registration instead
	 * of binding.
	 */
	private boolean activityoftag = false;

	/**
	 * These four codes only need to be distinct within this activity's handler.
	 */
	private int SMSREGISTER = 56;// 短信注册成功
	private int BINDRECEIVE = 57;// 绑定账户成功
	private int REPEATAUTH = 58;// 重新获取验证码
	private int ERROR = 59;// 出错

	/**
	 * Equal to the literal sent in the handler and tested in the receiver; if they differed, the
	 * screen would no longer close on those broadcasts.
	 */
	private final String ACTION_NAME = "登陆广播";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_verification_code);
		sharedPreferences = getSharedPreferences("logininfo", Context.MODE_PRIVATE);
		mobile = (TextView) findViewById(R.id.sms_verification_code_tv_mobile);
		donebutton = (Button) findViewById(R.id.sms_verification_code_btn_finish);
		edittext = (EditText) findViewById(R.id.sms_verification_code_et_verification);
		backbutton = (Button) findViewById(R.id.sms_verification_code_btn_back);
		timeout = (TextView) findViewById(R.id.sms_reset_time);
		intent = getIntent();
		auth = intent.getStringExtra("auth");
		// Only the presence of the extra matters; its value is never read.
		if (intent.hasExtra("SmsRegisterActivity"))
			activityoftag = true;
		account = intent.getStringExtra("account");
		pwd = intent.getStringExtra("pwd");
		mobilenumber = intent.getStringExtra("mobile");
		mobile.setText("激活码短信已经发送至" + mobilenumber);
		// The cast requires the application object to be an AppContext; otherwise a
		// ClassCastException is thrown here.
		context = (AppContext) getApplication();
		reminder = new Reminder(1, timeout, this);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerBoradcastReceiver();
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		donebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This local shadows the field, so the expected code is read through
				// SmsMessageReceive.this.auth.
				final String auth = edittext.getText().toString().trim();
				// The match is case-insensitive, so "ab12" matches "AB12"; a correct code takes
				// the binding path when the registration extra is absent.
				if (auth.equalsIgnoreCase(SmsMessageReceive.this.auth) && !activityoftag) {
					showDialo("正在验证");
					// 绑定账号
					new Thread() {
						private String revecivedata;

						public void run() {
							try {
								// Passes the intent's account, password and number with the typed
								// code, the literal "android" and null; a null reply or an
								// AppException becomes ERROR.
								revecivedata = context.bindmobile(account, pwd, auth, mobilenumber, "android", null);
								if (revecivedata != null) {
									Message mesage = new Message();
									mesage.what = BINDRECEIVE;
									Bundle bundle = new Bundle();
									bundle.putString("revecive", revecivedata);
									mesage.setData(bundle);
									handler.sendMessage(mesage);
								} else {
									Message mesage = new Message();
									mesage.what = ERROR;
									handler.sendMessage(mesage);
								}
							} catch (AppException e) {
								Message mesage = new Message();
								mesage.what = ERROR;
								handler.sendMessage(mesage);
								e.printStackTrace();
							}
						}
					}.start();
				} else if (auth.equalsIgnoreCase(SmsMessageReceive.this.auth) && activityoftag) {
					showDialo("正在验证");
					// 注册
					new Thread() {
						private String revecivedata;

						public void run() {
							try {
								// Registration sends the number, password, account and code in
								// that order; failures are reported as ERROR like the binding
								// path.
								revecivedata = context.register(mobilenumber, pwd, account, auth);
								if (revecivedata != null) {
									Message mesage = new Message();
									mesage.what = SMSREGISTER;
									Bundle bundle = new Bundle();
									bundle.putString("register", revecivedata);
									mesage.setData(bundle);
									handler.sendMessage(mesage);
								} else {
									Message mesage = new Message();
									mesage.what = ERROR;
									handler.sendMessage(mesage);
								}
							} catch (AppException e) {
								Message mesage = new Message();
								mesage.what = ERROR;
								handler.sendMessage(mesage);
								e.printStackTrace();
							}
						}
					}.start();
				} else {
					Toast.makeText(SmsMessageReceive.this, "验证码填写不正确", Toast.LENGTH_LONG).show();
				}
			}
		});
		timeout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 重新获取验证码
				if (repeatgetauth) {
					// Shown before the thread starts because the handler dismisses the dialog in
					// every branch.
					showDialo("正在获取验证码");
					new Thread() {
						@Override
						public void run() {
							String receivedata = context.getAuth(intent.getStringExtra("mobile"));
							if (receivedata != null) {
								Message message = new Message();
								message.what = REPEATAUTH;
								Bundle bundle = new Bundle();
								bundle.putString("repeatauth", receivedata);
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
	 * Created during construction on the main thread, so worker results are handled there and may
	 * update views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == BINDRECEIVE) {
				dialog.dismiss();// 取消对话框
				Bundle bundle = msg.getData();
				try {
					JSONObject json = new JSONObject(bundle.getString("revecive"));
					if (json.has("err_des")) {
						Toast.makeText(SmsMessageReceive.this, json.getString("err_des"), Toast.LENGTH_LONG).show();
					} else {
						// If a reply has neither err_des nor token, only the dialog is dismissed
						// and the screen stays open.
						if (json.has("token")) {
							Toast.makeText(SmsMessageReceive.this, "绑定成功!", Toast.LENGTH_LONG).show();
							// The token and mobile go into the LoginUserInfo object, and the token
							// also into the static AppContext.token, before initLoginInfo runs.
							LoginUserInfo.getLoginObject().setUsertoken(json.getString("token"));
							LoginUserInfo.getLoginObject().setUserMobile(mobilenumber);
							// 设置给基类
							AppContext.token = json.getString("token");
							// 持久化
							context.initLoginInfo();
							// This broadcast reaches the receiver registered in onCreate, which
							// finishes this activity.
							Intent mIntent = new Intent("登陆广播");
							sendBroadcast(mIntent);
							// 发送登录成功广播信息
							Intent receiver = new Intent(ConstantUtils.LOGIN_SUCESS_MESSAGE.getValue());
							sendBroadcast(receiver);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == SMSREGISTER) {
				dialog.dismiss();// 取消对话框
				Bundle bundle = msg.getData();
				try {
					JSONObject jsonObject = new JSONObject((String) bundle.get("register"));
					if (jsonObject.has("err_des")) {
						Toast.makeText(SmsMessageReceive.this, jsonObject.getString("err_des"), Toast.LENGTH_LONG).show();
					} else {
						// A reply without err_des must carry userid; if it does not, getString
						// throws, the JSONException is only logged, and nothing is saved.
						LoginUserInfo.getLoginObject().setUserid(jsonObject.getString("userid"));
						// 登陆,填写登陆界面返回数据
						SharedPreferences.Editor editor = sharedPreferences.edit();
						// The saved account is the mobile number, not the account extra, and the
						// password comes from the intent.
						editor.putString("account", mobilenumber);
						editor.putString("pwd", pwd);
						editor.commit();
						Intent intent = new Intent();
						intent.putExtra("smsregisterlogin", "yes");
						intent.setClass(SmsMessageReceive.this, LoginActivity.class);
						startActivity(intent);
						// There is no explicit finish(); the activity closes when its own receiver
						// gets this broadcast.
						Intent mIntent = new Intent("登陆广播");
						sendBroadcast(mIntent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == REPEATAUTH) {
				dialog.dismiss();// 取消对话框
				try {
					JSONObject jsonObject = new JSONObject(msg.getData().getString("repeatauth"));
					if (jsonObject.has("err_des")) {
						Toast.makeText(SmsMessageReceive.this, jsonObject.getString("err_des"), Toast.LENGTH_LONG).show();
					} else {
						edittext.setText("");
						repeatgetauth = false;
						// The new expected code replaces the old one, and the input field was
						// cleared above so the stale code is not resubmitted.
						auth = jsonObject.getString("auth");
						// The previous Timer was cancelled when it hit zero, so only this
						// countdown drives the label.
						reminder = new Reminder(1, timeout, SmsMessageReceive.this);
						Toast.makeText(SmsMessageReceive.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == ERROR) {
				dialog.dismiss();// 取消对话框
			}
		};
	};

	@Override
	public void timedone() {
		repeatgetauth = true;
	}

	private void showDialo(String content) {
		dialog = ProgressDialog.show(this, null, content);
	}

	/*
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		// Relies on the registration made in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/*
	 * 调用广播接收者,死掉activity
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// This compares against the literal rather than ACTION_NAME; the two strings are the
			// same.
			if (intent.getAction().equals("登陆广播")) {
				// 处理广播内容
				finish();
			}
		}
	};
}
