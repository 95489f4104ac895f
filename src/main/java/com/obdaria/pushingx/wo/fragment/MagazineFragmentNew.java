/*
 * Fills a grid with the magazines whose isdel is "0". When the network is up, it asks the server
 * for the list. When it is down, it uses the descriptions that MagazineDescManager cached on
 * earlier runs. Both paths pass a copy of the full list to handle, which runs on its own thread.
 * That thread stores every entry's description, saves shelf records for kept magazines already on
 * disk, and removes the records and files of deleted ones. The filtered list is bound to a
 * GridViewAdapter and saved through HomeManager, and onResume refreshes the adapter.
 */
package com.obdaria.pushingx.wo.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.adapter.GridViewAdapter;
import com.obdaria.pushingx.wo.bean.BookSlefBean;
import com.obdaria.pushingx.wo.bean.MagazineBean;
import com.obdaria.pushingx.wo.bean.RequestBaseBean;
import com.obdaria.pushingx.wo.db.HomeManager;
import com.obdaria.pushingx.wo.db.MagazineDescManager;
import com.obdaria.pushingx.wo.db.MagazineManager;
import com.obdaria.pushingx.wo.http.RequestDataUtils;
import com.obdaria.pushingx.wo.util.JsonTool;
import com.obdaria.pushingx.wo.util.NetworkUtils;
import com.obdaria.pushingx.wo.util.StorageUtils;
import com.obdaria.pushingx.wo.view.MyGridViewNew;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MagazineFragmentNew extends BaseFragment {
	private MyGridViewNew gridView = null;
	private GridViewAdapter adapter = null;
	private ArrayList<MagazineBean> list = null;

	static MagazineFragmentNew newInstance(String tag) {
		MagazineFragmentNew newFragment = new MagazineFragmentNew();
		return newFragment;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The adapter stays null until a non-empty filtered list has arrived, so the check guards
		// the first resume. notifyDataSetChanged redraws the grid with the current items.
		if(adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_magazine_new, container,
				false);
		findViewById(view);
		processBiz();
		setListener();
		return view;
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void findViewById(View view) {
		gridView = (MyGridViewNew) view.findViewById(R.id.magazine_grid_view);
	}

	@Override
	public void processBiz() {
		// Online, the list comes later through the handler. Offline, it is read at once from the
		// description cache that handle fills.
		if (NetworkUtils.checkNetwork(getActivity())) {
			loadData();
		} else {
			list = MagazineDescManager.getInstance(getActivity())
					.getMagazinesList();
			if (list != null && !list.isEmpty()) {
				ArrayList<MagazineBean> templist = new ArrayList<MagazineBean>();
				templist.addAll(list);
				// The offline path also runs handle on the cached list, which saves the same
				// descriptions again and syncs the files again.
				handle(templist);
				for (Iterator<MagazineBean> iterator = list.iterator(); iterator
						.hasNext();)
					if (!"0".equals(iterator.next().isdel))
						iterator.remove();
				// When every entry is marked deleted, the grid gets no adapter and HomeManager is
				// not updated.
				if (!list.isEmpty()) {
					adapter = new GridViewAdapter(getActivity(), list);
					gridView.setAdapter(adapter);
					HomeManager.getInstance(getActivity()).saveHomeDataList(
							list);
				}
			}

		}
	}

	@Override
	public void setListener() {

	}

	@Override
	public void loadData() {
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("woservice",
				JsonTool.jsonData(getActivity(), R.string.GetMagazineList));
		RequestBaseBean requestBean = new RequestBaseBean(getActivity(),
				R.string.GetMagazineList, datas, handler);
		RequestDataUtils.getInatance().requestData(requestBean);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.string.GetMagazineList:
				list = (ArrayList<MagazineBean>) msg.obj;
				if (list != null && !list.isEmpty()) {
					// The handler repeats the offline filtering, but on the server reply; handle
					// gets the unfiltered copy.
					ArrayList<MagazineBean> templist = new ArrayList<MagazineBean>();
					templist.addAll(list);
					handle(templist);
					for (Iterator<MagazineBean> iterator = list.iterator(); iterator
							.hasNext();)
						if (!"0".equals(iterator.next().isdel))
							iterator.remove();
					if (!list.isEmpty()) {
						adapter = new GridViewAdapter(getActivity(), list);
						gridView.setAdapter(adapter);
						HomeManager.getInstance(getActivity()).saveHomeDataList(
								list);
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Stores the magazine descriptions and syncs local magazine records and
	 * files with the given list in the background.
	 * 
	 * @param list
	 */
	private void handle(final ArrayList<MagazineBean> list) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				for (MagazineBean mb : list) {
					// Takes the text after the last "/" of downLoadUrl and passes it through
					// getSuffixName. If the URL has no "/", the whole URL is used.
					String fileName = StorageUtils.getSuffixName(mb.downLoadUrl
							.substring(mb.downLoadUrl.lastIndexOf("/") + 1));
					File fileMenu = new File(StorageUtils.FILE_ROOT + fileName);
					// Every entry is saved here, the deleted ones too, so the offline path must
					// filter on isdel again.
					MagazineDescManager.getInstance(getActivity())
							.saveMagazineDescs(mb);
					if ("0".equals(mb.isdel)) {
						// A shelf record is written only when the file already exists locally; it
						// starts unread at position 0.
						if (fileMenu.exists()) {
							String path = fileMenu.getAbsolutePath();
							BookSlefBean bsf = new BookSlefBean();
							bsf.path = path;
							bsf.name = fileName;
							bsf.iscomplete = "false";
							bsf.position = 0;
							bsf.readtime = 0;
							bsf.downloadurl = mb.downLoadUrl;
							bsf.id = mb.id;
							bsf.publishtime = mb.publishTime;
							bsf.coverurl = mb.coverUrl;
							bsf.issue = mb.issue;
							bsf.coversmallurl = mb.coverSmallUrl;
							bsf.size = mb.size;
							bsf.ischaptrer = "true";
							bsf.oldmagazine = mb.name;
							MagazineManager.getInstance(getActivity())
									.saveMagazine(bsf);
						}
					} else {
						// An entry not marked "0" loses its stored record and its local file.
						MagazineManager.getInstance(getActivity()).deleteByID(
								mb.id);
						StorageUtils.delete(fileMenu);
					}
				}
			}
		});
		thread.start();
	}
}
