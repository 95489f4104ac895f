/*
 * Lists buttons as rows of an icon and a label, with the icon fetched through the shared
 * ImageDatas for each row as it is drawn.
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
import android.widget.TextView;

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.data.ImageDatas;
import com.obdaria.pushingx.wo.R;

import java.util.List;

/**
 * 按钮列表
 */
public class ButtonListArrayAdapter extends ArrayAdapter<ViewButton> {

	private List<ViewButton> buttonList;
	private Activity activity;
	/**
	 * Shared image source; every call of getView asks it for the row icon.
	 */
	private ImageDatas imageDatas;    

	public ButtonListArrayAdapter(Activity activity, List<ViewButton> buttonList,ImageDatas imageDatas) {
		super(activity, R.layout.item, buttonList);
		this.buttonList = buttonList;
		this.activity = activity;
		this.imageDatas = imageDatas;
	}

	@Override
	public int getCount() {
		return buttonList.size();
	}

	@Override
	public ViewButton getItem(int position) {
		return buttonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the button's own id, not its position, so the list reports that id to its item
		// listeners.
		return buttonList.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewButton items = buttonList.get(position);
		// Inflation happens only when the list has no old row to reuse; the icon and text are set
		// every time because a reused row still shows an earlier button.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = (LinearLayout) vi.inflate(R.layout.item, null);
		}
		ImageView imgView = (ImageView) v.findViewById(R.id.icon);
		imgView.setImageDrawable(imageDatas.getImage(items.drawable,R.drawable.net_res));
		TextView tvAge = (TextView) v.findViewById(R.id.text);
		tvAge.setText(items.text);
		return v;
	}

}
