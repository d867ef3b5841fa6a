/*
 * Notified with each loaded drawable and the task's extra data, or with the ImageView on
 * memory-cache hits.
 */
package com.tellero.util;

import android.graphics.drawable.BitmapDrawable;

public interface ImageLoadCallback {
    void onImageLoaded(BitmapDrawable drawable, Object data);
}
