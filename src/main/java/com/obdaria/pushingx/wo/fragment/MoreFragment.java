/*
 * Builds the settings-style "more" screen: two on/off switches saved through SharedTools under
 * "ispush" and "islaunch", a cache-clearing row, rows that open other activities or a share panel,
 * and two grids of recommended items. onCreateView binds the views, then processBiz restores the
 * switch state, shows the cache size and sends the recommendations request, and then setListener
 * wires up the clicks. The reply arrives on the handler, which splits the items into hotList and
 * softList. The grid click listeners read those same lists by position to open each item's link.
 */
package com.obdaria.pushingx.wo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdaria.pushingx.wo.AboutAty;
import com.obdaria.pushingx.wo.BenefitActivityAty;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.SuggestAty;
import com.obdaria.pushingx.wo.adapter.HotAdapter;
import com.obdaria.pushingx.wo.adapter.SoftAdapter;
import com.obdaria.pushingx.wo.bean.NewsHotBean;
import com.obdaria.pushingx.wo.bean.RequestBaseBean;
import com.obdaria.pushingx.wo.http.RequestDataUtils;
import com.obdaria.pushingx.wo.util.FileUtils;
import com.obdaria.pushingx.wo.util.JsonTool;
import com.obdaria.pushingx.wo.util.MyApplication;
import com.obdaria.pushingx.wo.util.SharedTools;
import com.obdaria.pushingx.wo.view.HandGridView;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MoreFragment extends BaseFragment {
	private FrameLayout frame_news, frame_push;
	private ImageView img_news1, img_news2, img_push1, img_push2,txt_title;
	private RelativeLayout rel_cache, rel_benefit, rel_about, rel_suggest,rel_share;
	private HandGridView gridview_hot, gridview_soft;
	public RelativeLayout rel_version, rel_account;
	/**
	 * These lists back the two grids' adapters. The grid click listeners index into them by
	 * position, so they must hold exactly what the adapters were built from.
	 */
	private ArrayList<NewsHotBean> hotList = new ArrayList<NewsHotBean>();
	private ArrayList<NewsHotBean> softList = new ArrayList<NewsHotBean>();
	private TextView cache_size;

	/**
	 * Views must be bound first, because processBiz and setListener use the fields that
	 * findViewById fills; in any other order those fields would still be null.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_more, container, false);

		findViewById(view);
		processBiz();
		setListener();
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_news:
			// The current switch state is read from which image is showing. If img_news2 is
			// visible the switch is on, so a click turns it off; otherwise the click turns it on.
			if (img_news2.isShown()) {
				img_news1.setVisibility(View.VISIBLE);
				img_news2.setVisibility(View.GONE);
				frame_news.setBackgroundResource(R.drawable.close);
				// Saved so that processBiz restores the same state the next time the view is
				// created.
				SharedTools.setBoolean("ispush", false);
				Toast.makeText(getActivity(), "已经关闭推送", Toast.LENGTH_SHORT).show();
			} else {
				img_news1.setVisibility(View.GONE);
				img_news2.setVisibility(View.VISIBLE);
				frame_news.setBackgroundResource(R.drawable.open);
				SharedTools.setBoolean("ispush", true);
				Toast.makeText(getActivity(), "已经开启推送", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.frame_push:
			// Same toggle as the news switch, but for the "islaunch" preference, where a visible
			// img_push2 means on.
			if (img_push2.isShown()) {
				img_push1.setVisibility(View.VISIBLE);
				img_push2.setVisibility(View.GONE);
				frame_push.setBackgroundResource(R.drawable.close);
				SharedTools.setBoolean("islaunch", false);
				Toast.makeText(getActivity(), "已经关闭启动精选", Toast.LENGTH_SHORT).show();
			} else {
				img_push1.setVisibility(View.GONE);
				img_push2.setVisibility(View.VISIBLE);
				frame_push.setBackgroundResource(R.drawable.open);
				SharedTools.setBoolean("islaunch", true);
				Toast.makeText(getActivity(), "已经开启启动精选", Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.rel_cache:
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setMessage("确定要清除缓存?");
			dialog.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 点击"确认"后的操作
							deleteFilesByDirectory(getActivity().getCacheDir());
							dialog.dismiss();
							Toast.makeText(getActivity(), "缓存已经清除", Toast.LENGTH_LONG).show();
							// Uses the same format processBiz produces, since Double.toString(0.0)
							// + "Mb" gives "0.0Mb". The size is set directly rather than measured
							// again after deletion.
							cache_size.setText("0.0Mb");
						}
					});
			dialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 点击"取消"后的操作
							dialog.cancel();
						}
					});
			dialog.show();

			break;
		case R.id.rel_benefit:
			Intent intent = new Intent(getActivity(), BenefitActivityAty.class);
			getActivity().startActivity(intent);
			break;
		case R.id.rel_about:
			Intent intent1 = new Intent(getActivity(), AboutAty.class);
			getActivity().startActivity(intent1);
			break;
		case R.id.rel_share_app:
			((MyApplication)getActivity().getApplication()).mController.getConfig().setSsoHandler(new SinaSsoHandler());
			MyApplication.share(((MyApplication) getActivity()
					.getApplication()).mController, getActivity(),
					getActivity());
			break;
		case R.id.rel_suggest:
			Intent  intent2 = new Intent(getActivity(), SuggestAty.class);
			getActivity().startActivity(intent2);
			break;

		default:
			break;
		}
	}

	public void findViewById(View view) {
		txt_title = (ImageView) view.findViewById(R.id.txt_title);
		frame_news = (FrameLayout) view.findViewById(R.id.frame_news);
		img_news1 = (ImageView) view.findViewById(R.id.img_news1);
		img_news2 = (ImageView) view.findViewById(R.id.img_news2);
		frame_push = (FrameLayout) view.findViewById(R.id.frame_push);
		img_push1 = (ImageView) view.findViewById(R.id.img_push1);
		img_push2 = (ImageView) view.findViewById(R.id.img_push2);
		rel_cache = (RelativeLayout) view.findViewById(R.id.rel_cache);
		rel_benefit = (RelativeLayout) view.findViewById(R.id.rel_benefit);
		rel_about = (RelativeLayout) view.findViewById(R.id.rel_about);
		rel_suggest = (RelativeLayout) view.findViewById(R.id.rel_suggest);
		gridview_hot = (HandGridView) view.findViewById(R.id.gridview_hot);
		gridview_soft = (HandGridView) view.findViewById(R.id.gridview_soft);
		cache_size = (TextView) view.findViewById(R.id.cache_size);
		rel_share = (RelativeLayout) view.findViewById(R.id.rel_share_app);
	}

	/**
	 * Runs after findViewById. The recommendations request is asynchronous, so the grids fill
	 * later in the handler, while the switches and the cache size are set right away.
	 */
	public void processBiz() {
		txt_title.setImageResource(R.drawable.main_tab_title_txt5);
		loadData();
		// A missing preference counts as off for both switches.
		boolean islaunch = SharedTools.getBoolean("islaunch", false);
		if (islaunch) {
			img_push1.setVisibility(View.GONE);
			img_push2.setVisibility(View.VISIBLE);
			frame_push.setBackgroundResource(R.drawable.open);
		} else {
			img_push1.setVisibility(View.VISIBLE);
			img_push2.setVisibility(View.GONE);
			frame_push.setBackgroundResource(R.drawable.close);
		}

		boolean ispush = SharedTools.getBoolean("ispush", false);
		if (ispush) {
			img_news1.setVisibility(View.GONE);
			img_news2.setVisibility(View.VISIBLE);
			frame_news.setBackgroundResource(R.drawable.open);
		} else {
			img_news1.setVisibility(View.VISIBLE);
			img_news2.setVisibility(View.GONE);
			frame_news.setBackgroundResource(R.drawable.close);
		}
		// Shows the cache directory size in MB using Double's default formatting, so 1.5 becomes
		// "1.5Mb"; a missing cache directory shows "0.0Mb".
		cache_size.setText(Double.toString(getDirecSize(getActivity()
				.getCacheDir()))
				+ "Mb");
	}

	public void setListener() {
		frame_news.setOnClickListener(this);
		frame_push.setOnClickListener(this);
		rel_cache.setOnClickListener(this);
		rel_benefit.setOnClickListener(this);
		rel_about.setOnClickListener(this);
		rel_suggest.setOnClickListener(this);

		// Tapping a grid cell opens that item's softlinkurl with a VIEW intent, so whichever
		// installed app handles the link shows it.
		gridview_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(hotList.get(position).softlinkurl);
				intent.setData(content_url);
				startActivity(intent);
			}

		});

		gridview_soft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(softList.get(position).softlinkurl);
				intent.setData(content_url);
				startActivity(intent);
			}
		});
		rel_share.setOnClickListener(this);
	}

	public void loadData() {
		// The request is tagged with the GetRecommendations string id. The same id comes back as
		// msg.what, which is how the handler chooses its branch.
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("woservice", JsonTool.jsonData(getActivity(),
				R.string.GetRecommendations, "6"));
		RequestBaseBean requestBean = new RequestBaseBean(getActivity(),
				R.string.GetRecommendations, datas, handler, false);
		RequestDataUtils.getInatance().requestData(requestBean);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.string.GetRecommendations:
				@SuppressWarnings("unchecked")
				ArrayList<NewsHotBean> list = (ArrayList<NewsHotBean>) msg.obj;
				if (list != null && !list.isEmpty()) {
					// A reply replaces what an earlier one gave, so a recreated view shows each
					// item once.
					hotList.clear();
					softList.clear();
					for (NewsHotBean nhb : list) {
						// Only items of type "2" are kept: softtype "0" goes to the hot grid, "1"
						// goes to the soft grid, and anything else is dropped. For example, items
						// (2,0), (2,1) and (1,0) yield one hot item and one soft item.
						if ("2".equals(nhb.type)) {
							if ("0".equals(nhb.softtype)) {
								hotList.add(nhb);
							} else if ("1".equals(nhb.softtype)) {
								softList.add(nhb);
							}
						}
					}
				}

				// A new adapter is attached only when its list has items, so an empty reply leaves
				// whatever the grid showed before.
				if (softList != null && !softList.isEmpty()) {
					SoftAdapter adapter = new SoftAdapter(getActivity(),
							softList);
					gridview_soft.setAdapter(adapter);
				}

				if (hotList != null && !hotList.isEmpty()) {
					HotAdapter madapter = new HotAdapter(getActivity(), hotList);
					gridview_hot.setAdapter(madapter);
				}

				break;

			default:
				break;
			}

		}
	};

	/**
	 * Returns 0 for a null, missing or non-directory file, which processBiz shows as "0.0Mb".
	 */
	private double getDirecSize(File file) {

		if (file != null && file.exists() && file.isDirectory()) {

			// 3: size in MB
			return FileUtils.getFileOrFilesSize(file.getAbsolutePath(), 3);
		}
		return 0;
	}

	/**
	 * Only the entries inside the directory are passed to deleteFile; the directory itself stays.
	 */
	private void deleteFilesByDirectory(File directory) {
		Log.d("MoreFragment", "dev.tester on deleteFilesByDirectory directory = "+directory);
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				deleteFile(item);
			}
		}
	}

	private void deleteFile(File item) {
		try {
			// Directories are walked into and their files deleted, but the early return leaves the
			// directory entry itself in place. Any exception, such as a null listFiles result, is
			// caught here, so the caller's loop moves on to the next entry.
			if( item.isDirectory()){
				for(File temp : item.listFiles()){
					deleteFile(temp);
				}
				return;
			}
			item.delete();
			Log.d("MoreFragment", "dev.tester on deleteFilesByDirectory item = "+item.getAbsolutePath());
			Log.d("MoreFragment", "dev.tester on deleteFilesByDirectory item.exist = "+item.exists());
		} catch (Exception e) {
		}
	}


}
