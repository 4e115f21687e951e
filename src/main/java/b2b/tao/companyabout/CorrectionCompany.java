/*
 * Lets the user correct a company's name, address, contact and phone and submits the change.
 * onCreate reads the company from the intent into the static _companyInfo. The send button checks
 * the fields, shows a progress dialog and starts a worker thread. That thread builds the request
 * with MakeHashMap, overlays the edited values and passes the reply string to handler as
 * Message.obj. handler then dismisses the dialog and shows the outcome. showDialo must run before
 * the thread starts, because handler dismisses the dialog it stored.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CorrectionCompany extends Activity {

	private AppContext appContext;
	private Button sendbutton;
	/**
	 * Static, so one value is shared by every instance of this activity; each onCreate overwrites
	 * it, and the worker thread reads it only when it runs.
	 */
	private static CompanyInfo _companyInfo;
	private EditText compantynameeditText;
	private EditText compantyaddresseditText;
	private EditText compantycontacteditText;
	private EditText compantyphoneteditText;
	private Button backbutton;

	private ProgressDialog dialog;
	/**
	 * Created on the UI thread, so handleMessage runs there even though messages come from the
	 * worker thread. A null obj means ModifyCompany returned nothing and is shown as a lost
	 * connection. Otherwise the reply is parsed as JSON: any "err_des" key is shown as the error,
	 * and its absence counts as success and closes the screen.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Dismissed before parsing, so a JSONException still leaves no spinner on screen.
				CorrectionCompany.this.dialog.dismiss();
				if (msg.obj == null) {
					Toast.makeText(CorrectionCompany.this,
							"似乎已断开与互联网的连接", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					if (jsonObject.has("err_des")) {
						Toast.makeText(CorrectionCompany.this,
								jsonObject.getString("err_des"), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(CorrectionCompany.this, "提交成功",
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
		setContentView(R.layout.companycorrection);
		appContext = (AppContext) getApplication();

		sendbutton = (Button) findViewById(R.id.companycorrection);
		compantynameeditText = (EditText) findViewById(R.id.correctioncompanynameedit);
		compantyaddresseditText = (EditText) findViewById(R.id.correctioncompanyaddressedit);
		compantycontacteditText = (EditText) findViewById(R.id.correctioncompanycontactedit);
		compantyphoneteditText = (EditText) findViewById(R.id.correctioncompanyphoneedit);
		backbutton = (Button) findViewById(R.id.sms_register_btn_back);

		_companyInfo = (CompanyInfo) getIntent().getSerializableExtra(
				"companyinfo");

		backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

		// After 300 ms a Timer thread toggles the soft keyboard with no show flags and
		// HIDE_NOT_ALWAYS; the delay puts the call after onCreate has returned.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) CorrectionCompany.this
						.getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 300);

		sendbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				final String name = compantynameeditText.getText().toString();
				final String address = compantyaddresseditText.getText()
						.toString();
				final String contact = compantycontacteditText.getText()
						.toString();
				final String phone = compantyphoneteditText.getText()
						.toString();

				// Contact is not part of this check. An empty contact falls through to the length
				// rule below and gets that message instead.
				if (name.length() == 0 || address.length() == 0
						|| phone.length() == 0) {
					Toast.makeText(CorrectionCompany.this, "请填写完整信息",
							Toast.LENGTH_SHORT).show();
				} else {

					// Needs at least two characters, so "A" (length 1) is rejected here and no
					// request is sent.
					if (contact.length() < 2) {
						Toast.makeText(CorrectionCompany.this, "联系人少于两个字",
								Toast.LENGTH_SHORT).show();
					} else {
						showDialo("正在发送");
						new Thread() {

							public void run() {
								// Starts from the unedited company. The next puts overwrite name,
								// address, contactor and tel, while the old* keys keep the
								// original values. Type "0" marks this screen's kind of
								// correction.
								HashMap<String, String> companyinfohashMap = MakeHashMap(_companyInfo);
								companyinfohashMap.put("name", name);
								companyinfohashMap.put("address", address);
								companyinfohashMap.put("contactor", contact);
								companyinfohashMap.put("tel", phone);
								companyinfohashMap.put("type", "0");
								String string = appContext
										.ModifyCompany(companyinfohashMap);
								Message message = new Message();
								message.obj = string;
								handler.sendMessage(message);
							}
						}.start();
					}

				}
			}
		});

	}

	/**
	 * Copies the company's fields into request parameters with action "modifycompany".
	 * name/oldname, address/oldaddress, contactor/oldcontactor and tel/oldtel each start with the
	 * same value, and callers overwrite only the unprefixed key. companyInfo must be non-null,
	 * since getId is called on it at once.
	 */
	public static HashMap<String, String> MakeHashMap(CompanyInfo companyInfo) {
		HashMap<String, String> companyinfoHashMap = new HashMap<String, String>();

		companyinfoHashMap.put("action", "modifycompany");
		companyinfoHashMap.put("id", companyInfo.getId());
		companyinfoHashMap.put("oldname", companyInfo.getName());
		companyinfoHashMap.put("name", companyInfo.getName());
		companyinfoHashMap.put("address", companyInfo.getAddress());
		companyinfoHashMap.put("oldaddress", companyInfo.getAddress());
		companyinfoHashMap.put("city", companyInfo.getCity());
		companyinfoHashMap.put("category", companyInfo.getCategory());
		companyinfoHashMap.put("oldcontactor", companyInfo.getContactor());
		companyinfoHashMap.put("contactor", companyInfo.getContactor());
		companyinfoHashMap.put("corporation", companyInfo.getCorporation());
		companyinfoHashMap.put("description", companyInfo.getDescription());
		companyinfoHashMap.put("email", companyInfo.getEmail());
		companyinfoHashMap.put("establishment",
				convertToEstablishmentStr(companyInfo.getEstablishment()));
		companyinfoHashMap.put("mobile", companyInfo.getMobile());
		companyinfoHashMap.put("model", companyInfo.getModel());
		companyinfoHashMap.put("position", companyInfo.getPosition());
		companyinfoHashMap.put("product", companyInfo.getProduct());
		companyinfoHashMap.put("registered_fund",
				companyInfo.getRegistered_fund());
		companyinfoHashMap.put("scope", companyInfo.getScope());
		companyinfoHashMap.put("tel", companyInfo.getTel());
		companyinfoHashMap.put("oldtel", companyInfo.getTel());
		companyinfoHashMap.put("companytype", companyInfo.getType());
		companyinfoHashMap.put("url", companyInfo.getUrl());
		companyinfoHashMap.put("source_url", companyInfo.getSource_url());
		companyinfoHashMap.put("postcode", companyInfo.getPostcode());
		// Coordinates are sent only under the old_ keys; there is no geox or geoy key.
		companyinfoHashMap.put("old_geox", companyInfo.getGeox());
		companyinfoHashMap.put("old_geoy", companyInfo.getGeoy());
		companyinfoHashMap.put("fax", companyInfo.getFax());
		companyinfoHashMap.put("province", companyInfo.getProvince());

		return companyinfoHashMap;
	}

	/**
	 * Treats the input as seconds since the epoch and formats it in the device's default time
	 * zone. Example: "86400" becomes 86400000 ms, which in a UTC+8 zone prints 1970年01月02日. Null
	 * or empty input returns two spaces, and text that is not a long returns one space.
	 */
	public static String convertToEstablishmentStr(String unixTime) {
		if (unixTime == null || unixTime.length() == 0) {
			return "  ";
		}
		try {
			long gmtSeconds = Long.parseLong(unixTime);
			Date gmtDate = new Date(gmtSeconds * 1000);
			String format = "yyyy年MM月dd日";
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			return sdf.format(gmtDate);
		} catch (NumberFormatException e) {
			return " ";
		}
	}

	/**
	 * Stores the dialog in the field that handler dismisses. A second send replaces the reference
	 * without dismissing the earlier dialog.
	 */
	private void showDialo(String dialogmsg) {
		dialog = ProgressDialog.show(this, null, dialogmsg);
	}
}
