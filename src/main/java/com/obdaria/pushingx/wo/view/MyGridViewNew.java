/*
 * Adds nothing to GridView; it only gives layouts a class name of their own.
 */
package com.obdaria.pushingx.wo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The magazine covers' grid.
 */
public class MyGridViewNew extends GridView {
	public MyGridViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
