/*
 * Adapter over an array of drawables. setImages swaps the array and notifies attached views to
 * redraw. Each image view carries its position as its tag, so a click handler can find its
 * picture.
 */
package com.obdaria.pushingx.wo.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/** A detail's pictures; each view's tag is its position. */
public class DetialImageAdapter extends BaseAdapter {
	private final Context context;
	private Drawable[] images;

	public DetialImageAdapter(Context context, Drawable[] images) {
		this.context = context;
		this.images = images;
	}

	public void setImages(Drawable[] images) {
		this.images = images;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null array counts as empty, so the adapter can be built before the pictures arrive.
		return images == null ? 0 : images.length;
	}

	public Object getItem(int position) {
		return images[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		view.setAdjustViewBounds(true);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Inside a Gallery the image fills the whole gallery. Other parents keep their own params.
		if (parent instanceof Gallery) {
			view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		view.setImageDrawable(images[position]);
		// The tag is the Integer position, which click handlers can read back.
		view.setTag(position);
		return view;
	}
}
