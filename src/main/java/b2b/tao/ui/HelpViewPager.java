/*
 * Fills the layout's ViewPager with one ImageView per drawable in HELP_PAGES, handed to
 * BookMarkPageAdapter in array order.
 */
package b2b.tao.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import b2b.tao.R;
import b2b.tao.adapter.BookMarkPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助: the help pages, one image each, swiped in a ViewPager.
 */
public class HelpViewPager extends Activity {
	/**
	 * The pages appear in this order, and the page count equals the array's length.
	 */
	private static final int[] HELP_PAGES = { R.drawable.help_01, R.drawable.help_02, R.drawable.help_03, R.drawable.help_04 };

	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_help_view);
		List<View> pages = new ArrayList<View>();
		for (int resId : HELP_PAGES) {
			ImageView page = new ImageView(this);
			// FIT_XY stretches each image to fill its page, ignoring the image's aspect ratio.
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(resId);
			pages.add(page);
		}
		viewPager = (ViewPager) findViewById(R.id.config_help_pager);
		viewPager.setAdapter(new BookMarkPageAdapter(pages));
	}
}
