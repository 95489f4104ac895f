/*
 * Asks the server for the magazine list when the view is created and shows the entries whose isdel
 * is "0" in a ListView. The reply comes back through the handler under the
 * R.string.GetMagazineList message code. A copy of the full reply is handed to handle, which runs
 * on its own thread. That thread saves shelf records for kept magazines already on disk, and
 * removes the record and file of every other entry. The filtered list is then bound to the adapter
 * and saved through HomeManager.
 */
package com.obdaria.pushingx.wo.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.adapter.MagazineAdapter;
import com.obdaria.pushingx.wo.bean.BookSlefBean;
import com.obdaria.pushingx.wo.bean.MagazineBean;
import com.obdaria.pushingx.wo.bean.RequestBaseBean;
import com.obdaria.pushingx.wo.db.HomeManager;
import com.obdaria.pushingx.wo.db.MagazineManager;
import com.obdaria.pushingx.wo.http.RequestDataUtils;
import com.obdaria.pushingx.wo.util.JsonTool;
import com.obdaria.pushingx.wo.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MagazineFragment extends BaseFragment {
	private ListView listview = null;
	private ArrayList<MagazineBean> list = null;
	private MagazineAdapter adapter = null;

	static MagazineFragment newInstance(String tag) {
		MagazineFragment newFragment = new MagazineFragment();
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_magazine, container, false);
		// Must run before processBiz, because the response handler sets its adapter on listview.
		findViewById(view);
		processBiz();
		setListener();
		return view;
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
	public void setListener() {

	}

	@Override
	public void loadData() {
		// The request body is a single woservice entry, whose value JsonTool builds from the
		// GetMagazineList string resource.
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("woservice",
				JsonTool.jsonData(getActivity(), R.string.GetMagazineList));
		// Passing the handler here lets the reply come back as a Message whose what equals
		// R.string.GetMagazineList.
		RequestBaseBean requestBean = new RequestBaseBean(getActivity(),
				R.string.GetMagazineList, datas, handler);
		RequestDataUtils.getInatance(). requestData(requestBean);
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
					// The copy is taken before filtering so that handle also sees the entries
					// marked deleted. The iterator below then shrinks list without touching the
					// copy that the background thread reads.
					ArrayList<MagazineBean> templist = new ArrayList<MagazineBean>();
					templist.addAll(list);
					handle(templist);
					// Keeps only entries whose isdel is exactly "0"; a null isdel or any other
					// value is removed.
					for (Iterator<MagazineBean> iterator = list.iterator(); iterator
							.hasNext();)
						if (!"0".equals(iterator.next().isdel))
							iterator.remove();
					// If every entry was marked deleted, no new adapter is set, so the ListView
					// keeps what it showed before.
					if (!list.isEmpty()) {
						adapter = new MagazineAdapter(getActivity(), list);
						listview.setAdapter(adapter);
						HomeManager.getInstance(getActivity()).saveHomeDataList(
								list);
					}
					
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
	}

	public void switchView(boolean isPigBook) {
	}

	// Syncs local magazine records and files with the server list in the background
	private void handle(final ArrayList<MagazineBean> list) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				for (MagazineBean mb : list) {
					String fileName = StorageUtils.getSuffixName(mb.downLoadUrl
							.substring(mb.downLoadUrl.lastIndexOf("/") + 1));
					File fileMenu = new File(StorageUtils.FILE_ROOT + fileName);
					if ("0".equals(mb.isdel)) {
						// Only kept magazines whose file already exists get a shelf record, which
						// starts at position 0 and readtime 0 with iscomplete "false".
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
						// Any isdel other than "0" drops both the stored record and the local
						// file.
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
