/*
 * Keeps decoded BitmapDrawables in memory, keyed by the hashed url strings ImageWorker stores, and
 * evicts the least recently used ones once their summed byte size passes the limit given to the
 * constructor. LruCache calls sizeOf and entryRemoved with untyped keys and values, and those cast
 * them and forward to the typed helpers below.
 */
package com.tellero.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

class ImageCache extends android.support.v4.util.LruCache {
    final ImageWorker imageWorker;

    ImageCache(ImageWorker worker, int maxSize) {
        super(maxSize);

        imageWorker = worker;
    }

    @Override
    protected int sizeOf(Object url, Object bitmap) {
        return getBitmapSize((String) url, (BitmapDrawable) bitmap);
    }

    /**
     * The cost of an entry is its pixel buffer, row stride times height: a 100x100 ARGB_8888
     * bitmap has 400 bytes per row, so it counts 40000 toward the limit.
     */
    protected int getBitmapSize(String url, BitmapDrawable bitmapDrawable) {
        LogUtil.log("ImageWorker", "sizeOf size = " + ImageWorker.memoryCache.size());
        int size = 0;

        if (bitmapDrawable != null) {
            Bitmap bitmap = bitmapDrawable.getBitmap();

            if (bitmap != null && !bitmap.isRecycled()) {
                LogUtil.log("ImageWorker", "bitmap size = " + bitmap.getRowBytes() * bitmap.getHeight());
            }

            size = bitmap.getRowBytes() * bitmap.getHeight();
        }

        return size;
    }

    @Override
    protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        onEntryEvicted(evicted, (String) key, (BitmapDrawable) oldValue, (BitmapDrawable) newValue);
    }

    protected void onEntryEvicted(boolean evicted, String key, BitmapDrawable oldValue,
            BitmapDrawable newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        LogUtil.log("ImageWorker", "entryRemoved size = " + ImageWorker.memoryCache.size());
    }
}
