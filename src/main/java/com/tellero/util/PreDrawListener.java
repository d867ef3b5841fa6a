/*
 * Defers an image load until its ImageView is about to draw, when layout has given it a real size;
 * ImageWorker registers it when the requested width or height is not positive.
 */
package com.tellero.util;

import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final ImageView imageView;
    private final String url;
    private final Drawable placeholder;
    final ImageWorker imageWorker;

    PreDrawListener(ImageWorker worker, ImageView view, String url, Drawable placeholder) {
        imageWorker = worker;
        this.imageView = view;
        this.url = url;
        this.placeholder = placeholder;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first makes the load start once rather than on every later frame.
        imageView.getViewTreeObserver().removeOnPreDrawListener(this);

        imageWorker.loadImageInternal(url, placeholder, imageView, imageView.getWidth(),
                imageView.getHeight(), null);

        return true;
    }
}
