/*
 * Vertical layout of a RefreshHeader over a WebView that takes the remaining height.
 * onInterceptTouchEvent lets the WebView scroll until a downward drag starts at the top of the
 * page. The rest of that gesture comes to onTouchEvent, which pulls the header and reloads on a
 * release past the threshold. The header then stays open, and no new pull is taken, until the
 * owner calls onRefreshComplete.
 */
package com.tellero.pulltorefresh.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.tellero.pulltorefresh.RefreshHeader;

/**
 * A WebView under a refresh header: pulling down while the page is at its top reloads it.
 */
public class PullToRefreshWebView extends LinearLayout {

    private final RefreshHeader header;
    private final WebView webView;
    private final int touchSlop;
    private float downY = 0;

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The smallest movement, in pixels, that counts as a drag; smaller moves stay with the
        // WebView.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new RefreshHeader(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public WebView getRefreshableView() {
        return webView;
    }

    public void onRefreshComplete() {
        header.reset();
    }

    /**
     * Takes over a downward drag that starts while the page is scrolled to its top.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // For example, with a touch slop of 16 px, a 10 px downward move at the top still goes
            // to the page, while a 20 px move takes the gesture over.
            return !header.isRefreshing() && webView.getScrollY() == 0
                    && event.getY() - downY > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (webView.getScrollY() == 0) {
                header.pull((int) ((event.getY() - downY) / 2));
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (header.release()) {
                webView.reload();
            }
            break;
        }
        // Returning true keeps the rest of the gesture coming here after a takeover.
        return true;
    }
}
