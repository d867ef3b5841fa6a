/*
 * Tests PageGroup's fling handling with three child pages in a 480 by 800 layout and a listener
 * that records selected pages. The checks are these. A mostly vertical stroke turns no page, and a
 * leftward one selects the next page. A child that calls requestDisallowInterceptTouchEvent during
 * a move keeps the stroke for itself, so no page turns.
 */
package com.tellero.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tellero.callback2.PageChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageGroupTest {

    private final List<Integer> selected = new ArrayList<Integer>();

    /** Sends a quick stroke from (x0, y0) to (x1, y1), as a flick of the finger. */
    private static void fling(PageGroup group, int x0, int y0, int x1, int y1) {
        // Moves 10 ms apart and the up at 50 ms keep the stroke fast enough to count as a fling.
        long t = SystemClock.uptimeMillis();
        group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            // Each step covers a quarter of the way; x from 400 to 100 goes 325, 250, 175, 100.
            group.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void aSidewaysFlingTurnsOnePageUnlessAChildScrolls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageGroup group = new PageGroup(activity);
        group.addView(new View(activity));
        // This page scrolls itself once the finger has moved, as a list or the banner does.
        group.addView(new View(activity) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
        });
        group.addView(new View(activity));
        group.setPageListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                selected.add(index);
            }

            @Override
            public void switchTab(int index) {
            }

            @Override
            public void onPageReset(int index) {
            }
        });
        activity.setContentView(group);
        group.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 480, 800);

        // A vertical fling turns nothing; a leftward one shows the next page.
        fling(group, 240, 600, 250, 200);
        assertEquals(0, selected.size());
        // x moves 300 to the left with 10 down, which selects page 1.
        fling(group, 400, 300, 100, 310);
        assertEquals(1, selected.size());
        assertEquals(1, selected.get(0).intValue());

        // On page 1 the child takes the drag, so the fling is its own.
        group.scrollTo(480, 0);
        // The same leftward fling now goes to the child, so no new page is selected.
        fling(group, 400, 300, 100, 310);
        assertEquals(1, selected.size());
    }
}
