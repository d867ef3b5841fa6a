/*
 * Reads the banner's shared flags without locking and leaves every view change to the handler on
 * the main looper.
 */
package com.tellero.view;

import java.util.TimerTask;

/**
 * Runs on the banner's timer thread and asks the banner's handler for the next item.
 */
class BannerScrollTask extends TimerTask {

    final ScrollBanner banner;

    BannerScrollTask(ScrollBanner banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        // attached is false while detached or with a single item; paused while a finger is down.
        if (banner.autoScrollEnabled && banner.attached && !banner.paused && banner.itemCount > 1) {
            // Wraps to the first item after the last: with 3 items, index 2 gives 0. The itemCount
            // check above also keeps the modulo away from zero.
            banner.scrollHandler.sendEmptyMessage((banner.autoScrollIndex + 1) % banner.itemCount);
        }
    }
}
