/*
 * Extends HorizontalScrollView with touch handling tied to ScrollBanner's shared fields. A finger
 * down sets banner.paused so BannerScrollTask skips its ticks, and lifting the finger clears it.
 * On release the nearest item index goes to banner.scrollHandler, so the scroll and
 * autoScrollIndex are updated in one place on the main looper.
 */
package com.tellero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

/**
 * The banner's row of images, one banner wide. A drag snaps to the nearest item when the finger
 * lifts, and a tap reports the item under it to the loader.
 */
class BannerScrollView extends HorizontalScrollView {

    final ScrollBanner banner;
    final BannerImageLoader imageLoader;
    private final int touchSlop;
    private float downX;

    BannerScrollView(ScrollBanner banner, Context context, AttributeSet attrs,
            BannerImageLoader imageLoader) {
        super(context, attrs);
        this.banner = banner;
        this.imageLoader = imageLoader;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so normal drag scrolling still happens; its result is returned
        // unchanged.
        boolean handled = super.onTouchEvent(event);
        int width = banner.bannerWidth;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            banner.paused = true;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            banner.paused = false;
            // Nothing to snap to before the banner has a width or items; paused has already been
            // cleared.
            if (width <= 0 || banner.items == null) {
                break;
            }
            // A tap is an UP whose x moved less than the touch slop; CANCEL never counts as one.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && Math.abs(event.getX() - downX) < touchSlop) {
                // Adding scrollX turns the screen x into a content x: scrollX 720, x 300 and width
                // 720 give 1020 / 720 = item 1.
                int index = (int) (getScrollX() + event.getX()) / width;
                if (imageLoader != null && index < banner.items.size()) {
                    imageLoader.onItemClick((BannerItem) banner.items.get(index));
                }
            }
            // Rounds to the nearest item: with width 720, scrollX 1000 gives 1360 / 720 = 1 and
            // scrollX 1100 gives 2. Taps and CANCEL snap too.
            banner.scrollHandler.sendEmptyMessage((getScrollX() + width / 2) / width);
            break;
        }
        return handled;
    }

    /**
     * No free fling: the snap on release picks the item.
     */
    @Override
    public void fling(int velocityX) {
    }
}
