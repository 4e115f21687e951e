/*
 * Lets the user type an 11-digit mobile number and send the text in sendEditText to it as an SMS
 * invitation. On the done button the number is checked, a progress dialog opens, and a new thread
 * asks the app context whether the number is registered. handler gets the reply on the main
 * thread, closes the dialog and either shows a toast or opens the SMS composer with the number and
 * message text.
 */
package b2b.tao.wherefunction;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsInviteActivity extends Activity {
	private Button button;
	private EditText mobileeditText;
	private EditText sendEditText;
	private Button backbutton;
	private AppContext appContext;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smsinviteactivity);
		mobileeditText = (EditText) findViewById(R.id.smscontext);
		sendEditText = (EditText) findViewById(R.id.tipcontent);
		// The message field cannot be edited here; the done button only acts when it already holds
		// text.
		sendEditText.setEnabled(false);
		button = (Button) findViewById(R.id.smsdone);
		backbutton = (Button) findViewById(R.id.input_mobile_btn_back);
		appContext = (AppContext) getApplication();
		// After 300 ms the soft keyboard is toggled from the timer's thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 300);

		backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SmsInviteActivity.this.finish();
			}
		});
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With empty message text the button does nothing, not even a toast.
				if (sendEditText.getText().toString().length() != 0) {
					// Spaces are stripped only for the copy sent to the server.
					final String mobile = mobileeditText.getText().toString()
							.replace(" ", "");
					// Accepts exactly 11 ASCII digits; "1380000000" (10 digits) or "138-0000-0000"
					// gets the error toast.
					if (mobileeditText.getText().toString().matches("^[0-9]*$")
							&& mobileeditText.getText().toString().length() == 11) {
						showDialo("正在验证手机号...");
						new Thread() {
							@Override
							public void run() {
								String receivedata = appContext
										.IsFriend(mobile);
								Message message = new Message();
								message.obj = receivedata;
								handler.sendMessage(message);
							}
						}.start();

					} else {
						Toast.makeText(SmsInviteActivity.this, "请输入正确手机号",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message message) {
			// Dismissed before any check, so the dialog closes for null replies and bad JSON too.
			dialog.dismiss();
			if (message.obj != null) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject((String) message.obj);
					if (jsonObject.has("err_des")) {
						Toast.makeText(SmsInviteActivity.this,
								jsonObject.getString("err_des"),
								Toast.LENGTH_SHORT).show();
					} else {
						// "yes" shows a toast; "no" opens the SMS composer; a missing isregisted
						// throws and is only printed.
						if (jsonObject.getString("isregisted").equals("yes")) {
							Toast.makeText(SmsInviteActivity.this, "此号码为淘客宝注册用户",
									Toast.LENGTH_SHORT).show();
						} else if (jsonObject.getString("isregisted").equals(
								"no")) {
							Intent in = new Intent();
							in.setAction(Intent.ACTION_SENDTO);
							// The address is the field's text as it stands when the reply arrives.
							in.setData(Uri.parse("smsto:"
									+ mobileeditText.getText().toString()));
							in.putExtra("sms_body", sendEditText.getText()
									.toString());
							startActivity(in);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(SmsInviteActivity.this, "网络错误",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void showDialo(String s) {
		dialog = ProgressDialog.show(this, null, s);
	}
}
