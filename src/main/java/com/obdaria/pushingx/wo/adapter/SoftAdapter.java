/*
 * Same adapter as HotAdapter under its own name. Rows, binding and ids all come from HotAdapter.
 */
package com.obdaria.pushingx.wo.adapter;

import android.content.Context;

import com.obdaria.pushingx.wo.bean.NewsHotBean;

import java.util.ArrayList;

/**
 * The "推荐应用" grid of the More tab, drawn as the hot one.
 */
public class SoftAdapter extends HotAdapter {
	public SoftAdapter(Context context, ArrayList<NewsHotBean> list) {
		super(context, list);
	}
}
