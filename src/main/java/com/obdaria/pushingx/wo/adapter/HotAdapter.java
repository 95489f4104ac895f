/*
 * Inflates frag_soft_item, shows each NewsHotBean's softname, and loads its softicourl into the
 * icon with the ImageLoader singleton. SoftAdapter reuses it unchanged.
 */
package com.obdaria.pushingx.wo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.bean.NewsHotBean;

import java.util.ArrayList;

/**
 * The "热门应用" grid of the More tab: each app's icon and name.
 */
public class HotAdapter extends BaseAdapter {
	private ArrayList<NewsHotBean> list;
	private LayoutInflater inflater;

	public HotAdapter(Context context, ArrayList<NewsHotBean> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		// Rows are recycled, so every bind sets both the name and the icon.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.frag_soft_item, parent, false);
		}
		NewsHotBean nhb = list.get(position);
		((TextView) convertView.findViewById(R.id.txt_name)).setText(nhb.softname);
		// ImageLoader must be initialised before the first row binds. The icon loads
		// asynchronously after the row is returned.
		ImageLoader.getInstance().displayImage(nhb.softicourl, (ImageView) convertView.findViewById(R.id.img));
		return convertView;
	}
}
