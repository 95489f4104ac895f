/*
 * Loads a cover bitmap for each ViewButton through ImageDatas and shows it in a fixed 240 x 320
 * gallery item. Every bitmap handed out is also kept in a list, which the screen reads through
 * getBitMaps to free them.
 */
package com.obdaria.pushingx.wo.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.data.ImageDatas;
import com.obdaria.pushingx.wo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The covers of a channel's titles for the cover-flow; keeps the bitmaps it hands out so that the
 * screen can release them.
 */
public class ImageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ViewButton> titles;
	private ImageDatas imageDatas;
	/**
	 * Grows by one entry on every getView call, so a cover drawn twice appears twice. Nothing here
	 * clears the list.
	 */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	public ImageAdapter(Context context, ArrayList<ViewButton> titles, ImageDatas imageDatas) {
		this.context = context;
		this.titles = titles;
		this.imageDatas = imageDatas;
	}

	public List<Bitmap> getBitMaps() {
		return bitmaps;
	}

	public int getCount() {
		return titles.size();
	}

	public Object getItem(int position) {
		return titles.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		// The title's drawable field and the default_big resource id both go to ImageDatas, which
		// returns the bitmap.
		Bitmap bitmap = imageDatas.getBitmapImage(titles.get(position).drawable, R.drawable.default_big);
		bitmaps.add(bitmap);
		view.setImageBitmap(bitmap);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The size is raw pixels, 240 wide and 320 high, the same for every cover.
		view.setLayoutParams(new Gallery.LayoutParams(240, 320));
		return view;
	}
}
