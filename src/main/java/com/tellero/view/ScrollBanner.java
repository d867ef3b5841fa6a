/*
 * An image banner that scrolls itself. setSize turns the size into pixels and builds a scroll view
 * one banner wide holding a row of images, a row of dots over its bottom edge, and a Timer running
 * scrollTask every 5 s. setItems adds one image and one dot per BannerItem and loads each image
 * through the BannerImageLoader. setImageLoader must come before setSize, which hands the loader
 * to the scroll view, and setSize must come before setItems, which fills the containers setSize
 * builds. Detaching cancels the timer and releases the images, dots and lists.
 */
package com.tellero.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.tellero.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScrollBanner extends FrameLayout {

    BannerImageLoader imageLoader;
    private Drawable unfocusedDot, focusedDot;
    // 轮换指示图标容器
    private LinearLayout indicatorContainer;
    // 图片容器
    private LinearLayout bannerContainer;
    // scrover容器
    BannerScrollView scrollView;
    // 滚动
    Scroller scroller;
    // 图片视图 -
    List imageViews = new ArrayList();
    /**
     * One entry per added image, in the same order as imageViews and dotViews.
     */
    List items = new ArrayList();
    // 点视视图 -
    List dotViews = new ArrayList();
    // 上下文
    Context context;
    // 当前横向滚动视图的X位置
    int currentPosition = 0;
    private int lastSelectedDot = -1;//记住上次点的位置
    int bannerWidth ;
    int autoScrollIndex;
    boolean autoScrollEnabled = true;
    private int bannerHeight;
    /**
     * Counts the added items; the image row is bannerWidth times this wide.
     */
    int itemCount = 0;
    /**
     * Set on attach and when the banner is shown with more than one item; cleared on detach, when
     * hidden, or when one item or none is shown.
     */
    boolean attached = true;
    boolean paused = false;
    boolean running = false;
    private int scrollOffset = 0;
    /**
     * initViews makes this timer, whose thread starts with it, and schedules scrollTask on it. A
     * TimerTask can be scheduled only once, so a second setSize, or one after stopBanner, throws
     * IllegalStateException.
     */
    Timer autoScrollTimer;

    private TimerTask scrollTask = new BannerScrollTask(this);

    public ScrollBanner(Context context) {
        this(context,  null);
    }

    public ScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ScrollBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private int dipToPx(Context context, float pressedPx) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Rounds to the nearest pixel: 4 dp at density 1.5 is 6.5, which becomes 6.
        return (int) (pressedPx*dm.density+0.5f);
    }

    void selectDot(int n){
        // Does nothing before setSize or after releaseResources, while the dot drawables are null,
        // and for an index outside the dots.
        if (unfocusedDot==null || focusedDot==null){
            return;
        }
        int c = 0;
        if (dotViews!=null){
            c = dotViews.size();
        }
        if (n>=c || n<0){
            return;
        }
        if (c>0){
            for (int i=0; i<c; i++){
                ((ImageView)dotViews.get(i)).setImageDrawable(unfocusedDot);
            }
            ((ImageView)dotViews.get(n)).setImageDrawable(focusedDot);
        }
    }

    Handler scrollHandler = new BannerHandler(this);

    /**
     * 添加一个item到scrollView
     */
    private void addItem(BannerItem item) {
        // After releaseResources the lists are null, so items added then are ignored;
        // bannerContainer must already exist, so setSize comes first.
        if (imageViews == null || dotViews == null || this.context == null
                || item == null) {
            return;
        }
        itemCount++;
        // 计算容器的实际宽度
        bannerContainer.getLayoutParams().width = bannerWidth * itemCount;
        // 加入到信息列表
        items.add(item);
        // 将图片加入bannerContainer
        final ImageView imageView = new ImageView(this.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                bannerWidth, bannerHeight);
        bannerContainer.addView(imageView, params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageViews.add(imageView);
        // Without a loader the image view stays empty.
        if (imageLoader != null) {
            imageLoader.loadImage(imageView, item.imageUrl);
        }
        // 添加点状指示图标
        ImageView dotImageView = new ImageView(this.context);
        dotImageView.setImageDrawable(unfocusedDot);
        dotViews.add(dotImageView);
        // 添加间距
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.rightMargin = dipToPx(this.context, 4);
        indicatorContainer.addView(dotImageView, params1);
    }

    private void initViews() {
        // 设置自身宽高
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = bannerWidth;
        params.height = bannerHeight;
        // 图片容器
        bannerContainer = new LinearLayout(this.context);
        bannerContainer.setBackgroundColor(Color.WHITE);
        bannerContainer.setOrientation(LinearLayout.HORIZONTAL);
        int sdkVersion;
        try {
            // Build.VERSION.SDK is a string; if it can't be parsed, 8 is assumed, which keeps
            // baseline alignment on.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (Exception e) {
            e.printStackTrace();
            sdkVersion = 8;
        }
        if (sdkVersion <= 5) {
            bannerContainer.setBaselineAligned(false);
        }
        // 指示图标容器

        RelativeLayout relative = new RelativeLayout(this.context);
        relative.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        indicatorContainer = new LinearLayout(this.context);

        RelativeLayout.LayoutParams paramsL = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsL.bottomMargin = dipToPx(context, 4);

        // The dot row sits centered at the bottom, 4 dp above the edge.
        paramsL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsL.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorContainer.setLayoutParams(paramsL);

        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer.setHorizontalGravity(Gravity.CENTER);
        indicatorContainer.setVerticalGravity(Gravity.CENTER);
        // 获得未聚焦与聚焦时的轮换指示图
        unfocusedDot = getResources().getDrawable(R.drawable.banner_dian_blur);
        focusedDot = getResources().getDrawable(R.drawable.banner_dian_focus);
        relative.addView(indicatorContainer);


        scrollView = new BannerScrollView(this, context, null, imageLoader);
        // The scroll view is one banner wide, so one image shows at a time while the row inside it
        // grows.
        scrollView.setLayoutParams(new FrameLayout.LayoutParams( bannerWidth,
                FrameLayout.LayoutParams.MATCH_PARENT));
        scrollView.addView(bannerContainer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // 禁用相关功能
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setHorizontalFadingEdgeEnabled(false);
        this.addView(scrollView);
        // Added after the scroll view, the dot overlay is drawn on top of the images.
        this.addView(relative);

        // 开始自动滚动
        autoScrollTimer = new Timer();
        // The first run comes after 5 s, then one every 5 s, on the timer's own thread.
        autoScrollTimer.schedule(scrollTask, 5000, 5000);
    }

    private void releaseResources() {
        // 释放资源
        Drawable d = null;
        if (imageViews != null) {
            Iterator iterator = imageViews.iterator();
            while (iterator.hasNext()) {
                ImageView iv = (ImageView) iterator.next();
                // Only the images' bitmap backgrounds are detached from their callbacks here.
                d = iv.getBackground();
                BitmapDrawable bd = null;
                if (d instanceof BitmapDrawable) {
                    bd = (BitmapDrawable) d;
                }
                if (bd != null) {
                    bd.setCallback(null);
                }
            }
        }
        if (dotViews != null) {
            Iterator iterator1 = dotViews.iterator();
            while (iterator1.hasNext()) {
                ImageView iv = (ImageView) iterator1.next();
                d = iv.getDrawable();
                if (d != null) {
                    d.setCallback(null);
                }
            }
        }
        if (unfocusedDot != null) {
            unfocusedDot.setCallback(null);
            unfocusedDot = null;
        }
        if (focusedDot != null) {
            focusedDot.setCallback(null);
            focusedDot = null;
        }
        // Nulling the lists turns later addItem and selectDot calls into no-ops.
        if (imageViews != null) {
            imageViews.clear();
            imageViews = null;
        }
        if (dotViews != null) {
            dotViews.clear();
            dotViews = null;
        }
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    /**
     * 停止banner
     */
    public void stopBanner() {
        if (scrollTask != null) {
            // Cancelling both ends the scheduled runs and the timer's thread.
            scrollTask.cancel();
        }
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
        }
        releaseResources();
        System.gc();
    }

    public void setSize(int w, int h) {
        if (h == -1) {
            // -1 derives the height from the width, so 1080 px gives round(400.42) = 400 px.
            // Otherwise h is in dp, so 150 dp at density 3 becomes 450 px, while w is used as
            // pixels as given.
            h = Math.round(w * 0.37076f);
        } else {
            h = Math
                    .round(TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, h, this.getResources()
                                    .getDisplayMetrics()));
        }
        this.bannerWidth = w;
        this.bannerHeight = h;
        initViews();
    }

    /**
     * 设置图片加载器
     */
    public void setImageLoader(BannerImageLoader loader) {
        this.imageLoader = loader;
    }

    /**
     * 设置图片路径
     */
    public void setItems(List list) {
        // A null or empty list changes nothing, not even visibility.
        if (list == null || list.size() <= 0) {
            return;
        }
        int itemSize = list.size();
        if (itemSize > 0) {
            for (int i = 0; i < itemSize; i++) {
                addItem((BannerItem) list.get(i));
            }
            setBannerVisible(true);
        }
    }

    /**
     * 改变banner可见性
     */
    public void setBannerVisible(boolean visible) {
        if (visible) {
            this.setVisibility(VISIBLE);
            // Dots are shown only for more than one item; itemCount counts every item added so
            // far.
            if (itemCount > 1) {
                indicatorContainer.setVisibility(VISIBLE);
                this.attached = true;
            } else {
                indicatorContainer.setVisibility(GONE);
                this.attached = false;
            }
            // Marks the first dot, also in the one-item case where the dots are hidden.
            selectDot(0);
        } else {
            this.setVisibility(GONE);
            this.attached = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // Stopping here cancels the timer, so a banner attached again later does not resume
        // scrolling.
        stopBanner();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Every params object is forced to the banner size. Before setSize both sizes are 0, so
        // the view is 0 by 0 until setSize writes the real size.
        params.width = bannerWidth;
        params.height = bannerHeight;
        super.setLayoutParams(params);
    }

}
