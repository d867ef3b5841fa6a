/*
 * Turns an item index into a pixel offset on the UI thread; both BannerScrollTask's ticks and
 * BannerScrollView's snaps go through it.
 */
package com.tellero.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Moves the banner to the item whose index is the message's what, and focuses its dot.
 */
class BannerHandler extends Handler {

    final ScrollBanner banner;

    BannerHandler(ScrollBanner banner) {
        super(Looper.getMainLooper());
        this.banner = banner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Set first so the next timer tick counts on from this item; item 2 at width 720 scrolls
        // to x 1440.
        banner.autoScrollIndex = msg.what;
        banner.scrollView.smoothScrollTo(msg.what * banner.bannerWidth, 0);
        banner.selectDot(msg.what);
    }
}
