package b2b.tao.home;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import b2b.tao.R;

/** The guide image over the home screen: on the first visit only, gone at a touch. */
public class FirstVisitGuideTest extends HomeTest {

	@Test
	public void guideShowsOnTheFirstVisitOnly() throws Exception {
		View guide = home().findViewById(R.id.isfirstkaokehu);
		assertEquals(View.VISIBLE, guide.getVisibility());
		long now = SystemClock.uptimeMillis();
		guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.GONE, guide.getVisibility());
		assertEquals(View.GONE, home().findViewById(R.id.isfirstkaokehu).getVisibility());
	}
}
