/*
 * A switch drawn from three drawables given to setImageResource. Until those are set it draws
 * nothing and measures 0 by 0 unless the layout gives an exact size. Both backgrounds are mutated,
 * so the checked state set on them while drawing does not reach other drawables loaded from the
 * same resources.
 */
package b2b.tao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关
 * Draws the on or off background with the slider at the right (on) or at the left (off). A tap
 * (performClick) flips the state and tells the OnSwitchListener; setSwitchState changes it without telling.
 */
public class SlipSwitchView extends View {

	private static final int[] STATE_ON = new int[] { android.R.attr.state_checked };
	private static final int[] STATE_OFF = new int[0];

	private Drawable switchOn;
	private Drawable switchOff;
	private Drawable slipBtn;
	private boolean isSwitchOn = false;
	private OnSwitchListener onSwitchListener;

	public SlipSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param switchOnBkg 打开时的背景
	 * @param switchOffBkg 关闭时的背景
	 * @param slipBtn 滑块
	 */
	public void setImageResource(int switchOnBkg, int switchOffBkg, int slipBtn) {
		this.switchOn = getResources().getDrawable(switchOnBkg).mutate();
		this.switchOff = getResources().getDrawable(switchOffBkg).mutate();
		this.slipBtn = getResources().getDrawable(slipBtn);
		requestLayout();
		invalidate();
	}

	public void setSwitchState(boolean switchState) {
		isSwitchOn = switchState;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		onSwitchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		if (switchOn != null) {
			// Math.max turns the -1 reported by drawables without an intrinsic size into 0.
			width = Math.max(switchOn.getIntrinsicWidth(), 0);
			height = Math.max(switchOn.getIntrinsicHeight(), 0);
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (switchOn == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		Drawable bkg = isSwitchOn ? switchOn : switchOff;
		bkg.setState(isSwitchOn ? STATE_ON : STATE_OFF);
		bkg.setBounds(0, 0, width, height);
		bkg.draw(canvas);
		// A slider without an intrinsic width takes half the view. Example: a 100 px view with a
		// 40 px slider puts it at 60..100 when on and 0..40 when off.
		int btnWidth = slipBtn.getIntrinsicWidth() > 0 ? slipBtn.getIntrinsicWidth() : width / 2;
		int left = isSwitchOn ? width - btnWidth : 0;
		slipBtn.setBounds(left, 0, left + btnWidth, height);
		slipBtn.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Claiming DOWN is what lets the view receive the later UP.
			return true;
		case MotionEvent.ACTION_UP:
			// UP toggles wherever the finger is lifted; moves and cancels fall through to default
			// handling.
			performClick();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		// The state flips before super.performClick, so the listener and any OnClickListener see
		// the new value.
		isSwitchOn = !isSwitchOn;
		invalidate();
		if (onSwitchListener != null) {
			onSwitchListener.onSwitched(isSwitchOn);
		}
		return super.performClick();
	}

	public interface OnSwitchListener {
		public void onSwitched(boolean isSwitchOn);
	}
}
