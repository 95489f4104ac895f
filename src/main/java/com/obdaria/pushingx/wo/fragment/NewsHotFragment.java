/*
 * Shows a list of recommended items fetched from the server, and opens each one either inside the
 * app or in an outside viewer. processBiz only calls loadData, which sends a request tagged with
 * R.string.GetRecommendations through RequestDataUtils. The reply comes back to the handler field
 * as a Message whose what is that same id. The handler stores the list and binds the adapter, and
 * the item click listener later reads that same list field by position.
 */
package com.obdaria.pushingx.wo.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdaria.pushingx.wo.MagaineGuideAty;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.adapter.NewsHotAdapter;
import com.obdaria.pushingx.wo.bean.MagazineBean;
import com.obdaria.pushingx.wo.bean.NewsHotBean;
import com.obdaria.pushingx.wo.bean.RequestBaseBean;
import com.obdaria.pushingx.wo.db.HomeManager;
import com.obdaria.pushingx.wo.http.RequestDataUtils;
import com.obdaria.pushingx.wo.util.JsonTool;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsHotFragment extends BaseFragment {

	private ListView listview;
	private ArrayList<NewsHotBean> list;
	private NewsHotAdapter adapter;

	static NewsHotFragment newInstance() {
		NewsHotFragment newsHotFragment = new NewsHotFragment();
		return newsHotFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate( R.layout.frag_news_hot, null);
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
		listview = (ListView) view.findViewById(R.id.listview);
		
	}

	@Override
	public void processBiz() {
		loadData();
	}

	@Override
	public void loadData() {
		HashMap<String, String> datas = new HashMap<String, String>();
		// The request id serves two roles: it is passed to JsonTool to build the "woservice"
		// payload, and it is given to RequestBaseBean as the tag the handler switches on.
		datas.put("woservice", JsonTool.jsonData(getActivity(), R.string.GetRecommendations, "1"));
		RequestBaseBean requestBean = new RequestBaseBean(getActivity(), R.string.GetRecommendations, datas, handler);
		RequestDataUtils.getInatance().requestData(requestBean);
	}

	@Override
	public void setListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clicks can only arrive after the handler has bound an adapter, and it binds one
				// only for a non-empty list, so list is filled by then.
				NewsHotBean nhb = list.get(position);
				// A value of "1" means an in-app magazine: it is looked up by magazineId in
				// HomeManager, and MagaineGuideAty opens only if the lookup finds it. The page
				// string becomes a zero-based index, so "3" is passed on as 2.
				if(nhb.isInternalLinks.equals("1")){
					MagazineBean bfb=HomeManager.getInstance(getActivity()).getMagazineByID(nhb.magazineId);
			    	if(bfb!=null){
			    		Intent intent=new Intent(getActivity(),MagaineGuideAty.class);
			    		Bundle bundle=new Bundle();
			    		bundle.putSerializable("magazine", bfb);
			    		bundle.putSerializable("magazine_page", Integer.parseInt(nhb.magazine_page)-1);
			    		intent.putExtras(bundle);
			    		startActivity(intent);
			    	}
				}else if(nhb.isInternalLinks.equals("0") && !TextUtils.isEmpty(nhb.url)){
					Intent intent=new Intent();
					intent.setAction("android.intent.action.VIEW");
					String url = nhb.url.replace(" ", "");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					getActivity().startActivity(intent);
				}
			}
		});
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.string.GetRecommendations: // 获取推荐期刊列表
				list = (ArrayList<NewsHotBean>) msg.obj;
				// A null or empty reply leaves whatever adapter was there before (or none) in
				// place.
				if (list!=null && !list.isEmpty()) {
					adapter = new NewsHotAdapter(getActivity(), list);
					listview.setAdapter(adapter);
				}
				break;
			default:
				break;
			}
		};
	};

}
