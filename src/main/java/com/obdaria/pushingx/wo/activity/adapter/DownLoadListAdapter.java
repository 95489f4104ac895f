/*
 * Shows download tasks, one row each, with the file name, an icon for the task state, a size line
 * and a progress bar. The list can be swapped through setItems, and getCount, getItem and getView
 * read whichever list is current.
 */
package com.obdaria.pushingx.wo.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdaria.pushingx.activity.adapter.ViewDownloadItem;
import com.obdaria.pushingx.fileUtil.JustoneUtil;
import com.obdaria.pushingx.wo.R;

import java.util.List;

public class DownLoadListAdapter extends ArrayAdapter<ViewDownloadItem> {

	private Activity activity;
	private List<ViewDownloadItem> items ;

	public DownLoadListAdapter(Activity activity, List<ViewDownloadItem> objects) {
		super(activity, R.layout.downloaditem, objects);
		this.activity = activity;
		this.items = objects;
	}
	
	

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows, so no row is ever asked for.
		return (items != null&&!items.isEmpty()) ? items.size() : 0;
	}



	@Override
	public ViewDownloadItem getItem(int position) {
		return items.get(position);
	}

	

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	
	/**
	 * Only swaps the reference; the rows change when the list next asks for views.
	 */
	public void setItems(List<ViewDownloadItem> items) {
		this.items = items;
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ViewDownloadItem item = items.get(position);
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = (LinearLayout) vi.inflate(R.layout.downloaditem, null);
		}
		TextView fileName = (TextView) v.findViewById(R.id.fileName);
		fileName.setText(item.name);

		ImageView stateImage = (ImageView) v.findViewById(R.id.stateImage);
		// Any state other than downloading or paused keeps the waiting icon.
		int imgId = R.drawable.download_wait_icon;
		// state 0: downloading, 2: paused
		if(item.state == ViewDownloadItem.DOWNLOADING){
			imgId = R.drawable.download_icon_going;
		}else if(item.state == ViewDownloadItem.PATUSE){
			imgId = R.drawable.download_pause_icon;
		}
		stateImage.setImageResource(imgId);
		
		TextView message = (TextView) v.findViewById(R.id.message);
		ProgressBar pb = (ProgressBar) v.findViewById(R.id.downloadprogress);
		
		String infoMessage = "... ...";
		int percent = 0;
		// With no known size the row shows dots and an empty bar, which also keeps the percent
		// calculation from dividing by zero.
		if(item.size > 0){
			infoMessage = JustoneUtil.getFileSizeView((int)item.offset) + "/" + JustoneUtil.getFileSizeView((int)item.size);
			// For example, 512 bytes of 2048 give 51200 / 2048 = 25 percent; offset is multiplied
			// before dividing so the integer division keeps the whole percent.
			percent = (int)(item.offset*100/item.size);
		}
		
		
		message.setText(infoMessage);
		pb.setProgress(percent);
		return v;
	}

}
