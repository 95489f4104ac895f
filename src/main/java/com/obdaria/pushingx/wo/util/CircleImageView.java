/*
 * Draws the drawable as a disc instead of letting ImageView draw it. onDraw turns the drawable
 * into a bitmap and scales it through a BitmapShader so it covers the view's shorter side. It then
 * fills a circle with the picture and strokes a ring around it. Border width and colour are read
 * once, in the constructor.
 */
package com.obdaria.pushingx.wo.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obdaria.pushingx.wo.R;

/**
 * An ImageView that shows its picture cropped to a circle, with a ring of border_width in
 * border_color.
 */
public class CircleImageView extends ImageView {
	private int borderWidth;
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		// Both attributes are optional. With no width there is no ring; with no colour the ring is
		// opaque black.
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, 0xFF000000));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0) {
			return;
		}
		Bitmap bitmap;
		if (d instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) d).getBitmap();
		} else {
			// Any other drawable is rendered into a bitmap at its intrinsic size. The minimum of
			// 1x1 means a drawable reporting -1 still yields a bitmap.
			bitmap = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			d.setBounds(0, 0, c.getWidth(), c.getHeight());
			d.draw(c);
		}
		float size = Math.min(getWidth(), getHeight());
		// Scale the picture to cover the circle, centred.
		float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		m.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(m);
		bitmapPaint.setShader(shader);
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The picture's radius loses the whole border width. A 100-pixel view with a 6-pixel
		// border gives a radius of 44.
		canvas.drawCircle(cx, cy, size / 2 - borderWidth, bitmapPaint);
		if (borderWidth > 0) {
			// A stroke is centred on its path. Radius size/2 - borderWidth/2 (47 in that example)
			// puts the ring between 44 and 50, just inside the view's edge.
			canvas.drawCircle(cx, cy, size / 2 - borderWidth / 2f, borderPaint);
		}
	}
}
