package com.tellero.tabview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ViewPager that only passes through its two constructors, the attrs form serving XML inflation.
 */
public class TouchViewPager extends android.support.v4.view.ViewPager {

	public TouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchViewPager(Context context) {
		super(context);
	}

}
