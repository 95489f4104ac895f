/*
 * Reads a picture from a content Uri, cuts out its centred square and scales it down to at most
 * SIZE pixels a side. It optionally masks the result to a circle, then writes it to outPath. Any
 * failure along the way returns null instead of throwing.
 */
package com.obdaria.pushingx.wo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops a picture to its centre square (a circle if asked), at most SIZE pixels a side, into a
 * file; path is the folder for the camera's and the cropped pictures.
 */
public class CropUtil {
	private static final int SIZE = 280;
	private static CropUtil instance;
	/**
	 * Not used by makeTempFile, which writes wherever outPath points.
	 */
	public String path = Environment.getExternalStorageDirectory().getPath() + "/womagazine/photo/";

	public static synchronized CropUtil getInstance() {
		if (instance == null) {
			instance = new CropUtil();
		}
		return instance;
	}

	/** Returns the written file, or null when the picture can't be read or written. */
	public File makeTempFile(Context context, Uri uri, String outPath, boolean isCircular) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			Bitmap src = BitmapFactory.decodeStream(in);
			in.close();
			if (src == null) {
				return null;
			}
			int side = Math.min(src.getWidth(), src.getHeight());
			// Cuts the centred square. A 400x300 picture gives side 300, starting at x 50, y 0.
			Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
			// This step only ever shrinks. A 300 side becomes 280; a 200 side stays 200.
			Bitmap out = Bitmap.createScaledBitmap(square, Math.min(side, SIZE), Math.min(side, SIZE), true);
			if (isCircular) {
				Bitmap round = Bitmap.createBitmap(out.getWidth(), out.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(round);
				Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
				c.drawCircle(out.getWidth() / 2f, out.getHeight() / 2f, out.getWidth() / 2f, p);
				// SRC_IN keeps the picture's pixels only where the circle was drawn, so everything
				// outside stays transparent.
				p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				c.drawBitmap(out, 0, 0, p);
				out = round;
			}
			File file = new File(outPath);
			file.getParentFile().mkdirs();
			FileOutputStream os = new FileOutputStream(file);
			// PNG keeps the circle's transparent corners, which JPEG has no alpha for. PNG ignores
			// the quality value of 90.
			out.compress(isCircular ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
			os.close();
			return file;
		} catch (Exception e) {
			return null;
		}
	}
}
