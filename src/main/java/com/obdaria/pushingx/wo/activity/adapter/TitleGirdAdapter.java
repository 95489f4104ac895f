/*
 * Feeds a grid of theme images where each cell is a bare ImageView; the isStore flag chosen at
 * construction picks between the stored-image lookup and the normal image lookup of ImageDatas.
 */
package com.obdaria.pushingx.wo.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.data.ImageDatas;
import com.obdaria.pushingx.wo.R;

import java.util.List;

/**
 * 主题图片网格Adapter（isStore时显示收藏图片）
 */
public class TitleGirdAdapter extends ArrayAdapter<ViewButton> {

	private Activity activity;
	private List<ViewButton> titles;
	private ImageDatas imageDatas;
	private boolean isStore;

	public TitleGirdAdapter(Activity activity, List<ViewButton> titles,
			ImageDatas imageDatas, boolean isStore) {
		// The layout given to the base class is titleimage, but getView inflates titleimage2, so
		// the base layout is not what the cells show.
		super(activity, R.layout.titleimage, titles);
		this.activity = activity;
		this.titles = titles;
		this.imageDatas = imageDatas;
		this.isStore = isStore;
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
			// The root of titleimage2 is cast to ImageView, so that layout must have an ImageView
			// at its root.
			v = (ImageView) vi.inflate(R.layout.titleimage2, null);
		}
		ImageView imgView = (ImageView) v;
		// isStore is fixed for the adapter's lifetime, so every cell uses the same lookup and
		// resource: net_res for stored images, default_big otherwise.
		Drawable store = isStore ? imageDatas.getStoreImage(title.drawable, false, false, R.drawable.net_res) 
									: imageDatas.getImage(title.drawable, false, true, R.drawable.default_big);
		imgView.setImageDrawable(store);
		return v;
	}
}
