/*
 * Draws a horizontal volume bar of num segments from two bitmaps and turns a touch into a level. A
 * touch's x position becomes a segment count. setIndex clamps it, stores it as index, reports it
 * to the listener and redraws. onDraw fills the first index segments with one bitmap and the rest
 * with the other. Sizes and counts are static, so all instances share them.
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
public class ViewSound extends View {
	private int index = 5;
	private Bitmap bit_sound1;
	private Bitmap bit_sound2;
	public static int sound_width;
	public static int sound_height;
	public static int num = 16;  //最多个数
	public static int width = 8;  //每个长度
	/**
	 * Total bar width in pixels, 8 * 16 = 128, computed once when the class loads.
	 */
	public static int WIDTH = width * num;
	private Context context;
	private OnVolumeChangedListener myVolumeListener;
	
	
	public ViewSound(Context c) {
		super(c);
		this.context = c;
		init();
	}

	public ViewSound(Context c, AttributeSet attrs) {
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
		// The listener is called without a null check, so setOnVolumeChangeListener must run
		// before any touch or setIndex call; it receives the number of filled segments.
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
		
		// For x = 40: 40 * 16 / 128 = 5, setIndex(11) stores 16 - 11 = 5, so the five segments
		// left of the touch fill. For x = 200: temp 25, setIndex(-9) clamps to 0, and all 16
		// segments fill.
		int temp = (int)(event.getX() * num / WIDTH);
		setIndex(num - temp);
		
		return true;
	}
	
}
