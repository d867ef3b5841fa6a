/*
 * A horizontal pager that lays its children side by side and shows one at a time by scrolling in
 * steps of its own width. A Scroller animates each move, and computeScroll applies its offsets
 * frame by frame. Touches pass through a GestureDetector before reaching the children, unless a
 * child has disallowed interception for that gesture. Changes of currentPage are reported through
 * onPageSelected.
 */
package com.tellero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.tellero.callback2.PageChangeListener;

public class PageGroup extends ViewGroup {

    private int touchSlop;

    private PageChangeListener pageListener = null;

    public int initialPage = 0;

    private Scroller scroller;
    private int currentPage;
    private int lastTouchX = 0;
    private boolean isBeingDragged = false;

    private GestureDetector gestureDetector;
    /**
     * True while a child has disallowed interception in the current gesture, which keeps the
     * detector out; cleared on each new ACTION_DOWN.
     */
    private boolean childScrolling = false;

    public PageGroup(Context context){
        super(context);
        init(context);
    }

    public PageGroup(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public PageGroup(Context context, AttributeSet attrs, int defaultStyle){
        super(context, attrs, defaultStyle);
        init(context);
    }

    private void init(Context context){
        currentPage = initialPage;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(new PageGestureListener(this));
        setFadingEdgeLength(0);// 不减淡，棱角分明
    }

    public void snapToNearestPage(){
        int pageWidth = getWidth();
        if (pageWidth > 0){
            // Half a width is added before the integer division to round to the nearest page:
            // width 720 and scrollX 400 give 760 / 720 = 1, while scrollX 300 gives 0.
            smoothScrollToPage((getScrollX() + (pageWidth / 2)) / pageWidth);
        }
    }

    public void smoothScrollToPage(int whichPage){
        // Clamps to a real page: with 5 children, 7 becomes 4 and -1 becomes 0.
        whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
        // If the group already sits at the target offset, nothing changes, not even currentPage.
        if(getScrollX() != (getWidth() * whichPage)){
            final int delta = (getWidth() * whichPage) - getScrollX();
            // The animation lasts 2 ms per pixel, so a 720 px move takes 1440 ms.
            scroller.startScroll(getScrollX(), 0, delta,0, Math.abs(delta) * 2);
            boolean move = whichPage != currentPage;
            currentPage = whichPage;
            invalidate();
            if (move){
                if (pageListener != null){
                    pageListener.onPageSelected(currentPage);
                }
            }
        }
    }

    public void setPageListener(PageChangeListener pageListener){
        this.pageListener = pageListener;
    }

    public void scrollToPage(int whichPage){
        whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
        final int delta = (getWidth() * whichPage) - getScrollX();
        if (Math.abs(delta) > 0){
            // A 5 ms scroll that lands almost at once; unlike smoothScrollToPage, currentPage is
            // updated even when no scroll is needed.
            scroller.startScroll(getScrollX(), 0, delta, 0, 5);
        }
        boolean move = whichPage != currentPage;
        currentPage = whichPage;
        invalidate();
        if (move){
            if (pageListener != null){
                pageListener.onPageSelected(currentPage);
            }
        }
    }

    public void computeScroll() {
        // Runs on each draw while the animation lasts, moving to the current offset and asking for
        // another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * The gesture detector sees each touch before the children, so a fling over any page turns
     * it, unless a child (a list or the banner) has taken the drag for its own scrolling.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            childScrolling = false;
        }
        if (!childScrolling) {
            gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        childScrolling = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepts, so the children always get the touches, and page turns come only from
        // the gesture detector.
        return false;
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;// 第一个View左边的位置为0
        final int childCount = getChildCount();// 拥有view的个数
        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {// 没有隐藏的
                final int childWidth = childView.getMeasuredWidth();
                childView.layout(
                        childLeft,//左边
                        0,//上边
                        childLeft + childWidth,//右边
                        childView.getMeasuredHeight());//下边
                childLeft += childWidth;
            }
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        final int count = getChildCount();// 拥有view的个数
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            // Children get the group's own specs, so under an exact width each page is as wide as
            // the group, matching the width steps used for scrolling.
            childView.measure(widthMeasureSpec, heightMeasureSpec);// 对view进行测量，获取宽和高
        }
        // Keeps the current page in view after a resize: page 2 at width 720 is offset 1440.
        scrollTo(currentPage * width, 0);
    }

    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return false;
    }

}
