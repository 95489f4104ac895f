/*
 * Pairs magazines into rows: row r shows list items 2r on the left and 2r+1 on the right, each
 * with its issue and its cover loaded by ImageLoader. The adapter is also the click listener for
 * every cell, reading the MagazineBean from the cell's tag to open MagaineGuideAty.
 */
package com.obdaria.pushingx.wo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdaria.pushingx.wo.MagaineGuideAty;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.bean.MagazineBean;
import com.obdaria.pushingx.wo.util.MyApplication;

import java.util.ArrayList;

/**
 * The magazine list two covers a row, each with its issue; a tap on a cover opens MagaineGuideAty.
 */
public class MagazineAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater;
	private ArrayList<MagazineBean> list;
	private MyApplication application;

	public MagazineAdapter(Context context, ArrayList<MagazineBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		// context must be an Activity whose application is MyApplication, or this cast throws.
		application = (MyApplication) ((Activity) context).getApplication();
	}

	@Override
	public int getCount() {
		// Rounds up, so five magazines give (5 + 1) / 2 = 3 rows, the last with only a left cover.
		// No magazines give no rows.
		return (list.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's left magazine.
		return list.get(position * 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.frag_magazine_adapter, parent, false);
		}
		bind(convertView.findViewById(R.id.rl_left), (ImageView) convertView.findViewById(R.id.img_cover),
				(TextView) convertView.findViewById(R.id.txt_date), position * 2);
		bind(convertView.findViewById(R.id.rl_right), (ImageView) convertView.findViewById(R.id.img_coverR),
				(TextView) convertView.findViewById(R.id.txt_dateR), position * 2 + 1);
		return convertView;
	}

	private void bind(View cell, ImageView cover, TextView issue, int index) {
		// A missing right cell is made invisible rather than gone, so the row keeps its layout.
		cell.setVisibility(index < list.size() ? View.VISIBLE : View.INVISIBLE);
		if (index < list.size()) {
			MagazineBean mb = list.get(index);
			cell.setTag(mb);
			cell.setOnClickListener(this);
			issue.setText(mb.issue);
			// application.options are the display options shared through MyApplication.
			ImageLoader.getInstance().displayImage(mb.coverSmallUrl, cover, application.options);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(), MagaineGuideAty.class);
		// Passes on the magazine that bind put in the tag. The extra compiles only because
		// MagazineBean is Serializable or Parcelable.
		intent.putExtra("magazine", (MagazineBean) v.getTag());
		v.getContext().startActivity(intent);
	}
}
