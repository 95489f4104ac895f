/*
 * A load-more footer row built from the xlistview_footer layout. setState chooses between a
 * spinner and a hint text, and show collapses or restores the inflated content.
 */
package com.obdaria.pushingx.wo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdaria.pushingx.wo.R;

/**
 * XListView's load-more footer; hidden while loading more is off.
 */
public class XListViewFooter extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;

	private View content;
	private ProgressBar progressBar;
	private TextView hint;

	public XListViewFooter(Context context) {
		super(context);
		// The content is inflated without a parent and added with its own params. It is this
		// content, not the outer layout, that show() collapses.
		content = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		progressBar = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
		hint = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		// Only STATE_LOADING shows the spinner; any other value, unknown ones included, shows the
		// hint. STATE_READY picks the ready text and every other state picks the normal text.
		progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		hint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		hint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	public void show(boolean show) {
		// GONE rather than INVISIBLE, so a hidden footer takes no height in the list.
		content.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
