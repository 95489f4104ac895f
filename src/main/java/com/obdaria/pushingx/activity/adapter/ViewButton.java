/*
 * Describes one list entry: type says what kind of entry it is, and nextType says which screen
 * opening it leads to. The static factories derive these two codes from VButton, MyChannel and
 * MyContentTitle objects. Equality and hashing use only id and text, so two entries with the same
 * id and label count as the same entry in collections.
 */
package com.obdaria.pushingx.activity.adapter;

import com.obdaria.MyChannel;
import com.obdaria.MyContentTitle;
import com.obdaria.VButton;

import java.util.ArrayList;

public class ViewButton extends ViewItem
{
	public static final int NEXTVIEW_NOTHING = 0;

	public static final int NEXTVIEW_BUTTONS = 1;

	public static final int NEXTVIEW_CHANNELS = 2;

	public static final int NEXTVIEW_WEBVIEW = 3;

	public static final int NEXTVIEW_STORETITLELIST = 4;

	public static final int NEXTVIEW_STOREDETAIL = 5;

	public static final int NEXTVIEW_DETAIL = 6;

	public static final int NEXTVIEW_GALLERYCHANNEL = 7;

	public static final int NEXTVIEW_DOWNLIST = 8;

	public static final int NEXTVIEW_WEBDETAIL = 9;

	public static final int NEXTVIEW_IMAGECHANNELS = 10;
	
	public static final int NEXTVIEW_IMAGEDETIAL =11;
	
	public static final int NEXTVIEW_MYSTORElIST=13;

	public static final int TYPE_BUTTON = 1;

	public static final int TYPE_CHANNEL = 2;

	public static final int TYPE_TITLE = 3;

	public static final int TYPE_STORETITLE = 4;

	public static final int TYPE_STORECHANNEL = 5;

	public static final int TYPE_MYSTOREBUTTON = 6;

	public static final int TYPE_DETAILBUTTON = 7;

	public static final int TYPE_QUESTION = 8;

	public static final int TYPE_OPTION = 9;

	public static final int VIEWTYPE_SINGLE = 1;

	public static final int VIEWTYPE_MUTIL = 2;

	public String text;

	public int type;

	public int nextType;

	public int drawable;

	public String url;

	public ViewButton parent;

	public String time;

	public String source;

	public int channelType;

	public int viewType;
	
	public int detailType;
	
	public String message;
	
	public boolean isRead;
	
	public ArrayList<Integer> items = new ArrayList<Integer>();

	/**
	 * Sets only the two codes; every other field keeps its Java default until the caller fills it
	 * in.
	 */
	public ViewButton(int type,int nextType)
	{
		this.type = type;
		this.nextType = nextType;
	}

	/**
	 * Starts as a plain button with no next screen. A viewtype of 2 or 3 picks the channel list or
	 * the button list, and an actiontype of 6 or 7 then overrides that choice; for example,
	 * viewtype 2 with actiontype 6 ends as NEXTVIEW_WEBVIEW. A null argument returns the plain
	 * default.
	 */
	public static ViewButton creatViewButton(VButton vButton)
	{
		ViewButton button = new ViewButton(TYPE_BUTTON,
				NEXTVIEW_NOTHING);
		if(vButton!=null){
			if(vButton.viewtype==2){
				button.nextType=NEXTVIEW_CHANNELS;
			}else if(vButton.viewtype==3){
				button.nextType=NEXTVIEW_BUTTONS;
			}
			if(vButton.actiontype==6){
				button.nextType=NEXTVIEW_WEBVIEW;
			}else if(vButton.actiontype==7){
				button.nextType=NEXTVIEW_MYSTORElIST;
			}
		}
		return button;
	}

	/**
	 * The channel argument is never read, so every result is TYPE_CHANNEL with NEXTVIEW_NOTHING.
	 */
	public static ViewButton creaViewButton(MyChannel chinnal)
	{
		ViewButton button = new ViewButton(TYPE_CHANNEL,
				NEXTVIEW_NOTHING);
		return button;
	}

	/**
	 * title.viewtype is compared with ViewDetail's type codes: web content leads to
	 * NEXTVIEW_WEBDETAIL, image content to NEXTVIEW_IMAGEDETIAL, and any other value to
	 * NEXTVIEW_DETAIL.
	 */
	public static ViewButton creaViewButton(MyContentTitle title)
	{
		ViewButton button = null;
		if (title.viewtype == ViewDetail.TYPE_WEB)
			button = new ViewButton(TYPE_TITLE, NEXTVIEW_WEBDETAIL);
		else if (title.viewtype == ViewDetail.TYPE_IMAGE)
			button = new ViewButton(TYPE_TITLE, NEXTVIEW_IMAGEDETIAL);
		else
			button = new ViewButton(TYPE_TITLE, NEXTVIEW_DETAIL);
		return button;
	}

	@Override
	public boolean equals(Object o)
	{
		if(o instanceof ViewButton){
			ViewButton other=(ViewButton) o;
			// text must be non-null on this object, and on the other one whenever the ids match,
			// because both equals and hashCode call methods on it.
			if(id==other.id&&text.equals(other.text)){
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		return id+text.hashCode();
	}
}
