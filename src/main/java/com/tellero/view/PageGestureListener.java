/*
 * Works out the page nearest the current scroll and asks PageGroup to scroll one page on from it.
 */
package com.tellero.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A mostly horizontal fling moves the group one page: a leftward fling to the next page, a
 * rightward one to the previous page.
 */
class PageGestureListener extends GestureDetector.SimpleOnGestureListener {

    final PageGroup group;

    PageGestureListener(PageGroup group) {
        this.group = group;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int width = group.getWidth();
        // A zero width would divide by zero; returning false leaves mostly vertical flings
        // unconsumed.
        if (width <= 0 || Math.abs(velocityX) <= Math.abs(velocityY)) {
            return false;
        }
        // Nearest page: width 1080 and scrollX 1200 give (1200 + 540) / 1080 = 1, so a leftward
        // fling targets page 2. The target is not clamped here and can be -1 on the first page.
        int page = (group.getScrollX() + width / 2) / width;
        group.smoothScrollToPage(velocityX < 0 ? page + 1 : page - 1);
        return true;
    }
}
