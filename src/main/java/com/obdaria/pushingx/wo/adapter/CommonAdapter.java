/*
 * Fills the reviewer, time and text of each CommentBean into aty_commonlist_item rows. addData
 * appends to the same list the caller passed in.
 */
package com.obdaria.pushingx.wo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.bean.CommentBean;

import java.util.ArrayList;

/**
 * A magazine's comments: reviewer, time and text.
 */
public class CommonAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<CommentBean> list;

	public CommonAdapter(Context context, ArrayList<CommentBean> list) {
		inflater = LayoutInflater.from(context);
		// The list is kept by reference, so changes the caller makes to it also change what this
		// adapter shows.
		this.list = list;
	}

	/**
	 * Appends without calling notifyDataSetChanged, so the caller must notify the list before the
	 * new row shows.
	 */
	public void addData(CommentBean cb) {
		list.add(cb);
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
		if (convertView == null) {
			// A new row is inflated only when the list view offers none for reuse.
			convertView = inflater.inflate(R.layout.aty_commonlist_item, parent, false);
		}
		CommentBean cb = list.get(position);
		((TextView) convertView.findViewById(R.id.txt_user)).setText(cb.reviewer);
		((TextView) convertView.findViewById(R.id.txt_date)).setText(cb.reviewTime);
		((TextView) convertView.findViewById(R.id.txt_content)).setText(cb.content);
		return convertView;
	}
}
