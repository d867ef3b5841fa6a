/*
 * Tests PullToRefreshListView's touch handling with a three-row list in a plain activity, while a
 * listener counts refreshes and load-more calls. The checks cover several cases. A pull past the
 * header refreshes once until onRefreshComplete, and a short pull does nothing. The refresh switch
 * turns pulls off. Reaching the last row loads more only when load more is enabled and no load is
 * already running.
 */
package com.tellero.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	private PullToRefreshListView list;
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new PullToRefreshListView(activity, null);
		activity.setContentView(list);
		List<String> rows = new ArrayList<String>();
		rows.add("甲");
		rows.add("乙");
		rows.add("丙");
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		list.setOnRefreshListener(new RefreshListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		layout();
	}

	/**
	 * The list has no real window in the test, so it is measured and laid out by hand at 480 by
	 * 800.
	 */
	private void layout() {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	/** Drags a finger from y = from to y = to over the list, in steps, then lifts it. */
	private void drag(int from, int to) {
		// Laid out first and after every move, so the next event sees the header's new height and
		// the rows' new positions.
		layout();
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, from, 0));
		// Ten equal steps; from 100 to 500 each move adds 40 pixels.
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
					200, from + (to - from) * i / 10, 0));
			layout();
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, 200, to, 0));
		// Runs what the release queued on the main looper before the counts are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void headerIsRowZeroAndAPullPastTheHeaderRefreshes() {
		// Three rows give a count of five; the header is row 0, so 甲 sits at position 1.
		assertEquals(5, list.getCount());
		assertEquals("甲", list.getItemAtPosition(1));

		drag(100, 500);
		assertEquals(1, refreshes);
		// The list is short and load more is on, but a pull that refreshes loads nothing more.
		assertEquals(0, loads);

		// While refreshing, another pull does nothing.
		drag(100, 500);
		assertEquals(1, refreshes);

		list.onRefreshComplete();
		// A 50-pixel pull does not reach past the header and is no refresh.
		drag(100, 150);
		assertEquals(1, refreshes);
		drag(100, 500);
		assertEquals(2, refreshes);

		list.onRefreshComplete();
		list.setRefreshEnabled(false);
		drag(100, 500);
		assertEquals(2, refreshes);
	}

	@Test
	public void scrollingToTheLastRowLoadsMoreOnlyWhenEnabledAndNotLoading() {
		// Dragging up from 100 to 20 scrolls the short list to its end, which asks for more.
		drag(100, 20);
		assertEquals(1, loads);

		// Still loading: no second request until the load completes.
		drag(100, 20);
		assertEquals(1, loads);

		list.setLoadMoreEnabled(false);
		drag(100, 20);
		assertEquals(1, loads);

		// No load-complete call comes in between, yet this drag loads again, so turning load more
		// off and on lets a new load start.
		list.setLoadMoreEnabled(true);
		drag(100, 20);
		assertEquals(2, loads);
	}
}
