/*
 * Download centre screen: lists every download item from DataManager and reloads that list on
 * resume. It also reloads when an observer notification carries DownloadCenterData, posting
 * through a Handler first. A long press opens an option dialog: start or pause saves the item's
 * new state and re-inits the download data, and remove asks for confirmation before deleting.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.obdaria.pushingx.activity.adapter.ViewDownloadItem;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.data.DownLoadDatas;
import com.obdaria.pushingx.serverJob.DownloadCenterData;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.StatWrapper;
import com.obdaria.pushingx.wo.activity.adapter.DownLoadListAdapter;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

//下载中心
public class DownLoadListActivity extends ListActivity implements Observer {

	private DataManager dataManager;
	
	private List<ViewDownloadItem> downloadList;
	
	private DownLoadListAdapter downloadAdapter;
	
	private ListView listView;
	
	private static final int SHOWOPTION = 0;
	
	/**
	 * Set on long press and read by onCreateDialog as an index into downloadList.
	 */
	private int position;
	
	/**
	 * Option labels, loaded once; the dialog compares the chosen entry against them to decide the
	 * action.
	 */
	private CharSequence start;
	private CharSequence patuse;
	private CharSequence remove;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.downloadlist);
		
		start=getText(R.string.startdownload);
		patuse=getText(R.string.patusedownload);
		remove=getText(R.string.removedownload);
		dataManager = DataManager.getInstace(this);
		
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView = getListView();
		listView.setOnItemLongClickListener(onItemLongClickListener);
		listView.setBackgroundResource(R.drawable.wdzz_bg);
	}
	
	private OnItemLongClickListener onItemLongClickListener = new OnItemLongClickListener(){

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The row id, not the position argument, is stored and later used as the list index.
			DownLoadListActivity.this.position = (int)id;
			System.out.println("------------------->>>>"+DownLoadListActivity.this.position);
			showDialog(SHOWOPTION); 
			return true;
		}
	};

	private void initList() {
		// Fetches the full list on each call; the first call creates and attaches the adapter, and
		// later calls swap its items.
		downloadList = dataManager.getDownLoadDatas().getAllDownload();
		if (downloadAdapter == null) {
			// 数据适配器
			downloadAdapter = new DownLoadListAdapter(this, downloadList);
			// 关联适配器
			setListAdapter(downloadAdapter);
		} else {
			downloadAdapter.setItems(downloadList);
			downloadAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
	}

	@Override
	protected void onResume() {
		// Reloading before re-observing shows changes that happened while the screen was paused.
		initList();
		super.onResume();
		StatWrapper.onResume(this);
		dataManager.addObserver(this);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		StatWrapper.onPause(this);
		dataManager.deleteObserver(this);
	}
	
	/**
	 * Created on the UI thread, so initList runs there even when update is called from another
	 * thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			initList();
		}
	};

	@Override
	public void update(Observable observable, Object data) {
		// Notifications carrying any other data are ignored.
		if (data instanceof DownloadCenterData) {
			handler.sendEmptyMessage(0);
		}
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case SHOWOPTION:

			// Built for the item picked at the latest long press; removeDialog below discards it,
			// so the next long press builds a fresh dialog.
			final ViewDownloadItem item = downloadList.get(position);
			
			final CharSequence[] option;
			// 状态2为暂停，提供开始选项
			if (item.state==ViewDownloadItem.PATUSE) {
				option = new CharSequence[]{start, remove};
			}else{
				option = new CharSequence[]{patuse, remove};
			}

			

			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.edit)
					.setItems(option, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CharSequence select = option[which];
							
							if(select.equals(start)){
								// Start puts the item back to WAITING, then saves it and calls
								// init on the download data.
								item.state = ViewDownloadItem.WAITING;
								DownLoadDatas download = dataManager.getDownLoadDatas();
								download.saveDownloadItem(item);
								download.init();
							}else if(select.equals(patuse)){
								item.state = ViewDownloadItem.PATUSE;
								DownLoadDatas download = dataManager.getDownLoadDatas();
								download.saveDownloadItem(item);
								download.init();
							}else if(select.equals(remove)){
								// Remove asks again in a second dialog; the item is deleted only
								// on OK, and cancel leaves it untouched.
								new AlertDialog.Builder(DownLoadListActivity.this)
								.setIcon(R.drawable.alert_dialog_icon)
								.setTitle("是否删除该任务？")
								.setPositiveButton(R.string.alert_dialog_ok, 
											new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {

									DownLoadDatas download = dataManager.getDownLoadDatas();
									download.removeDownloadItem(item);
									download.init();
									initList();
									Toast.makeText(DownLoadListActivity.this, "该任务已删除", Toast.LENGTH_LONG).show();
									}
								})
								.setNegativeButton(R.string.alert_dialog_cancel,
											new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
									
									}
								})
								.create().show();
							}
							
							// Dropping the cached dialog here, and on cancel below, stops the next
							// long press from reusing options built for an earlier item.
							removeDialog(SHOWOPTION);
							
							initList();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {		
						@Override
						public void onCancel(DialogInterface dialog) {
							removeDialog(SHOWOPTION);	
						}

					}).create();
		}
		return dialog;
	}
	
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
	}

}
