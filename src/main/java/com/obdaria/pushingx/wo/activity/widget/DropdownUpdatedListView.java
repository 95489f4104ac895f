/*
 * Pull-to-refresh list. A touch that starts with the first row visible grows the header's top
 * padding by half the drag distance. Letting go past THRESHOLD switches to refreshing and calls
 * the listener. The refreshing flag blocks further pulls until onRefreshComplete resets the
 * header, and every event still reaches ListView for normal scrolling.
 */
package com.obdaria.pushingx.wo.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose first row (position 0) is a header: pulling the list down from its top past
 * the threshold and letting go calls the OnRefreshListener.
 */
public class DropdownUpdatedListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Measured in padding pixels, which are half the finger's travel, so the finger must move more
	 * than 120 pixels down.
	 */
	private static final int THRESHOLD = 60;
	private final TextView header;
	private OnRefreshListener listener;
	/**
	 * -1 means the current touch did not start at the top, so it cannot pull.
	 */
	private float startY = -1;
	private boolean refreshing;

	public DropdownUpdatedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText("下拉刷新");
		// The header is added unselectable and with no data.
		addHeaderView(header, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * The owner must call this once its refresh ends. Until then refreshing stays true and no new
	 * pull is taken.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		header.setPadding(0, 0, 0, 0);
		header.setText("下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// getY is relative to the view, so a pull starting anywhere in the list counts as long
			// as the first row is showing.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && !refreshing) {
				// The cast applies to the difference before the integer division. A 150-pixel drag
				// gives 75 padding, which is over 60, so the release text shows.
				int pull = (int) (ev.getY() - startY) / 2;
				header.setPadding(0, Math.max(pull, 0), 0, 0);
				header.setText(pull > THRESHOLD ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (startY >= 0 && !refreshing && (ev.getY() - startY) / 2 > THRESHOLD) {
				refreshing = true;
				header.setText("正在刷新...");
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				header.setPadding(0, 0, 0, 0);
			}
			startY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
