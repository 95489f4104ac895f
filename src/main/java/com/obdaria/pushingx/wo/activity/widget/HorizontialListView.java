/*
 * Builds every adapter view into one LinearLayout inside a horizontal scroller. setAdapter
 * registers a DataSetObserver, so notifyDataSetChanged rebuilds the whole row. Each child gets a
 * click listener that reports its position and item id. Views are never recycled.
 */
package com.obdaria.pushingx.wo.activity.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontally scrolling row of the adapter's views; a tap on one reports its position to the
 * OnItemClickListener.
 */
public class HorizontialListView extends HorizontalScrollView {

	private final LinearLayout row;
	private BaseAdapter adapter;
	private AdapterView.OnItemClickListener listener;
	/**
	 * Each posted scroll reads the latest value when it runs, so several quick calls all scroll to
	 * the last position.
	 */
	private int selection;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		addView(row);
	}

	public void setAdapter(BaseAdapter adapter) {
		// Unregistering the old adapter stops its changes from rebuilding the row after it is
		// replaced.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// adapter must not be null.
		adapter.registerDataSetObserver(observer);
		fill();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	/** Scrolls the item at position into view once laid out. */
	public void setSelection(int position) {
		selection = position;
		// Posting waits until the children are laid out, because getLeft is 0 before layout. A
		// position out of range finds no child and does nothing.
		post(new Runnable() {
			public void run() {
				View child = row.getChildAt(selection);
				if (child != null) {
					smoothScrollTo(child.getLeft(), 0);
				}
			}
		});
	}

	/**
	 * Scrolls horizontally only, with y kept at 0.
	 */
	public void scrollTo(int x) {
		scrollTo(x, 0);
	}

	private void fill() {
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The position is copied into a final variable, so each listener keeps its own index.
			final int position = i;
			View child = adapter.getView(i, null, row);
			child.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (listener != null) {
						// The AdapterView argument is null, so listeners must not use the parent
						// parameter.
						listener.onItemClick(null, v, position, adapter.getItemId(position));
					}
				}
			});
			row.addView(child);
		}
	}
}
