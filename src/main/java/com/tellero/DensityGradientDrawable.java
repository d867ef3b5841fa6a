/*
 * Turns four per-corner radii in dp into the eight pixel values GradientDrawable expects, using
 * the density of the activity it was built with.
 */
package com.tellero;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;

/**
 * A GradientDrawable whose corner radii are given in dp, one per corner (top-left, top-right,
 * bottom-right, bottom-left).
 */
class DensityGradientDrawable extends GradientDrawable {

	private final float density;
	DensityGradientDrawable(Activity activity) {
		density = activity.getResources().getDisplayMetrics().density;
	}

	@Override
	public void setCornerRadii(float[] radii) {
		float[] pixels = new float[8];
		for (int i = 0; i < pixels.length; i++) {
			// Each corner fills an x,y pair, so i/2 maps indices 0 and 1 to corner 0, 2 and 3 to
			// corner 1, and so on. With density 2, {4,0,0,0} becomes {8,8,0,0,0,0,0,0}. radii
			// needs at least four entries.
			pixels[i] = radii[i / 2] * density;
		}
		super.setCornerRadii(pixels);
	}

}
