/*
 * Inflates aty_cover_item once per row and reuses it, filling in the name and size of the
 * ChapterBean at that position. An item's id is its position.
 */
package com.obdaria.pushingx.wo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.bean.ChapterBean;

import java.util.ArrayList;

/**
 * A magazine's chapters: name and size.
 */
public class ChapterAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<ChapterBean> list;

	public ChapterAdapter(Context context, ArrayList<ChapterBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is offered for reuse. Passing false keeps the parent's
		// layout params without attaching the row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.aty_cover_item, parent, false);
		}
		// Views are looked up on every bind with no holder, so ids in the layout must match these.
		ChapterBean cb = list.get(position);
		((TextView) convertView.findViewById(R.id.txt_name)).setText(cb.name);
		((TextView) convertView.findViewById(R.id.txt_size)).setText(cb.size);
		return convertView;
	}
}
