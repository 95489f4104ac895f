/*
 * Builds a grid of magazine issues grouped by year, newest year first. The constructor passes the
 * caller's list to makeDataGroup, which buckets the beans by year in dataMap and then rewrites
 * that same list in display order. Each year becomes a "YEAR" header bean, followed by that year's
 * issues, then "PLACER" beans that pad the group to a multiple of three cells. getView picks a
 * layout for each row by its id. Cover and issue views are tagged with their bean so the shared
 * clicklistener can open MagaineGuideAty for real issues.
 */
package com.obdaria.pushingx.wo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdaria.pushingx.wo.GlobalField;
import com.obdaria.pushingx.wo.MagaineGuideAty;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.bean.MagazineBean;
import com.obdaria.pushingx.wo.util.MyApplication;
import com.obdaria.pushingx.wo.util.StorageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridViewAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		public void onItemClick(MagazineBean magazine);
	};

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Holds the caller's ArrayList object itself, so the rewrite in makeDataGroup is visible to
	 * the caller as well.
	 */
	private ArrayList<MagazineBean> list;
	private OnItemClickListener onItemClicklistener;
	private MyApplication application;
	private ImageLoader imageLoader;

	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, ArrayList<MagazineBean>> dataMap = new HashMap<Integer, ArrayList<MagazineBean>>();

	public GridViewAdapter(Context context, ArrayList<MagazineBean> list) {
		mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
		// The context must be an Activity whose application is a MyApplication, or these casts
		// throw ClassCastException.
		application = (MyApplication) ((Activity) context).getApplication();
		imageLoader = ImageLoader.getInstance();
		makeDataGroup(list);
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid instead of an exception.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		// A row's children are looked up once, when it is inflated; recycled rows get them back
		// from the holder stored in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.frag_magazine_item_new, null);
			holder = new HolderView();
			holder.coverView = (ImageView) convertView.findViewById(R.id.img_cover);
			holder.tagDownload = (ImageView) convertView.findViewById(R.id.img_tag_download);
			holder.issueView = (TextView) convertView.findViewById(R.id.txt_issue);
			holder.dateView = (TextView) convertView.findViewById(R.id.txt_date);

			holder.coverView.setOnClickListener(clicklistener);
			holder.issueView.setOnClickListener(clicklistener);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		MagazineBean mb = list.get(position);
		// Every branch sets the visibility of all four children and the background, because a
		// recycled row may last have shown a different kind of cell.
		if (mb.id.equals("YEAR")) {
			holder.coverView.setVisibility(View.INVISIBLE);
			holder.dateView.setVisibility(View.VISIBLE);
			holder.issueView.setVisibility(View.GONE);
			holder.tagDownload.setVisibility(View.GONE);
			holder.dateView.setText(String.valueOf(mb.year));
			// Header cells use the colour resource that makeDataGroup stored in bgColor.
			convertView.setBackgroundColor(mContext.getResources().getColor(mb.bgColor));
		} else if (mb.id.equals("PLACER")) {
			holder.coverView.setVisibility(View.INVISIBLE);
			holder.dateView.setVisibility(View.INVISIBLE);
			holder.issueView.setVisibility(View.INVISIBLE);
			holder.tagDownload.setVisibility(View.GONE);
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.alpha));
		} else {
			holder.coverView.setVisibility(View.VISIBLE);
			holder.dateView.setVisibility(View.GONE);
			holder.issueView.setVisibility(View.VISIBLE);
			holder.issueView.setText(mb.issue);
			// Covers are loaded through the shared ImageLoader, using the display options held by
			// the application.
			imageLoader.displayImage(mb.coverSmallUrl, holder.coverView, application.options);
			// The click listener reads the bean back from these tags.
			holder.coverView.setTag(mb);
			holder.issueView.setTag(mb);
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.alpha));
			// The badge is shown only when StorageUtils.isExist(mb.downLoadUrl) returns true.
			if (StorageUtils.isExist(mb.downLoadUrl)) {
				holder.tagDownload.setVisibility(View.VISIBLE);
			} else {
				holder.tagDownload.setVisibility(View.GONE);
			}
		}
		return convertView;
	}


	/**
	 * One listener serves the cover and issue views of every row. It does nothing if the clicked
	 * view has no bean tag. For an issue bean it passes the bean in a Bundle under the "magazine"
	 * key and starts MagaineGuideAty.
	 */
	View.OnClickListener clicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MagazineBean mb = (MagazineBean) v.getTag();
			if (mb != null) {
				// Header and placeholder beans are filler, so clicks on them are ignored.
				if (!mb.id.equals("YEAR") && !mb.id.equals("PLACER")) {
					Intent intent = new Intent(v.getContext(), MagaineGuideAty.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("magazine", mb);
					intent.putExtras(bundle);
					v.getContext().startActivity(intent);
				}
			}
		}
	};

	/**
	 * The year grouping must run before this.list.clear(), because the parameter and this.list are
	 * the same object. dataMap then holds the only remaining references to the beans.
	 */
	void makeDataGroup(ArrayList<MagazineBean> list) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			MagazineBean mb = list.get(i);
			Log.i("ddddd", "alex.doe on makeDataGroup name = " + mb.issue);
			Log.i("ddddd", "alex.doe on makeDataGroup time = " + mb.publishTime);
			ArrayList<MagazineBean> datalist = null;
			if (!dataMap.containsKey(mb.year)) {
				datalist = new ArrayList<MagazineBean>();
				dataMap.put(mb.year, datalist);
			} else {
				datalist = dataMap.get(mb.year);
			}
			datalist.add(mb);
		}

		// 将map.entrySet()转换成list
		List<Map.Entry<Integer, ArrayList<MagazineBean>>> infoIds = new ArrayList<Map.Entry<Integer, ArrayList<MagazineBean>>>(dataMap.entrySet());
		// 通过比较器来实现排序
		Collections.sort(infoIds, new Comparator<Map.Entry<Integer, ArrayList<MagazineBean>>>() {
			// 降序
			public int compare(Map.Entry<Integer, ArrayList<MagazineBean>> o1, Map.Entry<Integer, ArrayList<MagazineBean>> o2) {
				int a = o1.getKey();
				int b = o2.getKey();
				// A larger year sorts first, so 2015 comes before 2014.
				return a >= b ? -1 : 1;
			}
		});

		// 处理背景色
		this.list.clear();
		int yearCount = 0;
		for (int i = 0; i < infoIds.size(); i++) {
			Map.Entry<Integer, ArrayList<MagazineBean>> yearGroup = infoIds.get(i);
			ArrayList<MagazineBean> val = yearGroup.getValue();
			// The index is always the current size, so the header is appended at the end.
			int index = list.size() == 0 ? 0 : list.size();
			MagazineBean holdmb = new MagazineBean();
			holdmb.id = "YEAR";
			holdmb.year = yearGroup.getKey();
			holdmb.bgColor = GlobalField.year_bg_colors[yearCount];
			list.add(index, holdmb);

			yearCount++;
			// This cycles through the palette: with three colours, successive years get colours 0,
			// 1, 2, 0, 1, and so on.
			if (yearCount >= GlobalField.year_bg_colors.length) {
				yearCount = yearCount % GlobalField.year_bg_colors.length;
			}
			index = list.size() == 0 ? 0 : list.size();
			list.addAll(index, val);

			// Example: if the list is empty and a year has four issues, the list holds 1 header +
			// 4 issues = 5 cells. Since 5 % 3 == 2, one placeholder brings it to 6. A following
			// year with two issues adds 3 more cells, giving 9, and no padding is needed.
			if (list.size() % 3 == 1) {
				holdmb = new MagazineBean();
				holdmb.id = "PLACER";
				list.add(holdmb);
				holdmb = new MagazineBean();
				holdmb.id = "PLACER";
				list.add(holdmb);
			} else if (list.size() % 3 == 2) {
				holdmb = new MagazineBean();
				holdmb.id = "PLACER";
				list.add(holdmb);
			}
		}
	}

	public OnItemClickListener getOnItemClicklistener() {
		return onItemClicklistener;
	}

	public void setOnItemClicklistener(OnItemClickListener onItemClicklistener) {
		this.onItemClicklistener = onItemClicklistener;
	}

	/**
	 * Caches one row's four child views so that getView does not search the layout again.
	 */
	static class HolderView {
		public ImageView coverView = null;
		public ImageView tagDownload = null;
		public TextView dateView = null;
		public TextView issueView = null;
	}
}
