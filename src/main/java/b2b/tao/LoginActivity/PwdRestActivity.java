/*
 * Lets a user set a new password after an SMS code is sent to a mobile number. The launching
 * intent supplies the expected code ("auth") and the number ("mobile"), and the typed code is
 * checked locally before any server call. Server calls run on short-lived background threads that
 * post their replies as Messages to the main-thread handler. That handler parses the JSON reply,
 * shows any "err_des" text, and on success stores the credentials, opens LoginActivity and
 * broadcasts the login action. A Reminder countdown drives the resend label, and timedone()
 * unlocks resending once the countdown reaches zero.
 */
package b2b.tao.LoginActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 密码重置
 * */
public class PwdRestActivity extends Activity implements TimerInterface {
	private Button done;
	private Reminder reminder;
	private Button backbutton;
	private EditText getauth;
	/**
	 * Expected verification code, taken from the intent and replaced after each successful resend;
	 * compared case-insensitively with the typed code.
	 */
	private String auth;
	private EditText newpwd;
	private EditText newpwd2;
	private TextView textView;
	private AppContext appContext;
	private TextView timeout;
	private ProgressDialog dialog;
	/**
	 * Set only by timedone() when the countdown ends and cleared after a successful resend, so
	 * taps on the resend label do nothing while a countdown runs.
	 */
	private Boolean repeatgetauth = false;
	private SharedPreferences sharedPreferences;

	/**
	 * These message codes only need to differ from each other within this activity's handler.
	 */
	private int REPEATAUTH = 56;// 重新获取验证码
	private int RESIPWD = 57;
	private int ERROR = 58;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_reset);
		// The success branch of the handler writes account and pwd to these "logininfo"
		// preferences before LoginActivity is opened.
		sharedPreferences = getSharedPreferences("logininfo", Context.MODE_PRIVATE);
		getauth = (EditText) findViewById(R.id.getauth);
		newpwd = (EditText) findViewById(R.id.password_reset_getpwd);
		newpwd2 = (EditText) findViewById(R.id.password_reset_getpwd2);
		backbutton = (Button) findViewById(R.id.password_reset_btn_back);
		done = (Button) findViewById(R.id.pwdrestdone);
		textView = (TextView) findViewById(R.id.authtitle);
		timeout = (TextView) findViewById(R.id.password_reset_time);
		appContext = new AppContext();
		Intent intent = getIntent();
		auth = intent.getStringExtra("auth");
		textView.setText("激活码短信已经发送至" + intent.getStringExtra("mobile"));
		// Starts the first countdown; with a delay of 1 the first tick arrives one second from
		// now.
		reminder = new Reminder(1, timeout, this);
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		timeout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 重新获取验证码
				if (repeatgetauth) {
					// The dialog must be shown before the thread starts, because every handler
					// branch calls dismiss() on this field.
					showDialo("正在获取验证码");
					new Thread() {
						@Override
						public void run() {
							// Runs off the main thread; a null reply is posted as ERROR, which
							// only dismisses the dialog.
							String receivedata = appContext.getAuth(intent.getStringExtra("mobile"));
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
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String _auth = getauth.getText().toString().trim();
				final String _pwd = newpwd.getText().toString().trim();
				final String _pwd2 = newpwd2.getText().toString().trim();
				// The code is checked before the passwords, so a wrong code is reported even if
				// the passwords also differ; a typed "ab12" matches an expected "AB12".
				if (auth.equalsIgnoreCase(_auth)) {
					// Both trimmed fields must be non-empty and identical; otherwise the else
					// branch shows a toast and returns.
					if (_pwd.length() != 0 && _pwd2.length() != 0 && _pwd.equals(_pwd2)) {
						// The two values are already equal here, so this rejects any password
						// shorter than six characters, such as "12345".
						if (_pwd.length() < 6 && _pwd2.length() < 6) {
							Toast.makeText(PwdRestActivity.this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
							return;
						}
						// 密码重置
						showDialo("正在修改");
						new Thread() {
							@Override
							public void run() {
								try {
									// An AppException is turned into the same ERROR message as a
									// null reply.
									String resivedata = appContext.resetPwd(_auth, _pwd);
									if (resivedata != null) {
										Message mesage = new Message();
										mesage.what = RESIPWD;// 密码重置
										Bundle bundle = new Bundle();
										bundle.putString("pwdrest", resivedata);
										mesage.setData(bundle);
										handler.sendMessage(mesage);
									} else {
										Message message = new Message();
										message.what = ERROR;
										handler.sendMessage(message);
									}
								} catch (AppException e) {
									Message message = new Message();
									message.what = ERROR;
									handler.sendMessage(message);
									e.printStackTrace();
								}
							};
						}.start();
					} else {
						Toast.makeText(PwdRestActivity.this, "密码输入不正确", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					Toast.makeText(PwdRestActivity.this, "验证码输入不正确", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Created during construction on the main thread, so messages posted from the worker threads
	 * are handled there and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == REPEATAUTH) {
				dialog.dismiss();// 取消对话框
				try {
					JSONObject jsonObject = new JSONObject(msg.getData().getString("repeatauth"));
					// A reply carrying "err_des" counts as a failure; its text is shown and the
					// countdown is not restarted.
					if (jsonObject.has("err_des")) {
						Toast.makeText(PwdRestActivity.this, jsonObject.getString("err_des"), Toast.LENGTH_LONG).show();
					} else {
						getauth.setText("");
						repeatgetauth = false;
						auth = jsonObject.getString("auth");
						// The old Timer was cancelled when it reached zero, so only this new
						// countdown updates the label.
						reminder = new Reminder(1, timeout, PwdRestActivity.this);
						Toast.makeText(PwdRestActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == RESIPWD) {
				dialog.dismiss();// 取消对话框
				try {
					JSONObject json = new JSONObject(msg.getData().getString("pwdrest"));
					if (json.has("err_des")) {
						Toast.makeText(PwdRestActivity.this, json.getString("err_des"), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(PwdRestActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						// 保存数据，登陆
						SharedPreferences.Editor editor = sharedPreferences.edit();
						// Stores the mobile number as the account and the password field's text as
						// pwd, then opens LoginActivity flagged with smsregisterlogin.
						editor.putString("account", getIntent().getStringExtra("mobile"));
						editor.putString("pwd", newpwd.getText().toString());
						editor.commit();
						Intent intent = new Intent();
						intent.putExtra("smsregisterlogin", "yes");
						intent.setClass(PwdRestActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
						// SmsMessageReceive listens for this action and finishes itself when it
						// arrives.
						Intent mIntent = new Intent("登陆广播");
						sendBroadcast(mIntent);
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

	/**
	 * Replaces the dialog field on each call, so the handler dismisses the most recently shown
	 * dialog.
	 */
	private void showDialo(String content) {
		dialog = ProgressDialog.show(this, null, content);
	}
}
