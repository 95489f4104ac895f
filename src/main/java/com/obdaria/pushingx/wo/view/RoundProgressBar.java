/*
 * setProgress stores a clamped value and asks for a redraw. onDraw paints a grey track, an arc for
 * the progress and the percentage, all sized from the view.
 */
package com.obdaria.pushingx.wo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress (0..100) and shows it in percent in the middle.
 */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		// postInvalidate lets this be called from a thread other than the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth() / 12f;
		// The stroke is a twelfth of the width. A 120-pixel view gets a 10-pixel stroke on radius
		// 50, so the stroke reaches 55, inside the edge.
		float r = Math.min(getWidth(), getHeight()) / 2f - width;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(Color.rgb(0xE6, 0x4A, 0x19));
		// The arc starts at -90 degrees, the top, and sweeps clockwise; a progress of 25 sweeps 90
		// degrees.
		canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), -90, 360f * progress / 100, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setTextSize(r / 2);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(progress + "%", cx, cy + r / 6, paint);
	}
}
