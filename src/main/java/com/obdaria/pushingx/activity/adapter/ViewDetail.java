/*
 * Holds what one detail screen shows: title, time, body text, source, chapter, images and its own
 * action buttons. ViewButton.creaViewButton compares a title's viewtype with the TYPE_* codes here
 * to choose the web, image or plain detail screen.
 */
package com.obdaria.pushingx.activity.adapter;

import android.graphics.drawable.Drawable;

public class ViewDetail extends ViewItem
{ 
	public static final int TYPE_NEWS2 =0;
	
	public static final int TYPE_NEWS = 4;

	public static final int TYPE_AUDIO = 9;

	public static final int TYPE_VIDEO = 8;

	public static final int TYPE_IMAGE =12;

	public static final int TYPE_EBOOK =10;
	
	public static final int TYPE_WEB =17;

	
	public ViewButton buttons[];

	public String title;

	public String time;

	public String text;

	public String source;

	public String chapter;

	public Drawable drawables[];

	public Integer iconId[];

	public int type;
}
