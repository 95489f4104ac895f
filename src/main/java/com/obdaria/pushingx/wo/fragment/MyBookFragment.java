/*
 * Shows the user's bookshelf from MagazineManager in a list; refreshPage either redraws the
 * current rows or reloads them when the stored book count has changed.
 */
package com.obdaria.pushingx.wo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.adapter.MyBookAdapter;
import com.obdaria.pushingx.wo.bean.BookSlefBean;
import com.obdaria.pushingx.wo.db.MagazineManager;

import java.util.ArrayList;

public class MyBookFragment extends BaseFragment {
	static MyBookFragment newInstance(String param1) {
		MyBookFragment f = new MyBookFragment();
		return f;
	}

	private ListView listview;
	private ArrayList<BookSlefBean> list;
	private MyBookAdapter adapter;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frag_book_myslef, container,
				false);
		findViewById(view);
		processBiz();
		setListener();
		return view;
	}

	public void onClick(View v) {

	}

	public void findViewById(View view) {
		listview = (ListView) view.findViewById(R.id.listview);
	}

	public void processBiz() {
		loadData();
	}

	public void setListener() {
	}

	// 刷新页面
	public void refreshPage() {
		// Rows are redrawn in place only when the shown list has as many books as the store. For
		// example, 3 shown against a bookSize of 4 reloads, and an empty or never-loaded list
		// always reloads.
		if (list != null && !list.isEmpty()) {
			if (list.size() == (MagazineManager.getInstance(getActivity())
					.bookSize())) {
				adapter.notifyDataSetChanged();
			} else {
				loadData();
			}
		} else {
			loadData();
		}
	}

	public void loadData() {
		// Called from processBiz after the list view is bound, so listview is already set before
		// setAdapter.
		list = MagazineManager.getInstance(getActivity()).getBookSelfList();
		// With no books an empty adapter replaces the earlier one, so removed books go.
		if (list != null) {
			adapter = new MyBookAdapter(getActivity(), list);
			listview.setAdapter(adapter);
		}
	}
}
