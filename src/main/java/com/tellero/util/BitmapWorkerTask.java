package com.tellero.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tellero.R;

import java.lang.ref.WeakReference;

/**
 * The actual {@link AsyncTask} that will asynchronously process the image.
 */
final class BitmapWorkerTask extends AsyncTask {
    private int reqWidth, reqHeight;
    /**
     * Weak, so a pending task does not keep the view alive. It is null when the task is built
     * without a view.
     */
    final WeakReference imageViewReference;
    private final Object data;
    /**
     * Set in loadBitmap on the background thread; null until the task runs.
     */
    String url;
    final ImageWorker imageWorker;

    /**
     * Constructor of <code>BitmapWorkerTask</code>
     */
    public BitmapWorkerTask(ImageWorker worker, ImageView imageView, int reqWidth, int reqHeight,
            Object extra) {
        imageWorker = worker;

        if (imageView != null) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        } else {
            imageViewReference = null;
        }

        data = extra;

        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
    }

    /**
     * Return the ImageView that is associated with this task as long as the
     * ImageView's task still points to this task as well. Returns null
     * otherwise.
     */
    private ImageView getAttachedImageView() {
        if (imageViewReference == null) {
            return null;
        }

        final ImageView imageView = (ImageView) imageViewReference.get();
        final BitmapWorkerTask bitmapWorkerTask =
                ImageWorker.getBitmapWorkerTask(imageView);

        // A collected view, or a view since bound to another task, yields null, so stale results
        // are dropped.
        return (this == bitmapWorkerTask ? imageView : null);
    }

    private Object getData() {
        return data;
    }

    protected BitmapDrawable loadBitmap(String... params) {
        BitmapDrawable bitmap = null;
        // Wait here if work is paused and the task is not cancelled
        synchronized (imageWorker.pauseLock) {
            // Loops until resumed or cancelled. An interrupt is ignored and the condition is
            // checked again. onTaskCancelled notifies this lock.
            while (imageWorker.pauseWork && !isCancelled()) {
                try {
                    imageWorker.pauseLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }

        url = params[0];
        Bitmap tempBitmap = null;

        // If this task has not been cancelled and the "exit early" flag
        // is not set then fetch the bitmap
        if (tempBitmap == null && !isCancelled() && !imageWorker.exitTasksEarly) {
            tempBitmap = imageWorker.processBitmap(params[0], reqWidth, reqHeight);
        }

        // Recycle the bitmap if the task was cancelled and there is no memory cache;
        // otherwise wrap it and add it to the memory cache if that is enabled
        if (!imageWorker.memoryCacheEnabled && isCancelled()) {
            if (tempBitmap != null) {
                tempBitmap.recycle();
            }
        } else if (tempBitmap != null) {
            bitmap = new BitmapDrawable(imageWorker.resources, tempBitmap);

            if (imageWorker.memoryCacheEnabled && ImageWorker.memoryCache != null) {
                // Keyed like the disk file, by hashKeyForDisk(url).
                ImageWorker.memoryCache.put(imageWorker.hashKeyForDisk(url), bitmap);
            }
        }

        return bitmap;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadBitmap((String[]) params);
    }

    protected void onBitmapLoaded(BitmapDrawable value) {
        // if cancel was called on this task or the "exit early" flag is set then
        // we're done
        if (isCancelled() || imageWorker.exitTasksEarly) {
            value = null;
        }

        // Attach the bitmap to the ImageView if possible
        final ImageView imageView = getAttachedImageView();

        if (imageView != null) {
            String taskTag = String.valueOf(imageView.getTag(R.string.app_name));
            // Shown only while the view still wants this url.
            if (!TextUtils.isEmpty(taskTag) && taskTag.equals(url) && value != null) {
                imageWorker.fadeInDrawable(imageView, value);
            }

            // Clearing the task tag lets a later request for the same url load again instead of
            // treating this finished task as still loading.
            imageView.setTag(R.string.imageworker_tag, null);
        }

        if (imageWorker.imageLoadCallback != null && value != null) {
            try {
                // data is the extra given at construction, which is null from loadImage.
                imageWorker.imageLoadCallback.onImageLoaded(value, getData());
            } catch (Exception e) {

            }
        }

        if (imageViewReference != null) {
            // Releases the view once done.
            imageViewReference.clear();
        }
    }

    @Override
    protected void onPostExecute(Object value) {
        onBitmapLoaded((BitmapDrawable) value);
    }

    @Override
    protected void onCancelled(Object value) {
        onTaskCancelled((BitmapDrawable) value);
    }

    protected void onTaskCancelled(BitmapDrawable value) {
        super.onCancelled(value);
        synchronized (imageWorker.pauseLock) {
            // Wakes every task waiting on the pause lock. Each checks its condition again, and
            // cancelled ones leave the loop.
            imageWorker.pauseLock.notifyAll();
        }

        if (imageViewReference != null) {
            imageViewReference.clear();
        }
    }
}
