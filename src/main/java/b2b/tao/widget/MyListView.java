/*
 * A pull-to-refresh list where the header's top padding follows the finger through four states,
 * and changeState redraws the header on each change. Tracking begins once the first row shows.
 * Letting go after a full pull calls the listener, and the owner hides the header again with
 * onRefreshComplete. An optional activity also gets touchup and touchdown calls for larger finger
 * moves.
 */
package b2b.tao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import b2b.tao.R;
import b2b.tao.ui.SearchClientResultsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的ListView
 * Adds one header row (position 0) that shows the pull state. Pulling it down past its own height
 * and letting go calls OnRefreshListener.onRefresh(); onRefreshComplete() hides it again.
 */
public class MyListView extends ListView {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与头部移动距离之比
	private static final int RATIO = 2;
	// 跳转布局的显示/隐藏所需的最小移动距离
	private static final int SLOP = 20;

	/** When set, finger moves up and down show and hide its page jump bar. */
	public SearchClientResultsActivity clientResultsActivity;

	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headHeight;
	private int state = DONE;
	private boolean isRecord;
	private int startY;
	private int lastY;
	private OnRefreshListener refreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.taoclient_telphone_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// The header is measured unconstrained so its natural height is known, and a top padding
		// of minus that height pushes it out of view.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		// The header is added as non-selectable, so it takes adapter position 0 and every data row
		// shifts by one.
		addHeaderView(headView, null, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			// Tracking starts only when the first row shows; otherwise a later move starts it once
			// the list is back at the top.
			if (getFirstVisiblePosition() == 0) {
				isRecord = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (clientResultsActivity != null) {
				// Each move of more than SLOP (20 px) fires one call and resets lastY, so a long
				// swipe gives repeated calls.
				if (lastY - y > SLOP) {
					clientResultsActivity.touchup();
					lastY = y;
				} else if (y - lastY > SLOP) {
					clientResultsActivity.touchdown();
					lastY = y;
				}
			}
			if (!isRecord && getFirstVisiblePosition() == 0) {
				isRecord = true;
				startY = y;
			}
			if (isRecord && state != REFRESHING && refreshListener != null) {
				// The header moves half the finger distance. Example, header 60 px: a finger 150
				// px down gives pull 75, which is at least 60, so the state is release-to-refresh
				// with padding 15. At 80 px down, pull 40 gives pull-to-refresh with padding -20.
				int pull = (y - startY) / RATIO;
				if (pull > 0) {
					changeState(pull >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					headView.setPadding(0, pull - headHeight, 0, 0);
				} else if (state != DONE) {
					changeState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isRecord = false;
			// A release refreshes only after a full pull. A partial pull just hides the header,
			// and a refresh already running is left alone.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				refreshListener.onRefresh();
			} else if (state == PULL_TO_REFRESH) {
				changeState(DONE);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private void changeState(int newState) {
		// A repeated state returns early, so the header's views are reset only on real changes.
		if (state == newState) {
			return;
		}
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(180);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		case DONE:
			headView.setPadding(0, -headHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新完成后隐藏头部并记下更新时间；没有在刷新时调用也无妨
	 */
	public void onRefreshComplete() {
		if (state == REFRESHING) {
			lastUpdatedTextView.setText("最近更新:"
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		}
		changeState(DONE);
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
