/*
 * Draws the same segmented volume bar as ViewSound, with 46 segments 8 pixels apart by default and
 * 36 segments 9 pixels apart when built for a 480-pixel width. A touch's x position becomes a
 * segment count through setIndex, which clamps it, stores it, notifies the listener and redraws.
 * onDraw paints index segments with one bitmap and the rest with the other.
 */
package com.obdaria.pushingx.wo.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obdaria.pushingx.wo.R;

/**
 * 音量
 *
 */
public class View_Sound extends View {
	private int index = 12;
	private Bitmap bit_sound1;
	private Bitmap bit_sound2;
	public static int sound_width;
	public static int sound_height;
	public static int num = 46;  //最多个数  480为36
	public static int width = 8;  //每个长度  480为9
	public static int WIDTH = width * num;
	private Context context;
	private OnVolumeChangedListener myVolumeListener;
	private int width1;
	
	public View_Sound(Context c, int s) {
		super(c);
		this.context = c;
		this.width1 = s;
		if (width1 == 480) {
			// These fields are static, so this changes the bar of every View_Sound, and building
			// one with another width does not restore 46 and 8.
			num = 36;
			width = 9;
			WIDTH = width * num;
		}
		init();
	}

	public View_Sound(Context c, AttributeSet attrs) {
		super(c, attrs);
		this.context = c;
		init();
	}
	
	public void init(){
		bit_sound1 =BitmapFactory.decodeResource(context.getResources(), R.drawable.sound_line);
		bit_sound2 =BitmapFactory.decodeResource(context.getResources(), R.drawable.sound_line1);
		sound_width = bit_sound1.getWidth();
		sound_height = bit_sound1.getHeight();
		
	}
	public void setIndex(int index) {
		if(index > num){
			index = num;
		}else if(index < 0){
			index = 0;
		}
		this.index = num - index;
		// The listener must be set before any touch or setIndex call; it receives the number of
		// filled segments.
		myVolumeListener.setVolume(this.index);
		invalidate();
	}

	public void setOnVolumeChangeListener(OnVolumeChangedListener listener) {
		myVolumeListener = listener;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		int sec = num - index;
		for(int i = 0;i < index;i++){
			canvas.drawBitmap(bit_sound1, 
					new Rect(0,0,sound_width,sound_height), 
					new Rect(i * width,0,i * width + sound_width,sound_height), null);
		}
		for(int i = index;i < num;i++){
			canvas.drawBitmap(bit_sound2, 
					new Rect(0,0,sound_width,sound_height), 
					new Rect(i * width,0,i * width + sound_width,sound_height), null);
		}
		super.onDraw(canvas);
	}
	public interface OnVolumeChangedListener {
		void setVolume(int index);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// With 36 segments and WIDTH 324, x = 100 gives 100 * 36 / 324 = 11 after truncation, then
		// setIndex(25) and index 36 - 25 = 11.
		int temp = (int)(event.getX() * num / WIDTH);
		setIndex(num - temp);
		
		return true;
	}
	
}
