/*
 * Inflates frag_news_video_item rows and fills each with a NewsVideoBean's title, date and iconUrl
 * picture, loading the picture with the ImageLoader singleton.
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
import com.obdaria.pushingx.wo.bean.NewsVideoBean;

import java.util.ArrayList;

/**
 * The video grid: each video's picture with a play mark, its title and date.
 */
public class NewsVideoAdapter extends BaseAdapter {
	private ArrayList<NewsVideoBean> list;
	private LayoutInflater inflater;

	public NewsVideoAdapter(Context context, ArrayList<NewsVideoBean> list) {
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
		// The id is the position, so it shifts when items are inserted before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only missing rows are inflated. Reused rows are rebound in full, so no old title or date
		// remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.frag_news_video_item, parent, false);
		}
		NewsVideoBean nvb = list.get(position);
		((TextView) convertView.findViewById(R.id.txt_title)).setText(nvb.title);
		((TextView) convertView.findViewById(R.id.txt_date)).setText(nvb.date);
		// The picture loads in the background and arrives after the row is returned.
		ImageLoader.getInstance().displayImage(nvb.iconUrl, (ImageView) convertView.findViewById(R.id.img_url));
		return convertView;
	}
}
