/*
 * Adds pull-to-refresh and load-more to a ListView by watching its own touch events. A downward
 * drag at the top grows the header, and releasing it past its content height starts a refresh. An
 * upward drag at the last row, or a tap on the footer, starts load-more. Each start calls the
 * listener once. The refreshing and loading flags block further starts until the caller calls
 * stopRefresh or stopLoadMore.
 */
package com.obdaria.pushingx.wo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obdaria.pushingx.wo.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListView with pull-to-refresh (a header, so item positions start at 1) and load-more (a
 * footer: tap it or pull up at the end of the list).
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float OFFSET_RADIO = 1.8f;
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener listener;
	private XListViewHeader header;
	private XListViewFooter footer;
	/**
	 * Refresh starts on and load-more starts off; setPullLoadEnable(true) turns load-more on and
	 * shows the footer.
	 */
	private boolean refreshEnable = true, loadEnable, refreshing, loading, footerAdded;
	private float lastY, pullUp;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new XListViewHeader(context);
		addHeaderView(header, null, false);
		footer = new XListViewFooter(context);
		footer.show(false);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes last, once.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		if (!enable) {
			header.setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		if (!enable) {
			loading = false;
		}
		footer.setState(XListViewFooter.STATE_NORMAL);
		footer.show(enable);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			header.setState(XListViewHeader.STATE_NORMAL);
			header.setVisibleHeight(0);
			// The header's time label shows when the last refresh finished.
			header.time.setText(getContext().getString(R.string.xlistview_header_last_time)
					+ new SimpleDateFormat("HH:mm").format(new Date()));
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footer.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		if (loadEnable && !loading) {
			loading = true;
			footer.setState(XListViewFooter.STATE_LOADING);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// dy is the move since the last event in raw screen coordinates, positive downward.
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (header.getVisibleHeight() > 0 || dy > 0)) {
				// The drag is damped by OFFSET_RADIO, so a 90-pixel drag grows the header by 50
				// pixels.
				header.setVisibleHeight(header.getVisibleHeight() + (int) (dy / OFFSET_RADIO));
				header.setState(header.getVisibleHeight() > header.getContentHeight()
						? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
				setSelection(0);
				// Returning true without calling super keeps the list from scrolling while the
				// header is dragged.
				return true;
			}
			if (loadEnable && !loading && getLastVisiblePosition() == getCount() - 1) {
				// pullUp totals the upward distance. Past 50 pixels the footer shows ready, and
				// the release starts load-more.
				pullUp -= dy;
				footer.setState(pullUp > PULL_LOAD_MORE_DELTA ? XListViewFooter.STATE_READY
						: XListViewFooter.STATE_NORMAL);
			}
			break;
		default:
			// Any event other than down and move, including up and cancel, ends the drag. A header
			// taller than its content snaps to content height and refreshes; a shorter one closes.
			if (refreshEnable && !refreshing && header.getVisibleHeight() > 0) {
				if (header.getVisibleHeight() > header.getContentHeight()) {
					refreshing = true;
					header.setState(XListViewHeader.STATE_REFRESHING);
					header.setVisibleHeight(header.getContentHeight());
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					header.setVisibleHeight(0);
				}
			}
			if (pullUp > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			// Reset here and on down, so each gesture counts from zero.
			pullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
