/*
 * Acts as its own scroll listener, and only while a ScrollStateListener is set it passes on each
 * scroll state change with the previous one. While the first row is in view it then selects row 0
 * or row 1.
 */
package com.tellero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tellero.callback2.ScrollStateListener;

public class CustomListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * -1 means no state has been seen yet, so the first callback reports -1 as the previous state.
     */
    private int previousScrollState = -1;
    private ScrollStateListener scrollListener = null;

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOnScrollListener(this);
    }

    public void setScrollStateListener(ScrollStateListener listener) {
        this.scrollListener = listener;
    }

    /**
     * 触摸事件监听
     */
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 监听listview滚动状态变化
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollListener!=null){
            scrollListener.onScrollStateChanged(this.previousScrollState, scrollState);
            this.previousScrollState = scrollState;

            View headerView = getChildAt(0);
            int top = headerView.getTop();
            int h = headerView.getBottom();
            if (getFirstVisiblePosition() == 0){
                // Top is negative when the row is scrolled up: top -60 and bottom 40 means more
                // than half is hidden and row 1 is selected, while top -20 and bottom 80 selects
                // row 0.
                if (Math.abs(top)>Math.abs(h)){
                    this.setSelection(1);
                }else{
                    this.setSelection(0);
                }

            }
        }
    }

    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
    }
}
