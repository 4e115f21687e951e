package b2b.tao.ui;

import android.os.Bundle;
import android.view.Menu;

import b2b.tao.R;

/**
 * Only sets its layout and inflates its menu.
 */
public class SubscribActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscrib);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_subscrib, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}
	
}
