/*
 * Lays out all of an adapter's views at once inside a LinearLayout, with no recycling or
 * scrolling. The click listener set beforehand is given to each view.
 */
package com.obdaria.pushingx.wo.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A LinearLayout that shows every view of its adapter, each with the same click listener (the
 * views keep their own tags).
 */
public class LinearLayoutForListView extends LinearLayout {
	private View.OnClickListener onClickListener;

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnclickLinstener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * Call setOnclickLinstener first. The listener is read as each view is added, so a later
	 * change does not reach views already shown.
	 */
	public void setAdapter(BaseAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh view for every item.
			View view = adapter.getView(i, null, this);
			view.setOnClickListener(onClickListener);
			addView(view);
		}
	}
}
