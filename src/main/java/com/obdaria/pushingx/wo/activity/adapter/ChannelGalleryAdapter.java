/*
 * Shows each ViewButton's text in a centred TextView and reports its id field as the item id, so
 * click handlers receive the channel id directly.
 */
package com.obdaria.pushingx.wo.activity.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdaria.pushingx.activity.adapter.ViewButton;

/** The channels' names; an item's id is its channel's id. */
public class ChannelGalleryAdapter extends BaseAdapter {
	private final Context context;
	private final ViewButton[] channels;

	public ChannelGalleryAdapter(Context context, ViewButton[] channels) {
		this.context = context;
		this.channels = channels;
	}

	public int getCount() {
		return channels.length;
	}

	public Object getItem(int position) {
		return channels[position];
	}

	public long getItemId(int position) {
		return channels[position].id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a TextView. Anything else is replaced by a new
		// one.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		// The padding values are raw pixels.
		view.setPadding(12, 6, 12, 6);
		view.setText(channels[position].text);
		return view;
	}
}
