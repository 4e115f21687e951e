/*
 * Sends a free-text correction for a company. The request reuses CorrectionCompany.MakeHashMap to
 * carry the company's current data and adds the typed text under "other" with type "2". As in
 * CorrectionCompany, a progress dialog covers a worker thread that calls ModifyCompany and posts
 * the reply string to handler. handler dismisses the dialog and shows a network error, the
 * server's "err_des", or success followed by finish.
 */
package b2b.tao.companyabout;

import android.app.Activity;
import android.app.ProgressDialog;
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
import b2b.tao.bean.CompanyInfo;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherCorrectionaActivity extends Activity {

	private AppContext appContext;
	private Button backbutton;
	private ProgressDialog dialog;
	private EditText editText;
	private Button done;
	/**
	 * An instance field, unlike the static copy in CorrectionCompany; it is filled from the intent
	 * in onCreate.
	 */
	private CompanyInfo _companyInfo;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				OtherCorrectionaActivity.this.dialog.dismiss();

				// Null obj means ModifyCompany returned nothing; a non-null reply must be JSON, or
				// the JSONException is only printed after the dialog has closed.
				if (msg.obj == null) {
					Toast.makeText(OtherCorrectionaActivity.this, "似乎已断开与互联网的连接",
							Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					if (jsonObject.has("err_des")) {
						Toast.makeText(OtherCorrectionaActivity.this,
								jsonObject.getString("err_des"),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(OtherCorrectionaActivity.this, "提交成功",
								Toast.LENGTH_SHORT).show();
						finish();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.othercorrectionactivity);
		appContext = (AppContext) getApplication();
		editText = (EditText) findViewById(R.id.othererror);
		done = (Button) findViewById(R.id.companycorrection);
		backbutton = (Button) findViewById(R.id.sms_register_btn_back);
		_companyInfo = (CompanyInfo) getIntent().getSerializableExtra(
				"companyinfo");

		backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// After 300 ms a Timer thread toggles the soft keyboard, with the same flags
		// CorrectionCompany uses.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) OtherCorrectionaActivity.this
						.getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 300);

		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Only emptiness is checked, so text of spaces alone is accepted and sent.
				if (editText.getText().toString().length() != 0) {

					showDialo("正在发送");
					new Thread() {

						public void run() {
							HashMap<String, String> companyinfohashmap = CorrectionCompany
									.MakeHashMap(_companyInfo);
							// The text is read on the worker thread when it runs, not at the
							// moment of the click.
							companyinfohashmap.put("other", editText.getText()
									.toString());
							// Name, address, contactor and tel stay equal to their old* copies
							// here; only "other" and type change.
							companyinfohashmap.put("type", "2");
							String string = appContext
									.ModifyCompany(companyinfohashmap);
							Message message = new Message();
							message.obj = string;
							handler.sendMessage(message);
						}
					}.start();
				} else {
					Toast.makeText(OtherCorrectionaActivity.this, "内容不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	private void showDialo(String dialogmsg) {
		dialog = ProgressDialog.show(OtherCorrectionaActivity.this, null,
				dialogmsg);
	}
}
