/*
 * Moves the indicator's ViewPager to the tapped tab and, if that tab was already current, also
 * notifies the tab-selected listener.
 */
package com.tellero.tabview;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final TabPageIndicator indicator;

    TabClickListener(TabPageIndicator indicator) {
        super();
        this.indicator = indicator;
    }

    @Override
    public void onClick(View v) {
        // The cast assumes this listener is attached only to TabIndicatorItem views.
        final TabIndicatorItem item = (TabIndicatorItem) v;
        final int oldSelected = this.indicator.viewPager.getCurrentItem();
        final int newSelected = item.getIndex();
        this.indicator.viewPager.setCurrentItem(newSelected);
        // oldSelected is read before setCurrentItem, so equality means a re-tap: with page 2
        // current, tapping tab 2 sends 2 to the listener.
        if (oldSelected == newSelected && this.indicator.tabSelectedListener != null) {
            this.indicator.tabSelectedListener.onTabSelected(newSelected);
        }
    }
}
