/*
 * Shows the page at the intent's url extra in a WebView, under the fixed title 详情, with a back
 * image that finishes the activity.
 */
package b2b.tao.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import b2b.tao.R;

public class ShowWebViewActivity extends Activity implements OnClickListener{
	private ImageView back;
	private TextView person_main;
	private WebView wv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_client_shwowebview);
		
		back = (ImageView) findViewById(R.id.person_common_back);
		back.setOnClickListener(this);
		
		person_main = (TextView) findViewById(R.id.tv_person_main);
		person_main.setText("详情");
		wv = (WebView) findViewById(R.id.webview);
		
		// The address comes only from the launching intent's url string extra and is loaded as
		// given.
		String url = getIntent().getStringExtra("url");
		wv.loadUrl(url);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_common_back:
			this.finish();
			break;

		default:
			break;
		}
	}
	
}
