/*
 * Lists recently read magazines with their cover, issue and "最近阅读" followed by the read time from
 * StorageUtils.getReadTime. Each row's read button is tagged with its bean. On a click, the
 * listener looks the record up again by id through MagazineManager and opens the matching detail
 * screen. clear() empties the caller's list in place.
 */
package com.obdaria.pushingx.wo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdaria.pushingx.wo.MagaineDetailAty;
import com.obdaria.pushingx.wo.OldDetailAty;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.bean.BookSlefBean;
import com.obdaria.pushingx.wo.db.MagazineManager;
import com.obdaria.pushingx.wo.util.MyApplication;
import com.obdaria.pushingx.wo.util.StorageUtils;

import java.util.ArrayList;

public class RecentBookAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<BookSlefBean> list;
	private Context context;
	public ImageLoader imageLoader;
	public  MyApplication application;

	public RecentBookAdapter(Context context, ArrayList<BookSlefBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// Requires an Activity context whose application is a MyApplication.
		application = (MyApplication)((Activity)context).getApplication();
	}
	
	public void clear() {
		// This method notifies only when something was removed; a null or already empty list is
		// left alone.
		if (list != null && !list.isEmpty()) {
			list.clear();
			notifyDataSetChanged();
		}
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.frag_book_recent_adapter, null);
			holder = new HolderView();
			holder.img_cover_recent_read = (ImageView) convertView.findViewById(R.id.img_cover_recent_read);
			holder.txt_recent_title = (TextView) convertView.findViewById(R.id.txt_recent_title);
			holder.txt_recent_date = (TextView) convertView.findViewById(R.id.txt_recent_date);
			holder.image_read = (ImageView) convertView.findViewById(R.id.image_read);
			holder.image_read.setOnClickListener(click);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		BookSlefBean mb = list.get(position);
		// The tag is reset on every bind so that a recycled row's read button refers to the bean
		// now shown.
		holder.image_read.setTag(mb);
		holder.txt_recent_title.setText(mb.issue);
		// The stored readtime is formatted by StorageUtils.getReadTime and appended to the fixed
		// "最近阅读" prefix.
		holder.txt_recent_date.setText("最近阅读"+StorageUtils.getReadTime(mb.readtime));
		imageLoader.displayImage(mb.coversmallurl, holder.img_cover_recent_read, application.options);
		return convertView;
	}
	
	
	class HolderView {
		ImageView img_cover_recent_read;
		TextView txt_recent_title;
		TextView txt_recent_date;
		ImageView image_read;
	}
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.image_read: // 阅读

				BookSlefBean msfb = (BookSlefBean) v.getTag();
				Bundle bundle = new Bundle();
				// The record is read again by id, so the detail screen gets the stored values
				// rather than the row's copy.
				BookSlefBean bfb = MagazineManager.getInstance(context).getMagazineByID(msfb.id);

				Intent intent = null;
				// An empty or null oldmagazine opens OldDetailAty; otherwise MagaineDetailAty
				// opens. The extras use the same "magagine" and "extraLoadPage" keys as the
				// saved-books list.
				if (TextUtils.isEmpty(bfb.oldmagazine)) {
					intent = new Intent(context, OldDetailAty.class);
				} else {
					intent = new Intent(context, MagaineDetailAty.class);
				}
				bundle.putSerializable("magagine", bfb);
				bundle.putSerializable("extraLoadPage", bfb.position);

				intent.putExtras(bundle);
				context.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

}
