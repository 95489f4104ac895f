/*
 * Renders hot-news rows that alternate the text panel between the left and the right and animate
 * it in. The row's image is loaded through the shared ImageLoader for every row. Each call to
 * getView inflates a fresh row, so the entry animation plays every time a row is bound, including
 * when scrolling back to it.
 */
package com.obdaria.pushingx.wo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.bean.NewsHotBean;
import com.obdaria.pushingx.wo.util.MyApplication;

import java.util.ArrayList;

public class NewsHotAdapter extends BaseAdapter {

	/**
	 * The list is public and used directly; after changing it, callers must call
	 * notifyDataSetChanged.
	 */
	public ArrayList<NewsHotBean> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader imageLoader;
	private MyApplication application;

	public NewsHotAdapter(Context context, ArrayList<NewsHotBean> list) {
		this.mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
		application = (MyApplication) ((Activity) context).getApplication();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {

		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is replaced, not reused, so every bind starts from a fresh layout with both
		// panels at their layout defaults.
		convertView = mInflater.inflate(R.layout.frag_news_hot_item, null);
		final HolderView holder = new HolderView();
		holder.img_url = (ImageView) convertView.findViewById(R.id.img_url);
		holder.linear_left = (LinearLayout) convertView.findViewById(R.id.linear_left);
		holder.txt_leftdescri = (TextView) convertView.findViewById(R.id.txt_leftdescri);

		holder.linear_right = (LinearLayout) convertView.findViewById(R.id.linear_right);
		holder.txt_rightdescri = (TextView) convertView.findViewById(R.id.txt_rightdescri);

		convertView.setTag(holder); // 绑定ViewHolder对象
		NewsHotBean mb = mList.get(position);

		// Even positions show the text on the left with flip_to_right, and odd positions show it
		// on the right with flip_to_left. For example, positions 0, 1 and 2 go left, right, left.
		if (position % 2 == 0) { // 文字在左
			holder.linear_right.setVisibility(View.GONE);
			holder.linear_left.setVisibility(View.VISIBLE);
			holder.txt_leftdescri.setText(mb.content);

			Animation ta = AnimationUtils.loadAnimation(holder.linear_left.getContext(), R.anim.flip_to_right);
			ta.setInterpolator(new LinearInterpolator());
			// setFillAfter keeps the panel in the animation's final state once it ends, instead of
			// snapping back.
			ta.setFillAfter(true);
			holder.linear_left.startAnimation(ta);
		} else {
			holder.linear_left.setVisibility(View.GONE);
			holder.linear_right.setVisibility(View.VISIBLE);
			holder.txt_rightdescri.setText(mb.content);

			final Animation ta = AnimationUtils.loadAnimation(holder.linear_right.getContext(), R.anim.flip_to_left);
			ta.setInterpolator(new LinearInterpolator());
			ta.setFillAfter(true);
			holder.linear_right.startAnimation(ta);

		}

		imageLoader.displayImage(mb.imageUrl, holder.img_url, application.options);
		return convertView;
	}

	/**
	 * Holds the image and both text panels of one row; which panel is shown depends on whether the
	 * position is even or odd.
	 */
	final class HolderView {
		ImageView img_url;

		LinearLayout linear_left;
		TextView txt_leftdescri;

		LinearLayout linear_right;
		TextView txt_rightdescri;
	}

}
