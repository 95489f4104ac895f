/*
 * Feeds a gallery with one large image per theme, each row being the titleimage layout with its
 * image taken from ImageDatas as the row is drawn.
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

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.data.ImageDatas;
import com.obdaria.pushingx.wo.R;

import java.util.List;

/**
 * 显示大图的Gallery Adapter
 */
public class TitleGalleryAdapter extends ArrayAdapter<ViewButton> {

	private Activity activity;
	private List<ViewButton> titles;
	private ImageDatas imageDatas;

	public TitleGalleryAdapter(Activity activity, List<ViewButton> titles,
			ImageDatas imageDatas, boolean isStore) {
		super(activity, R.layout.titleimage, titles);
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
		// Ids come from the theme, so listeners receive the theme id rather than the position.
		return titles.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewButton title = titles.get(position);
		// A reused row keeps its layout and only gets a new image.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = (LinearLayout) vi.inflate(R.layout.titleimage, null);
		}
		ImageView imgView = (ImageView) v.findViewById(R.id.titleImage);
		// default_big is the resource handed to the lookup along with the theme's drawable; what
		// the two flags select is decided inside ImageDatas.
		imgView.setImageDrawable(imageDatas.getImage(title.drawable,false, true,R.drawable.default_big));
		return v;
	}
}
