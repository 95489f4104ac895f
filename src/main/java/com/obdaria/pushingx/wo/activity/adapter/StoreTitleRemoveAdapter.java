/*
 * Lists saved themes with an icon, label, time and a delete check box, and collects the ids of
 * checked rows. The checked ids live in deleteTitleSet rather than in the views, so reused rows
 * show the right state, and getDeleteTitleSet hands that same set to the caller.
 */
package com.obdaria.pushingx.wo.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.data.ImageDatas;
import com.obdaria.pushingx.wo.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 已收藏界面的主题Adapter
 */
public class StoreTitleRemoveAdapter extends ArrayAdapter<ViewButton> implements
		CompoundButton.OnCheckedChangeListener {

	private List<ViewButton> titles;
	private Activity activity;
	private ImageDatas imageDatas;
	/**
	 * Ids of themes ticked for removal, filled and emptied by onCheckedChanged.
	 */
	private Set<Integer> deleteTitleSet = new HashSet<Integer>();

	public StoreTitleRemoveAdapter(Activity activity, List<ViewButton> titles,
			ImageDatas imageDatas) {
		super(activity, R.layout.titleitem, titles);
		this.activity = activity;
		this.titles = titles;
		this.imageDatas = imageDatas;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public ViewButton getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return titles.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewButton title = titles.get(position);
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = (LinearLayout) vi.inflate(R.layout.storeitem, null);
		}
		ImageView imgView = (ImageView) v.findViewById(R.id.titleicon);
		Drawable store = imageDatas.getStoreImage(title.drawable,false, false, R.drawable.net_res);
		// Without a stored image the icon is hidden; it is set back to visible otherwise, since
		// the row may be a reused one whose icon was hidden.
		if(store == null){
			imgView.setVisibility(View.GONE);
		}else {
			imgView.setVisibility(View.VISIBLE);
			imgView.setImageDrawable(store);
		}
		TextView tvLable = (TextView) v.findViewById(R.id.lable);
		tvLable.setText(title.text);
		TextView tvTime = (TextView) v.findViewById(R.id.time);
		tvTime.setText(title.time);
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.delete);
		// The tag is set before setChecked because, on a reused row that already has this adapter
		// as listener, setChecked may fire onCheckedChanged, which reads the tag; the new state
		// matches the set, so that call only adds or removes what is already there.
		checkBox.setTag(title);
		checkBox.setChecked(deleteTitleSet.contains(title.id));
		checkBox.setOnCheckedChangeListener(this);
		return v;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ViewButton viewButton = (ViewButton) buttonView.getTag();
		if (isChecked) {
			deleteTitleSet.add(viewButton.id);
		} else {
			deleteTitleSet.remove(viewButton.id);
		}
	}

	public Set<Integer> getDeleteTitleSet() {
		return deleteTitleSet;
	}

}
