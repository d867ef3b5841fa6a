/*
 * Copies info.bannerurl once at construction, so info must not be null and later URL changes are
 * not seen.
 */
package com.tellero.view;

import com.tellero.data.AppOrPluginInfo;

/**
 * One banner entry: the image to show and the app or helper it opens.
 */
public class BannerItem {

    public String imageUrl;
    public AppOrPluginInfo info;

    public BannerItem(AppOrPluginInfo info) {
        this.info = info;
        this.imageUrl = info.bannerurl;
    }
}
