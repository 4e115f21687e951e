/*
 * A two-child container that places the menu just left of its own area and reveals it by scrolling
 * all content. The move is animated by a Scroller that computeScroll steps frame by frame. The
 * setters replace a child by removing the previous one first.
 */
package b2b.tao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左侧滑动菜单
 * Holds a left menu view and a center view. The menu lies left of the screen and showLeftView()
 * slides the whole content right to show it, or back to hide it again.
 */
public class SlidingMenu extends ViewGroup {

	private View leftView;
	private View centerView;
	private Scroller scroller;
	private boolean isLeftShow = false;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void setLeftView(View view) {
		if (leftView != null) {
			removeView(leftView);
		}
		leftView = view;
		addView(leftView);
	}

	public void setCenterView(View view) {
		if (centerView != null) {
			removeView(centerView);
		}
		centerView = view;
		addView(centerView);
	}

	/**
	 * 显示或隐藏左侧菜单
	 */
	public void showLeftView() {
		int menuWidth = getMenuWidth();
		// Toggles between scroll 0 and minus the menu width. Example, 1000 px wide: opening
		// scrolls from 0 to -800 over 300 ms, showing the 800 px menu with 200 px of center left.
		int target = isLeftShow ? 0 : -menuWidth;
		isLeftShow = !isLeftShow;
		scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 300);
		invalidate();
	}

	// 菜单占屏幕宽度的五分之四，中间页露出一条
	private int getMenuWidth() {
		return getWidth() * 4 / 5;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Redraws until the Scroller reports it has finished.
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (leftView != null) {
			leftView.measure(MeasureSpec.makeMeasureSpec(width * 4 / 5, MeasureSpec.EXACTLY),
					heightSpec);
		}
		if (centerView != null) {
			centerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (leftView != null) {
			// The menu spans x from minus its width to 0, off screen until the scroll brings it
			// in.
			leftView.layout(-leftView.getMeasuredWidth(), 0, 0, height);
		}
		if (centerView != null) {
			centerView.layout(0, 0, width, height);
		}
		// If the size changes while the menu is open and idle, the scroll is set to the new menu
		// width so the menu stays fully shown.
		if (changed && isLeftShow && scroller.isFinished()) {
			scrollTo(-getMenuWidth(), 0);
		}
	}
}
