/*
 * Shows the About screen: a back button that closes it and a text view holding the installed
 * package's versionName.
 */
package b2b.tao.ui;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import b2b.tao.R;

/**
 * 关于: shows the app's version as the PackageManager gives it.
 */
public class AboutActivity extends Activity implements View.OnClickListener {
	/**** 后退按钮 ****/
	private Button btBack;
	/**** 版本号 ****/
	private TextView tvVersionCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_about);
		btBack = (Button) findViewById(R.id.tao_config_about_bt_back);
		tvVersionCode = (TextView) findViewById(R.id.tao_config_about_tv_version_code);
		btBack.setOnClickListener(this);
		try {
			// versionName is the display string, not the integer versionCode. If the lookup fails,
			// the view keeps the text from its layout.
			tvVersionCode.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only btBack registers this listener, so any other id falls through.
		if (v.getId() == R.id.tao_config_about_bt_back) {
			finish();
		}
	}
}
