/*
 * A TextView that adds only a protected checked flag, false at construction, for subclasses and
 * same-package code to use.
 */
package com.tellero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CheckBoxView extends TextView {

	protected boolean checked = false;

	public CheckBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckBoxView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
