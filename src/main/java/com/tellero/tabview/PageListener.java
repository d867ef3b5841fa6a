package com.tellero.tabview;

import android.support.v4.view.ViewPager;

/**
 * Declares no members of its own beyond those of ViewPager.OnPageChangeListener.
 */
public interface PageListener extends ViewPager.OnPageChangeListener {

	
}
