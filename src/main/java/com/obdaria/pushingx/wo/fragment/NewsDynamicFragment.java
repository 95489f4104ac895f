/*
 * Shows a pull-to-refresh news list backed by one shared list and adapter. The first page, a
 * refresh and each further page are requested under different string ids. The handler uses
 * msg.what to decide whether to build the adapter, replace its items or append to them. The
 * haveMore value in each reply decides whether pulling to load more stays enabled, and page counts
 * the pages fetched by load-more.
 */
package com.obdaria.pushingx.wo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obdaria.pushingx.wo.NewsContentAty;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.adapter.NewsDynamicAdapter;
import com.obdaria.pushingx.wo.bean.NewsBean;
import com.obdaria.pushingx.wo.bean.NewsDynamicBean;
import com.obdaria.pushingx.wo.bean.RequestBaseBean;
import com.obdaria.pushingx.wo.http.RequestDataUtils;
import com.obdaria.pushingx.wo.util.JsonTool;
import com.obdaria.pushingx.wo.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsDynamicFragment extends BaseFragment {
	static NewsDynamicFragment newInstance() {
		NewsDynamicFragment f = new NewsDynamicFragment();
		return f;
	}

	private XListView listview;
	private NewsBean newsBean;
	private ArrayList<NewsDynamicBean> list;
	private NewsDynamicAdapter adapter;
	/**
	 * Starts at 0 and is incremented before each load-more request, so the first request asks for
	 * "1"; a refresh resets it to 0.
	 */
	private int page;
	/**
	 * Holds the last haveMore string from the server. onLoadMore parses it as an int, and "0"
	 * turns off loading more.
	 */
	private String haveMore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.frag_news_dynamic, null);
		findViewById(layout);
		processBiz();
		setListener();
		return layout;
	}

	public void onClick(View v) {

	}

	public void findViewById(View view) {
		listview = (XListView) view.findViewById(R.id.listview);
	}

	public void processBiz() {
		loadData();
	}

	public void loadData() {
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("woservice", JsonTool.jsonData(getActivity(),
				R.string.GetNewsList, "0"));
		RequestBaseBean requestBean = new RequestBaseBean(getActivity(),
				R.string.GetNewsList, datas, handler, false);
		RequestDataUtils.getInatance().requestData(requestBean);
	}

	public void setListener() {

		// Pull-to-refresh is always on; the handler switches pull-to-load on or off after each
		// reply.
		listview.setPullRefreshEnable(true);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				NewsDynamicBean ndb = list.get(position - 1);
				// Marking the item read and notifying the adapter redraws the row before
				// NewsContentAty opens with the item serialized under "news".
				ndb.isRead = true;
				adapter.notifyDataSetChanged();
				Intent intent = new Intent(getActivity(),
						NewsContentAty.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("news", ndb);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		});
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Sends the same "0" argument as loadData, but under GetNewsListRefresh, so the
				// handler replaces the list's items instead of building a new adapter.
				HashMap<String, String> datas = new HashMap<String, String>();
				datas.put("woservice", JsonTool.jsonData(getActivity(),
						R.string.GetNewsListRefresh, "0"));
				RequestBaseBean requestBean = new RequestBaseBean(getActivity(),
						R.string.GetNewsListRefresh, datas, handler, false);
				RequestDataUtils.getInatance().requestData(requestBean);
			}

			@Override
			public void onLoadMore() {
				// No request is sent unless the last reply's haveMore is at least 1.
				if (Integer.parseInt(haveMore) >= 1) {
					HashMap<String, String> datas = new HashMap<String, String>();
					datas.put("woservice", JsonTool.jsonData(getActivity(),
							R.string.GetNewsListLoadMore, Integer
									.toString(++page)));
					RequestBaseBean requestBean = new RequestBaseBean(
							getActivity(), R.string.GetNewsListLoadMore, datas,
							handler, false);
					RequestDataUtils.getInatance().requestData(requestBean);
				}

			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.string.GetNewsList:
				newsBean = (NewsBean) msg.obj;
				if (newsBean != null) {
					haveMore = newsBean.haveMore;
					list = newsBean.newsList;
					if (list != null && !list.isEmpty()) {
						// Load-more is offered only when the server reports more and the first
						// page holds more than 5 items. For example, 6 items with haveMore "1"
						// turns it on, while 5 items turns it off.
						if ("0".equals(haveMore)) {
							listview.setPullLoadEnable(false);
						} else {
							if (list.size() > 5) {
								listview.setPullLoadEnable(true);
							} else {
								listview.setPullLoadEnable(false);
							}
						}

						adapter = new NewsDynamicAdapter(getActivity(), list);
						listview.setAdapter(adapter);
					}
				}

				break;
			case R.string.GetNewsListRefresh:
				// The refresh indicator is stopped before the reply is checked, so it ends even
				// when the reply is null or empty.
				listview.stopRefresh();
				newsBean = (NewsBean) msg.obj;
				if (newsBean != null) {
					haveMore = newsBean.haveMore;
					if (newsBean.newsList != null && !newsBean.newsList.isEmpty()) {
						if ("0".equals(haveMore)) {
							listview.setPullLoadEnable(false);
						} else {
							listview.setPullLoadEnable(true);
						}
						// When the first load produced no adapter, the refreshed items become the
						// whole list. Otherwise the refreshed first page replaces the items shown,
						// and load-more starts again from page 1.
						if (adapter == null) {
							list = newsBean.newsList;
							adapter = new NewsDynamicAdapter(getActivity(),
									list);
							listview.setAdapter(adapter);
						} else {
							list.clear();
							list.addAll(newsBean.newsList);
							page = 0;
							adapter.notifyDataSetChanged();
						}
					}}
				break;
			case R.string.GetNewsListLoadMore:
				// Stops the load-more indicator first for the same reason as refresh, then appends
				// the new page to the list the adapter already shows.
				listview.stopLoadMore();
				newsBean = (NewsBean) msg.obj;
				if (newsBean != null) {
					haveMore = newsBean.haveMore;
					if (newsBean.newsList != null
							&& !newsBean.newsList.isEmpty()) {
						if ("0".equals(haveMore)) {
							listview.setPullLoadEnable(false);
						} else {
							listview.setPullLoadEnable(true);
						}
						list.addAll(newsBean.newsList);
						adapter.notifyDataSetChanged();
					}
				}
				break;

			default:
				break;
			}

		}
	};

}
