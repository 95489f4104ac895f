/*
 * Turns each entry into a single Button row whose text is the entry's text and whose tag is the
 * entry's id.
 */
package com.obdaria.pushingx.wo.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.wo.R;

import java.util.List;

/**
 * Button列表
 */
public class DetailButtonAdapter extends ArrayAdapter<ViewButton>{

	private List<ViewButton> buttons;
	private Activity activity;

	public DetailButtonAdapter(Activity activity,List<ViewButton> buttons){
		super(activity, R.layout.detailbuttonitem, buttons);
		this.activity = activity;
		this.buttons = buttons;
	}

	@Override
	public int getCount() {
		return buttons.size();
	}

	@Override
	public ViewButton getItem(int position) {
		return buttons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return buttons.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewButton vButton= buttons.get(position);
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The root of detailbuttonitem is cast straight to Button, so that layout must have a
			// Button as its root or the cast fails.
			v = (Button) vi.inflate(R.layout.detailbuttonitem, null);
		}
		Button button = (Button) v;
		button.setText(vButton.text);
		// The id goes in the tag so code that later gets hold of the button can tell which entry
		// it was made for.
		button.setTag(new Integer(vButton.id));
		return v;
	}

}
