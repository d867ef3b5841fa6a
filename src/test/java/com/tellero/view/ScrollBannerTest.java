/*
 * Drives a ScrollBanner inside a Robolectric activity through loading, one scroll step and a tap.
 * A recording BannerImageLoader writes every URL it is asked to load and every item it is asked to
 * open into the two lists. The tree is laid out at 480 by 800. Then one BannerScrollTask run, an
 * idled main looper and computeScroll must move the banner one page, and a tap must open the
 * second item.
 */
package com.tellero.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tellero.data.AppOrPluginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScrollBannerTest {

    /**
     * URLs handed to loadImage, in call order.
     */
    private final List<String> loaded = new ArrayList<String>();
    /**
     * Items handed to onItemClick; the tap at the end must add exactly one.
     */
    private final List<BannerItem> opened = new ArrayList<BannerItem>();

    /**
     * Measures and lays out the whole tree at exactly 480 by 800, so widths, heights and scroll
     * positions are set before the asserts read them.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** The dot at index shows a drawable that no other dot shows. */
    private static void assertDotFocused(ScrollBanner banner, int index) {
        Object focused = ((ImageView) banner.dotViews.get(index)).getDrawable();
        // Each other dot is compared only with the focused dot, by identity, and never with the
        // other unfocused dots.
        for (int i = 0; i < banner.dotViews.size(); i++) {
            if (i != index) {
                assertNotSame(focused, ((ImageView) banner.dotViews.get(i)).getDrawable());
            }
        }
    }

    @Test
    public void itemsShowAutoScrollMovesToTheNextWithItsDotAndATapOpensTheItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ScrollBanner banner = new ScrollBanner(activity);
        root.addView(banner, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        banner.setImageLoader(new BannerImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url) {
                loaded.add(url);
            }

            @Override
            public void onItemClick(BannerItem item) {
                opened.add(item);
            }
        });
        // The asserts below expect 480 by 178 after layout, not the 100 by 100 of the layout
        // params, so the size the banner measures to comes from this call.
        banner.setSize(480, -1);
        // The test moves the banner itself rather than waiting for the 5 s timer.
        banner.autoScrollTimer.cancel();
        List<BannerItem> items = new ArrayList<BannerItem>();
        for (int i = 0; i < 3; i++) {
            AppOrPluginInfo info = new AppOrPluginInfo();
            info.bannerurl = "http://127.0.0.1/files/banner" + i + ".png";
            items.add(new BannerItem(info));
        }
        banner.setItems(items);
        layout(root);

        // One load per item, in item order, so the third call carries banner2.
        assertEquals(3, loaded.size());
        assertEquals("http://127.0.0.1/files/banner2.png", loaded.get(2));
        assertEquals(480, banner.getWidth());
        assertEquals(178, banner.getHeight());
        assertEquals(480, banner.scrollView.getWidth());
        assertDotFocused(banner, 0);

        // One scroll step is run by hand. Idling the looper 2 s lets posted work and the scroll
        // animation time pass, and computeScroll then applies the position, which must be one page
        // width, 480.
        new BannerScrollTask(banner).run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        banner.scrollView.computeScroll();
        assertEquals(480, banner.scrollView.getScrollX());
        assertDotFocused(banner, 1);

        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, with no move between them, make a tap at
        // x 100 on the page now shown.
        banner.scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        banner.scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 50, 0));
        assertEquals(1, opened.size());
        // The opened item must be the very object passed to setItems for the second page.
        assertSame(items.get(1), opened.get(0));
    }
}
