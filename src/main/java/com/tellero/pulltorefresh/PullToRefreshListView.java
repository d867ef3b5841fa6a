/*
 * Adds pull-to-refresh and load-more to CustomListView. onTouchEvent feeds finger moves into the
 * RefreshHeader row and calls RefreshListener.onRefresh when a pull is released past the
 * threshold. Reaching the footer at idle scroll, or tapping it, calls onLoadMore once. loadingMore
 * and the header's refreshing state are the shared guards, and callers end a round with
 * onRefreshComplete, onLoadMoreComplete or setLoadMoreEnabled, each of which resets the footer.
 */
package com.tellero.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellero.callback2.ScrollStateListener;
import com.tellero.view.CustomListView;

/**
 * A list whose row 0 is the refresh header and whose last row is the "load more" footer.
 * CustomListView snaps the header row as the scroll state changes.
 */
public class PullToRefreshListView extends CustomListView implements ScrollStateListener,
        View.OnClickListener {

    private final RefreshHeader header;
    private final TextView footerText;
    private RefreshListener refreshListener = null;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    /**
     * True from showLoadingMore until onLoadMoreComplete; while it is true, loadMore will not
     * start a second load.
     */
    private boolean loadingMore = false;
    // Where the pull started, or -1 while the list is not at its top.
    private float downY = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new RefreshHeader(context);
        // Added as a non-selectable header, so it takes list position 0 and every data row moves
        // down by one.
        addHeaderView(header, null, false);
        LinearLayout footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setOnClickListener(this);
        // 48 dp in pixels; at a density of 2.0 that is 96 px.
        int footerHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics()));
        footer.addView(footerText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, footerHeight));
        addFooterView(footer, null, false);
        setScrollStateListener(this);
        // Sets the footer's starting text, and its visibility from loadMoreEnabled.
        onLoadMoreComplete();
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    /**
     * Also ends a load in progress, since callers set it when a page has come back.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        onLoadMoreComplete();
    }

    /**
     * Also ends a load of more rows, since callers call only this when a page has come back.
     */
    public void onRefreshComplete() {
        header.reset();
        onLoadMoreComplete();
    }

    public void showLoadingMore() {
        loadingMore = true;
        footerText.setText("正在加载...");
        footerText.setVisibility(View.VISIBLE);
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
        footerText.setText("加载更多");
        // A GONE text leaves the footer row with no height.
        footerText.setVisibility(loadMoreEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a refresh runs, or while refreshing is switched off, touches only scroll the list.
        if (refreshEnabled && !header.isRefreshing()) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // The idle header has no height, so position 0 is first only at the very top.
                if (downY < 0 && getFirstVisiblePosition() == 0) {
                    // The pull's origin is taken on the first move seen at the top, not on
                    // ACTION_DOWN, so a drag that scrolls the list up to its top goes on pulling
                    // from that point.
                    downY = event.getY();
                } else if (downY >= 0) {
                    // The header moves by half the finger travel: a 120 px drag pulls it 60 px.
                    // Moving back above downY gives a negative distance, which the header treats
                    // as fully hidden.
                    header.pull((int) ((event.getY() - downY) / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                // release returns true only for a pull past the header height, so a short pull
                // snaps back without a refresh.
                if (header.release() && refreshListener != null) {
                    refreshListener.onRefresh();
                }
                break;
            }
        }
        // The event is always handed on, so the list keeps scrolling during a pull.
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(int previousState, int newState) {
        // A pull that has just started a refresh on a short list does not also load more.
        if (newState == SCROLL_STATE_IDLE && !header.isRefreshing()
                && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onClick(View v) {
        loadMore();
    }

    private void loadMore() {
        // A listener must be set; without one, neither a scroll nor a tap starts a load.
        if (loadMoreEnabled && !loadingMore && refreshListener != null) {
            showLoadingMore();
            refreshListener.onLoadMore();
        }
    }
}
