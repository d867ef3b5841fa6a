/*
 * A TextView that stores its text size at construction, cut to whole pixels (22.5 px becomes 22),
 * beside a one-slot int array.
 */
package com.tellero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NumberTextView extends TextView {
	
	private int textSizePx;
	private int[] digits = new int[1];

	public NumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textSizePx = (int) getTextSize();
	}

	public NumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSizePx = (int) getTextSize();
	}
}
