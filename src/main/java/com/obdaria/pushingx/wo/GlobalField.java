/*
 * Holds seven color resource ids in one shared, mutable static array.
 */
package com.obdaria.pushingx.wo;

public class GlobalField {
	public static int[] year_bg_colors = new int[] { R.color.A, R.color.B,
			R.color.C, R.color.D, R.color.E, R.color.F, R.color.G };
	
}
