package com.tellero.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tellero.AppConfig;
import com.tellero.HHAssitantApp;
import com.tellero.R;

import java.io.File;

/**
 * This class wraps up completing some arbitrary long running work when loading a bitmap to an
 * ImageView. It handles things like using a memory and disk cache, running the work in a background
 * thread and setting a placeholder image.
 */
public class ImageWorker {
    /**
     * A lazily created shared instance; see getInstance.
     */
    private static ImageWorker instance = null;
    private boolean diskCacheDisabled = false;
    private boolean fadeEnabled = false;

    boolean memoryCacheEnabled;
    /**
     * Static, so every ImageWorker shares one memory cache. Only the first instance built with the
     * memory cache enabled creates it, and its size is fixed then.
     */
    static android.support.v4.util.LruCache memoryCache;

    /**
     * When set, tasks skip fetching and drop their result. pauseWork holds tasks in loadBitmap
     * until pauseLock is notified.
     */
    boolean exitTasksEarly = false;
    protected boolean pauseWork = false;
    final Object pauseLock = new Object();
    private String cacheDir;
    protected Resources resources;

    /**
     * Called after a bitmap is shown, whether from the memory cache or a finished task. Exceptions
     * it throws are ignored.
     */
    ImageLoadCallback imageLoadCallback;

    /**
     * Creates a new instance of {@link ImageWorker}.
     */
    public ImageWorker(Context context, String cacheDir, boolean memoryCacheEnabled) {
        this.cacheDir = cacheDir;
        this.memoryCacheEnabled = memoryCacheEnabled;
        if (TextUtils.isEmpty(this.cacheDir)) {
            this.cacheDir = AppConfig.PHOTO_DIR;
        }

        File f = new File(this.cacheDir);

        if (!f.exists()) {
            f.mkdirs();
        }

        resources = context.getResources();

        // Created once per process; later instances reuse the existing cache.
        if (memoryCache == null && memoryCacheEnabled) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int memClass = am.getMemoryClass();
            // A quarter of the app's memory class, in bytes. A memory class of 64 gives
            // 1024*1024*64/4 = 16777216.
            int cacheSize = 1024 * 1024 * memClass / 4;

            LogUtil.log("ImageWorker", "mImageCache cacheSize = " + cacheSize);

            memoryCache = new ImageCache(this, cacheSize);
        }
    }

    /**
     * Default worker using AppConfig.PHOTO_DIR and the memory cache. Synchronized so that only one
     * is ever created.
     */
    public static synchronized ImageWorker getInstance() {
        if (instance == null) {
            instance = new ImageWorker(HHAssitantApp.getInstance().getApplicationContext(),
                    null, true);
        }

        return instance;
    }

    /**
     * Returns the cache key for the given url: its hash code as a string, or an empty string for null.
     */
    String hashKeyForDisk(String key) {
        // String.hashCode can be negative and can collide. A key may start with "-", and urls with
        // equal hash codes share one file and one cache entry.
        return key == null ? "" : String.valueOf(key.hashCode());
    }

    /**
     * Cancels any pending work attached to the provided ImageView.
     */
    public static void cancelWork(ImageView imageView) {
        // Read the task before clearing the tags, because the lookup goes through the tag.
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        // Clearing both tags detaches the view. A late result from the old task no longer finds
        // itself attached and no longer matches the url.
        imageView.setTag(R.string.imageworker_tag, null);
        imageView.setTag(R.string.app_name, null);

        if (bitmapWorkerTask != null) {
            bitmapWorkerTask.cancel(true);
            // The task can no longer reach this view.
            bitmapWorkerTask.imageViewReference.clear();
        }
    }

    void fadeInDrawable(ImageView imageView, Drawable drawable) {
        // Transition drawable with a transparent drawable and the final drawable
        if (fadeEnabled) {
            final Drawable transparentDrawable = new ColorDrawable(android.R.color.transparent);

            final TransitionDrawable td =
                    new TransitionDrawable(new Drawable[] { transparentDrawable, drawable });

            imageView.setImageDrawable(td);
            // Crossfades from transparent to the image over 200 ms.
            td.startTransition(200);
        } else {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Starts a background task for the data unless the ImageView is already loading it.
     */
    final void loadImageInternal(String data, Drawable loadingDrawable, ImageView imageView,
            int reqWidth, int reqHeight, Object extra) {
        if (cancelPotentialWork(data, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(this, imageView, reqWidth, reqHeight,
                    extra);

            if (imageView != null) {
                // Set before execute so that getAttachedImageView and cancelPotentialWork find
                // this task.
                imageView.setTag(R.string.imageworker_tag, task);
            }

            task.executeOnExecutor(AsyncTask.TASK_EXECUTOR, new String[] { data });
        }
    }

    /**
     * Cancels the work attached to the ImageView unless it already loads the same data.
     * Returns false only when that same data is already being loaded.
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        // Also true when no task is attached or the view is null.
        boolean cancelled = true;
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            // url is assigned only once the task runs in the background. A queued task still has
            // null here and is always replaced, even for the same data.
            final Object bitmapData = bitmapWorkerTask.url;

            if (bitmapData == null || !bitmapData.equals(data)) {
                // the url tag is loadImage's: the task that replaces this one still shows it
                bitmapWorkerTask.cancel(true);
                imageView.setTag(R.string.imageworker_tag, null);
            } else {
                cancelled = false;
            }
        }

        return cancelled;
    }

    /**
     * @param imageView The imageview associated with the task.
     * @return The bitmap worker task that is currently associated with the imageview.
     */
    static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Object bitmapWorkerTask = imageView.getTag(R.string.imageworker_tag);

            // Any other tag value, including null, counts as no task.
            if (bitmapWorkerTask instanceof BitmapWorkerTask) {
                return (BitmapWorkerTask) bitmapWorkerTask;
            }
        }

        return null;
    }

    /**
     * Returns the bitmap for the url from the disk cache, downloading it there first when the
     * sd card is available, otherwise decoding it straight from the url.
     */
    protected Bitmap processBitmap(String url, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;

        // For example, cacheDir/-12345 for a url whose hash code is -12345.
        String fullPath = cacheDir + File.separator + hashKeyForDisk(url);

        // Sampled decoding needs both requested sizes. A zero size, as from a view not yet laid
        // out, decodes at full size.
        if (!diskCacheDisabled && reqWidth != 0 && reqHeight != 0) {
            bitmap = BitmapUtil.decodeSampledFile(fullPath, reqWidth, reqHeight);
        } else {
            bitmap = BitmapUtil.decodeFile(fullPath);
        }

        if (bitmap == null) {
            try {
                if (SdCardUtil.isSdCardAvailable()) { // load image to sdcard
                    int status = CommonUtil.downloadFile(url, fullPath);
                    // A 404 yields the bundled default picture instead of null.
                    if (status == 404) {
                        bitmap = BitmapUtil.drawableToBitmap(resources
                                .getDrawable(R.drawable.desdefaultpic));
                    } else if (status == 0) {
                        bitmap = null;
                    } else {
                        // Any other status decodes the downloaded file. A failed decode here stays
                        // null, with no default picture.
                        if (!diskCacheDisabled && reqWidth != 0 && reqHeight != 0) {
                            bitmap = BitmapUtil.decodeSampledFile(fullPath, reqWidth, reqHeight);
                        } else {
                            bitmap = BitmapUtil.decodeFile(fullPath);
                        }
                    }
                } else { // load image to memory
                    // Without an sd card nothing is written to disk, and a failed decode falls
                    // back to the default picture.
                    if (reqWidth != 0 && reqHeight != 0) {
                        bitmap = BitmapUtil.decodeSampledUrl(url, reqWidth, reqHeight);
                    } else {
                        bitmap = BitmapUtil.decodeUrl(url);
                    }

                    if (bitmap == null) {
                        bitmap = BitmapUtil.drawableToBitmap(resources
                                .getDrawable(R.drawable.desdefaultpic));
                    }
                }
            } catch (Exception e) {
                // Any exception leaves whatever bitmap was set so far, usually null.
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    public void loadImageResource(String url, int resId, ImageView imageView) {
        // Shows the resource resId as the placeholder.
        loadImage(url, resources.getDrawable(resId), imageView);
    }

    /**
     * Load an image specified by the url into an ImageView, showing the given drawable
     * until it is ready. Does nothing for a null ImageView.
     *
     * @param url
     * @param someDrawable The placeholder drawable to display.
     * @param imageView    The ImageView to bind the specified image to.
     */
    public void loadImage(String url, Drawable someDrawable, ImageView imageView) {
        if (imageView != null) {
            // Uses the view's current size. Before layout this is 0, which defers loading to a
            // PreDrawListener.
            loadImage(url, someDrawable, imageView, imageView.getWidth(), imageView.getHeight());
        }
    }

    public void loadImage(String url, Drawable someDrawable, ImageView imageView, int reqWidth,
            int reqHeight) {
        // An empty url only shows the placeholder; no task is started or cancelled.
        if (TextUtils.isEmpty(url)) {
            if (imageView != null && someDrawable != null) {
                imageView.setImageDrawable(someDrawable);
            }

            return;
        }

        // This tag holds the url last requested for the view. String.valueOf turns a missing tag
        // into "null".
        String taskTag = String.valueOf(imageView.getTag(R.string.app_name));
        if (TextUtils.isEmpty(taskTag) || !taskTag.equals(url)) {
            // A different url: drop the task and url the view had.
            cancelWork(imageView);
        } else {
            final BitmapWorkerTask workTask = getBitmapWorkerTask(imageView);

            // The same url is already loading, so keep that task and only reset the placeholder.
            if (workTask != null && !workTask.isCancelled()) {
                imageView.setImageDrawable(someDrawable);
                return;
            }
        }

        BitmapDrawable cacheFile = null;

        if (memoryCache != null && memoryCacheEnabled) {
            // Keyed by the url's hash, the same as the disk file name.
            cacheFile = (BitmapDrawable) memoryCache.get(hashKeyForDisk(url));
        }

        if (cacheFile != null) { // load image from memcache
            imageView.setImageDrawable(cacheFile);

            try {
                if (imageLoadCallback != null) {
                    // On a memory-cache hit the callback receives the ImageView as data. Results
                    // from a task pass the task's extra instead.
                    imageLoadCallback.onImageLoaded(cacheFile, imageView);
                }
            } catch (Exception e) {

            }
        } else { // load image from disk cache or internet url
            imageView.setImageDrawable(someDrawable);
            // Set before the task starts; onBitmapLoaded shows the result only while this tag
            // still equals the url.
            imageView.setTag(R.string.app_name, url);

            // Both sizes must be positive to start at once.
            if (reqWidth > 0 && reqHeight > 0) {
                loadImageInternal(url, someDrawable, imageView, reqWidth, reqHeight, null);
            } else {
                // wait until the view is laid out to know its size
                imageView.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(
                        ImageWorker.this, imageView, url, someDrawable));
            }
        }
    }
}
