/*
 * setViewPager stores the pager and builds one equal-width item per adapter page. A pager must be
 * set before notifyDataSetChanged runs, because that method reads viewPager straight away.
 */
package com.tellero.tabview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row of tab labels for a ViewPager: one TabIndicatorItem per page, titled from the adapter's
 * page titles. Tapping an item turns the pager to its page.
 */
public class TabPageIndicator extends LinearLayout {
	ViewPager viewPager;
	OnTabSelectedListener tabSelectedListener;
	TabTouchCallback touchCallback;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the items from the pager's current adapter and marks the current page.
	 */
	public void notifyDataSetChanged() {
		// Clearing first keeps a rebuild from adding a second set of items.
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// A pager without an adapter leaves the row empty.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			TabIndicatorItem item = new TabIndicatorItem(this, getContext());
			item.index = i;
			item.setLabelText(adapter.getPageTitle(i));
			item.setOnClickListener(new TabClickListener(this));
			// A width of 0 with weight 1 splits the row evenly, so four pages get a quarter each.
			addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		setCurrentItem(viewPager.getCurrentItem());
	}

	/**
	 * Selects only the child at index; an out-of-range index leaves none selected.
	 */
	public void setCurrentItem(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}
}
