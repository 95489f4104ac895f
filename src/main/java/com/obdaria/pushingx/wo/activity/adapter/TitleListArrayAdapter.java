/*
 * Lists themes in two row styles chosen by detailType: type 0 gets the titleitem layout with a
 * read marker, label and optional message, while every other type gets the gridview_item layout
 * with its label, and video entries also get a thumbnail bitmap. getViewTypeCount and
 * getItemViewType tell the list about the two styles so a reused row always comes from the same
 * layout, which is what lets getView cast and fill convertView without checking it.
 */
package com.obdaria.pushingx.wo.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.activity.adapter.ViewDetail;
import com.obdaria.pushingx.data.ImageDatas;
import com.obdaria.pushingx.wo.R;

import java.util.List;

/**
 * 主题列表
 */
public class TitleListArrayAdapter extends ArrayAdapter<ViewButton> {

	private List<ViewButton> titles;
	private Activity activity;
	private ImageDatas imageDatas;
	private boolean isStore;
	private boolean isFirst;
	private Bitmap bm;
	private Drawable drawable;
	private ImageView iv_thumbnail_gridview_item;

	public TitleListArrayAdapter(Activity activity, List<ViewButton> titles,
			ImageDatas imageDatas, boolean isStore) {
		super(activity, R.layout.titleitem, titles);
		this.activity = activity;
		this.titles = titles;
		this.imageDatas = imageDatas;
		this.isStore = isStore;
	}

	public TitleListArrayAdapter(Activity activity, List<ViewButton> titles,
			ImageDatas imageDatas, boolean isStore, boolean isFirst) {
		super(activity, R.layout.titleitem, titles);
		this.activity = activity;
		this.titles = titles;
		this.imageDatas = imageDatas;
		this.isStore = isStore;
		this.isFirst = isFirst;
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

	// Type 0 rows and the others use different layouts, so a recycled row keeps to its own kind.
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 maps to view type 0 and every other detailType, video included, to 1, matching
		// the two layouts getView inflates.
		return titles.get(position).detailType == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		ViewButton title = titles.get(position);
		
		if (title.detailType == 0) {
			v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = (LinearLayout) vi.inflate(R.layout.titleitem, null);
			}
			
			ImageView iv_is_read = (ImageView) v.findViewById(R.id.iv_is_read);
			// The marker is set on both branches because a reused row may still show the other
			// state.
			if (title.isRead) {
				iv_is_read.setImageResource(R.drawable.unisk_square_article_is_read);
			}else{
				iv_is_read.setImageResource(R.drawable.unisk_square_article_is_not_read);
			}

			TextView tvLable = (TextView) v.findViewById(R.id.lable);
			tvLable.setText(title.text);
			TextView tvmessage = (TextView) v.findViewById(R.id.titlemessage);
			// A null message hides the line; otherwise it is shown again, since a recycled row may
			// have had it hidden.
			if (title.message == null) {
				tvmessage.setVisibility(View.GONE);
			} else {
				tvmessage.setVisibility(View.VISIBLE);
			}
			tvmessage.setText(title.message);
		} else if(title.detailType == ViewDetail.TYPE_VIDEO){
			
			
			v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = (LinearLayout) vi.inflate(R.layout.gridview_item, null);
			}

			// The thumbnail comes from ImageDatas with default_small passed along with the theme's
			// drawable.
			Bitmap bm = imageDatas.getStroeBitmapImage(title.drawable, 1,R.drawable.default_small);

			// The view is kept in a field as well, so the field holds the thumbnail view of the
			// latest video row drawn.
			iv_thumbnail_gridview_item = (ImageView) v.findViewById(R.id.iv_thumbnail_gridview_item);
			iv_thumbnail_gridview_item.setImageBitmap(bm);
			
			TextView tvLable = (TextView) v.findViewById(R.id.text_gridview_item);
			tvLable.setText(title.text);
			
		} else {
			// Rows of other types get the grid layout with their text.
			v = convertView;
			// Because these rows share view type 1 with video rows, the same layout is inflated
			// here as for videos.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = (LinearLayout) vi.inflate(R.layout.gridview_item, null);
			}
			((TextView) v.findViewById(R.id.text_gridview_item)).setText(title.text);
		}

		return v;
	}
}
