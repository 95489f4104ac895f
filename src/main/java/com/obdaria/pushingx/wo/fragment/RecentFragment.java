/*
 * Shows the recently read books from MagazineManager in a ListView. onCreateView binds the list
 * view before it loads data. refreshPage later either redraws the current adapter or rebuilds it
 * from a fresh query.
 */
package com.obdaria.pushingx.wo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.adapter.RecentBookAdapter;
import com.obdaria.pushingx.wo.bean.BookSlefBean;
import com.obdaria.pushingx.wo.db.MagazineManager;

import java.util.ArrayList;

/**
 * 最近阅读
 */
public class RecentFragment extends BaseFragment {
	/**
	 * Result of the last query. refreshPage compares its size with the count MagazineManager
	 * holds.
	 */
	private ArrayList<BookSlefBean> list;
	private RecentBookAdapter adapter;
	private ListView listview;

	static RecentFragment newInstance(String string) {
		RecentFragment pf = new RecentFragment();
		return pf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.frag_book_recent, container, false);
		findViewById(view);
		processBiz();
		return view;
	}

	/**
	 * 界面刷新
	 */
	public void refreshPage() {
		// Only sizes are compared. With 3 cached entries and 4 recorded, the list is reloaded.
		// With 3 and 3, the existing rows are just redrawn, even if the entries themselves differ.
		if (list == null || list.isEmpty()) {
			loadData();
		} else {
			if (list.size() == MagazineManager.getInstance(getActivity())
					.getRecentReadSize()) {
				adapter.notifyDataSetChanged();
			} else {
				loadData();
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void findViewById(View v) {
		listview = (ListView) v.findViewById(R.id.listview);
	}

	@Override
	public void processBiz() {
		loadData();
	}

	@Override
	public void setListener() {

	}

	@Override
	public void loadData() {
		// On an empty result the old adapter, if there is one, is emptied. Otherwise a new adapter
		// replaces it, so listview must already be bound.
		list = MagazineManager.getInstance(getActivity()).getRecentReadList();
		if (list == null || list.isEmpty()) {
			if (adapter != null) {
				adapter.clear();
				adapter.notifyDataSetChanged();
			}
		} else {
			adapter = new RecentBookAdapter(getActivity(), list);
			listview.setAdapter(adapter);
		}
	}
}
