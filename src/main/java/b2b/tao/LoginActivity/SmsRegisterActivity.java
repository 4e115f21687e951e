/*
 * Collects a mobile number, user name and password, checks them locally, then runs three server
 * calls in order and finally opens SmsMessageReceive with the entered values and the returned auth
 * string. Each call runs on its own worker thread and reports back by sending a Message to the
 * shared handler. The handler parses the JSON reply and either stops with a toast or starts the
 * next call, so the steps advance one at a time. The progress dialog opened before the first call
 * is dismissed when a branch stops the chain. A broadcast carrying ACTION_NAME closes the
 * activity.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.AppException;
import b2b.tao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsRegisterActivity extends Activity {

	private ProgressDialog dialog;
	private Button nextbutton;
	private Button backbutton;
	private EditText mobile;
	private EditText username;
	private EditText pwd;
	private TextView textView;
	private AppContext context;
	private CheckBox checkBox;
	private int ISREGISTER = 0x38;// 判断该手机是否注册过
	private int ISBINDUSER = 0x39;// 判断该手机是否绑定到用户
	private int GETSMSAUTH = 0x3a;// 获取手机链接
	/**
	 * ERROR is sent by any step whose call returned null or threw AppException, and the handler
	 * then only dismisses the dialog.
	 */
	private int ERROR = 0x3b;
	/**
	 * StingPwdActivity registers the same action string, so one such broadcast finishes both
	 * screens if both are alive.
	 */
	private final String ACTION_NAME = "登陆广播";
	/**
	 * Assigned in the instance initializer at the end of the class, which runs during construction
	 * and before onCreate, so it is non-null when registered.
	 */
	private BroadcastReceiver mBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_register);
		mobile = (EditText) findViewById(R.id.sms_register_et_mobile);
		username = (EditText) findViewById(R.id.sms_register_et_username);
		pwd = (EditText) findViewById(R.id.sms_register_et_pwd);
		nextbutton = (Button) findViewById(R.id.sms_register_btn_next);
		backbutton = (Button) findViewById(R.id.sms_register_btn_back);
		checkBox = (CheckBox) findViewById(R.id.sms_register_cb);
		textView = (TextView) findViewById(R.id.registeraggrement);
		// Used only by the worker threads for the three server calls.
		context = new AppContext();
		// Unregistered in onDestroy, so keep these two calls paired.
		registerBoradcastReceiver();
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(SmsRegisterActivity.this,
						RegisterAgreement.class);
				startActivity(intent);
			}
		});

		backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 注册的第一步，应该是检测手机号码和用户名是否正确
		nextbutton.setOnClickListener(new View.OnClickListener() {
			// Checks run in order: agreement box, phone format, non-empty name, password length.
			// The first failure shows its toast and nothing is sent.
			public void onClick(View v) {
				if (AppContext.token != null) {
					System.out.println("yes");
				}
				final String mobilenumber = mobile.getText().toString().trim();
				final String name = username.getText().toString().trim();
				String password = pwd.getText().toString().trim();
				// 首先判断用户注册协议
				if (!checkBox.isChecked()) {
					Toast.makeText(SmsRegisterActivity.this, "未同意注册协议", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Requires exactly 11 digits. "12345678901" passes, "1234567890a" fails the
					// pattern, and a 10-digit string fails the length; an empty field matches the
					// pattern but fails the length.
					if (mobilenumber.matches("^[0-9]*$")
							&& mobilenumber.length() == 11) {
						if (name.length() != 0) {
							// Length is counted after trim, so "  abc123  " counts as 6 and
							// passes.
							if (password.length() >= 6) {
								AppContext.onEvent(SmsRegisterActivity.this,
										"registCount");
								/*
								 * 首先，判断手机号码是否之前注册过。
								 */
								showDialo("正在注册");
								// The dialog is created before the thread starts because the
								// handler's stopping branches dismiss it.
								new Thread() {
									private String revecivedata = null;

									@Override
									public void run() {
										try {
											revecivedata = context
													.isRegister(mobilenumber);
											// A null reply is handled the same as a thrown
											// AppException: an ERROR message with no toast.
											if (revecivedata != null) {
												Message message = new Message();
												message.what = ISREGISTER;
												Bundle bundle = new Bundle();
												bundle.putString("isregeister",
														revecivedata);
												message.setData(bundle);
												handler.sendMessage(message);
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

									}
								}.start();
							} else {
								Toast.makeText(SmsRegisterActivity.this,
										"密码不能少于6位", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(SmsRegisterActivity.this, "名字不能为空",
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(SmsRegisterActivity.this, "手机号码填写不正确",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	/**
	 * Created as a field with no Looper given, so it binds to the thread constructing the activity
	 * and handleMessage runs there. This lets it touch the dialog, toasts and views while the
	 * worker threads only send messages.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 如果该手机号码没有被注册，则继续接下来判断是否已经绑定用户
			if (msg.what == ISREGISTER) {
				// The reply text travels in the message's Bundle. A malformed string lands in the
				// JSONException catch, which dismisses the dialog without a toast.
				String getbindle = msg.getData().getString("isregeister");
				JSONObject jsonmsaage;
				try {
					jsonmsaage = new JSONObject(getbindle);

					// A non-empty err_des takes priority over isregister, while an empty err_des
					// is ignored and the isregister check runs.
					if (jsonmsaage.has("err_des")
							&& jsonmsaage.getString("err_des").length() != 0) {
						Toast.makeText(SmsRegisterActivity.this,
								jsonmsaage.getString("err_des"),
								Toast.LENGTH_LONG).show();
						dialog.dismiss();

					} else if (jsonmsaage.has("isregister")
							&& jsonmsaage.getString("isregister")
									.equalsIgnoreCase("true")) {
						// Reached only when isregister reads "true" in any letter case. A missing
						// key or any other value falls to the else and starts the binding check.
						Toast.makeText(SmsRegisterActivity.this, "该手机号已经注册过",
								Toast.LENGTH_LONG).show();
						dialog.dismiss();
					} else {
						/*
						 * 接下来，判断此手机号码是否已经激活过用户，即判断此手机号码是否绑定到用户. 只要手机号码已经进行绑定过，就提示该手机号码已经注册过，请更改手机号码
						 * 如果返回实体中有err_des属性，则调取成功，继续进行一下步骤 提示用户进一步操作
						 */
						new Thread() {
							private String revecivedata = null;

							@Override
							public void run() {
								try {
									// The number is read again from the text field here, not taken
									// from the value validated in onClick.
									revecivedata = context
											.getBindUser(mobile.getText()
													.toString().trim());
									if (revecivedata != null) {
										Message message = new Message();
										message.what = ISBINDUSER;
										Bundle bundle = new Bundle();
										bundle.putString("isbinduser",
												revecivedata);
										message.setData(bundle);
										handler.sendMessage(message);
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

							}
						}.start();
					}
				} catch (JSONException e) {
					dialog.dismiss();
					e.printStackTrace();
				}
			} else if (msg.what == ISBINDUSER) {
				String getbindle = msg.getData().getString("isbinduser");
				JSONObject jsonmsaage;
				try {
					jsonmsaage = new JSONObject(getbindle);
					// In this step, a reply containing err_des with any value is the condition for
					// going on to request the SMS auth. A reply without it ends the flow with the
					// already-registered toast.
					if (jsonmsaage.has("err_des")) {
						/*
						 * 没有绑定到用户，则进接下来的流程，获取短信链接
						 * 有提示语，提示已经绑定过用户
						 */

						new Thread() {
							private String resivedata;

							@Override
							public void run() {
								// Unlike the two earlier steps, this call sits in no try block, so
								// only a null reply is turned into ERROR.
								resivedata = context.getAuth(mobile.getText()
										.toString().trim());
								if (resivedata != null) {
									Message message = new Message();
									message.what = GETSMSAUTH;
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
					} else {
						dialog.dismiss();
						Toast.makeText(SmsRegisterActivity.this, "该手机号已经注册过",
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					dialog.dismiss();
					e.printStackTrace();
				}
			} else if (msg.what == GETSMSAUTH) {
				// Dismissed first, so every outcome of this last step, including a JSON failure,
				// leaves no dialog open.
				dialog.dismiss();
				String getbindle = msg.getData().getString("getauth");
				JSONObject jsonmsaage;
				try {
					jsonmsaage = new JSONObject(getbindle);
					if (jsonmsaage.has("err_des")) {
						Toast.makeText(SmsRegisterActivity.this,
								jsonmsaage.getString("err_des"),
								Toast.LENGTH_LONG).show();
						return;
					} else {
						if (AppContext.token != null) {
							System.out.println("yes");
						}
						// Passes the trimmed account, mobile and password plus the auth value to
						// SmsMessageReceive, along with an extra keyed SmsRegisterActivity whose
						// value is "YES".
						Intent intent = new Intent();
						intent.putExtra("SmsRegisterActivity", "YES");
						intent.putExtra("account", username.getText()
								.toString().trim());
						intent.putExtra("mobile", mobile.getText().toString()
								.trim());
						intent.putExtra("pwd", pwd.getText().toString().trim());
						// getString throws JSONException if auth is absent; the catch below only
						// prints it, so no screen opens.
						intent.putExtra("auth", jsonmsaage.getString("auth"));
						intent.setClass(SmsRegisterActivity.this,
								SmsMessageReceive.class);
						SmsRegisterActivity.this.startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == ERROR) {
				// No toast is shown for ERROR, so the user only sees the dialog close.
				dialog.dismiss();
			}
		}
	};

	/**
	 * Stores the dialog in the field that the handler dismisses.
	 */
	private void showDialo(String content) {
		dialog = ProgressDialog.show(this, null, content);
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate, since unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	{

		// This instance initializer runs during construction, before onCreate, so the receiver
		// exists when onCreate registers it.
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent arg1) {
				if (arg1.getAction().equals(ACTION_NAME)) {
					// Any matching broadcast closes this screen, even while a step is in flight.
					finish();
				}
			}
		};
	}
}
