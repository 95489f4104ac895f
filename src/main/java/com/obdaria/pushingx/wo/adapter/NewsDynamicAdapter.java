/*
 * Renders a list of news items, each row showing a title, a summary and a state icon. Rows are
 * recycled with a view holder, and the icon and title colour follow the bean's isRead flag.
 */
package com.obdaria.pushingx.wo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.bean.NewsDynamicBean;

import java.util.ArrayList;

public class NewsDynamicAdapter extends BaseAdapter {

	/**
	 * The list is public and used directly, so callers that change it must call
	 * notifyDataSetChanged themselves.
	 */
	public ArrayList<NewsDynamicBean> list;
	private Context context;
	private LayoutInflater mInflater;

	public NewsDynamicAdapter(Context context, ArrayList<NewsDynamicBean> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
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
		HolderView holder = null;
		// Rows are inflated and searched for their child views only when no recycled view is
		// offered.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.frag_news_dynamic_item, null);
			holder = new HolderView();

			holder.img_staste = (ImageView) convertView.findViewById(R.id.img_staste);

			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txt_descri = (TextView) convertView.findViewById(R.id.txt_descri);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		NewsDynamicBean ndb = list.get(position);
		holder.txt_title.setText(ndb.title);
		// Every bind sets both texts, the title colour and the icon, so no value carries over from
		// the item a recycled row showed before.
		holder.txt_descri.setText(ndb.content_summary);

		// Read items switch to the textcolor title colour and the selected icon. Unread items get
		// the layout's black title and the normal icon.
		if (ndb.isRead) {
			holder.txt_title.setTextColor(context.getResources().getColor(R.color.textcolor));
			holder.img_staste.setImageResource(R.drawable.newsdynami_sel);
		} else {
			holder.txt_title.setTextColor(context.getResources().getColor(R.color.black));
			holder.img_staste.setImageResource(R.drawable.newsdynami_nor);
		}

		return convertView;

	}

	/**
	 * Holds the state icon, title and summary views of one row.
	 */
	class HolderView {
		ImageView img_staste;
		TextView txt_title;
		TextView txt_descri;
	}
}
