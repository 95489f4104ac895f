/*
 * Shows a grid of videos fetched from the server and plays the tapped one through a system VIEW
 * intent. The path matches the hot-news page: processBiz calls loadData, which sends a request
 * tagged R.string.GetVidoesList with an extra false argument to RequestBaseBean. The handler
 * receives the list under that id and binds it to the grid. The click listener reads the same list
 * field by grid position.
 */
package com.obdaria.pushingx.wo.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.adapter.NewsVideoAdapter;
import com.obdaria.pushingx.wo.bean.NewsVideoBean;
import com.obdaria.pushingx.wo.bean.RequestBaseBean;
import com.obdaria.pushingx.wo.http.RequestDataUtils;
import com.obdaria.pushingx.wo.util.JsonTool;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsVideoFragment extends BaseFragment {
	
	private ArrayList<NewsVideoBean> list;
	private GridView mGridView;
	private NewsVideoAdapter mAdapter;
	static NewsVideoFragment newInstance() {
		NewsVideoFragment newsVideoFragment = new NewsVideoFragment();
		return newsVideoFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(
				R.layout.frag_news_video, null);
		findViewById(layout);
		processBiz();
		setListener();
		return layout;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void findViewById(View view) {
		mGridView = (GridView)view.findViewById(R.id.gridview);
	}

	@Override
	public void processBiz() {
		loadData();
	}

	@Override
	public void loadData() {
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("woservice", JsonTool.jsonData(getActivity(), R.string.GetVidoesList));
		RequestBaseBean requestBean = new RequestBaseBean(getActivity(), R.string.GetVidoesList, datas, handler, false);
		RequestDataUtils.getInatance().requestData(requestBean);
	}

	@Override
	public void setListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(list.get(position).videoURL);
				it.setDataAndType(uri, "video/*");
				getActivity().startActivity(it);
			}
			
		});
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.string.GetVidoesList: // 获取视频列表
				list = (ArrayList<NewsVideoBean>) msg.obj;
				// Only a non-empty reply replaces the grid's adapter.
				if (list!=null && !list.isEmpty()) {
					mAdapter = new NewsVideoAdapter(getActivity(), list);
					mGridView.setAdapter(mAdapter);
				}
				break;
			default:
				break;
			}
		};
	};

}
