/*
 * A pull-to-refresh header. Its inflated container starts at height 0 and setVisibleHeight grows
 * it as the list is dragged. setState swaps the arrow, the spinner and the hint text for the three
 * states. getContentHeight gives the fixed threshold that callers compare getVisibleHeight
 * against.
 */
package com.obdaria.pushingx.wo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdaria.pushingx.wo.R;

/**
 * XListView's pull-to-refresh header: its visible height follows the finger; the hint tells
 * whether letting go refreshes.
 */
public class XListViewHeader extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private LinearLayout container;
	private ImageView arrow;
	private ProgressBar progressBar;
	private TextView hint;
	/**
	 * Package-private, unlike the other views, so code in this package can set the time text
	 * directly.
	 */
	TextView time;

	public XListViewHeader(Context context) {
		super(context);
		container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		// Height 0 keeps the header hidden until a pull sets a visible height.
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		arrow = (ImageView) findViewById(R.id.xlistview_header_arrow);
		progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		hint = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		time = (TextView) findViewById(R.id.xlistview_header_time);
	}

	public void setState(int state) {
		// While refreshing, the arrow is hidden and the spinner is shown; READY and NORMAL both
		// keep the arrow. Any value other than READY or REFRESHING shows the normal hint.
		arrow.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
		progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		hint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
				: state == STATE_REFRESHING ? R.string.xlistview_header_hint_loading
						: R.string.xlistview_header_hint_normal);
	}

	public void setVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		// Negative heights clamp to 0. Without the clamp, a drag giving -1 or -2 would be read as
		// MATCH_PARENT or WRAP_CONTENT instead of a collapsed header.
		lp.height = Math.max(0, height);
		container.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// Reads back the params height, which stays at 0 or above once it has been set through
		// setVisibleHeight.
		return container.getLayoutParams().height;
	}

	/** The height at which letting go refreshes: the content's 60dp. */
	public int getContentHeight() {
		// At density 1.5 this is 90 pixels; the cast truncates any fraction.
		return (int) (60 * getResources().getDisplayMetrics().density);
	}
}
