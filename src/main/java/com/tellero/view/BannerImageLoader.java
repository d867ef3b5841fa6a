/*
 * BannerScrollView calls onItemClick for a tap that moved less than the touch slop.
 */
package com.tellero.view;

import android.widget.ImageView;

/**
 * Supplied by the banner's owner: loads each image and opens a tapped item.
 */
public interface BannerImageLoader {

    public void loadImage(ImageView imageView, String url);

    public void onItemClick(BannerItem item);
}
