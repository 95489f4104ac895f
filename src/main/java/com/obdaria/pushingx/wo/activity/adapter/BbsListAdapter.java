/*
 * Shows bulletin items in a list: each row is the bbsitem layout filled with an item's name, time
 * and text, and row views handed back by the list are reused rather than inflated again.
 */
package com.obdaria.pushingx.wo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdaria.pushingx.activity.adapter.BbsItem;
import com.obdaria.pushingx.wo.R;

import java.util.List;

public class BbsListAdapter extends ArrayAdapter<BbsItem> {

	private Context context;
	private List<BbsItem> bbsItems;

	public BbsListAdapter(Context context, List<BbsItem> bbsItems) {
		super(context, R.layout.listview, bbsItems);
		this.context = context;
		this.bbsItems = bbsItems;
	}

	@Override
	public int getCount() {
		return bbsItems.size();
	}

	@Override
	public BbsItem getItem(int position) {
		return bbsItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id no longer points at the same item once the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		BbsItem item = bbsItems.get(position);
		// Only a fresh row is inflated; a recycled one already has the three text views and only
		// needs new text.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = (LinearLayout) vi.inflate(R.layout.bbsitem, null);
		}
		TextView name = (TextView) v.findViewById(R.id.name);
		TextView time = (TextView) v.findViewById(R.id.date);
		TextView text = (TextView) v.findViewById(R.id.text);

		name.setText(item.name);
		time.setText(item.time);
		text.setText(item.text);

		return v;
	}

}
