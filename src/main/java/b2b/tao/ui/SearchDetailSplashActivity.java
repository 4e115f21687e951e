/*
 * Full-screen guide image that closes on the first touch or click, and shows a different picture
 * depending on whether AppContext.token holds a non-empty value.
 */
package b2b.tao.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import b2b.tao.AppContext;
import b2b.tao.R;

/**
 * 
 * 搜索详情引导page Activity
 * 
 */
public class SearchDetailSplashActivity extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchdetail_splash);
		
		/** 初始化引导图 */
		initGuideImage();
		
	}

	/**
	 * 初始化引导图，触摸或点击即关闭
	 * 
	 */
	private void initGuideImage() {
		ImageView iv = (ImageView) findViewById(R.id.iv);
		iv.setOnClickListener(this);
		// finish() runs on the first touch event of any kind, usually before a click could
		// register; returning false lets the click listener see the event too.
		iv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				  finish();
				return false;
			}
		});
		
		// A null or empty token selects the second image, and any other token selects the first.
		if (AppContext.token!=null&&!"".equals(AppContext.token)) {
			iv.setBackgroundResource(R.drawable.searchdetail_splash01);
		} else {
			iv.setBackgroundResource(R.drawable.searchdetail_splash02);
		}
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv:
			finish();
			break;
		}
		
	}
	
}
