/*
 * Shows the registration agreement page from the server in a WebView, with a back button that
 * closes the screen.
 */
package b2b.tao.LoginActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import b2b.tao.AppContext;
import b2b.tao.R;

public class RegisterAgreement extends Activity {
	private Button backbutton;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityregisteragreement);
		webView = (WebView) findViewById(R.id.webview);
		backbutton = (Button) findViewById(R.id.sms_register_btn_back);
		// The path is appended directly to SERVER, so the base address has to end with a slash.
		webView.loadUrl(AppContext.SERVER + "www/protocol.html");
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
