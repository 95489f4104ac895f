/*
 * Shrinks each child by its distance from the centre. The constructor turns on static
 * transformations, and the gallery then asks for each child's matrix every time it draws.
 */
package com.obdaria.pushingx.wo.activity.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A cover-flow gallery: the covers away from the centre are drawn smaller.
 */
public class GalleryFlow extends Gallery {

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int centre = getWidth() / 2;
		int childCentre = child.getLeft() + child.getWidth() / 2;
		// offset is 0 at the centre and 1 at half the width away or more. For a 480-wide gallery,
		// a child centred at 360 has offset 120/240 = 0.5 and scale 0.85. A zero width skips the
		// division.
		float offset = centre == 0 ? 0 : Math.min(1f, Math.abs(childCentre - centre) / (float) centre);
		float scale = 1f - 0.3f * offset;
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix m = t.getMatrix();
		// Scaling about the child's own centre keeps it centred in its slot. The smallest scale is
		// 0.7.
		m.setScale(scale, scale, child.getWidth() / 2f, child.getHeight() / 2f);
		return true;
	}
}
