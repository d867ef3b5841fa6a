/*
 * Header view with four states driven by its owner. pull moves IDLE to PULL, or to RELEASE once
 * the drag is long enough. release turns RELEASE into REFRESHING and sends any other state except
 * REFRESHING back to IDLE. reset always returns to IDLE. A top padding of minus headerHeight hides
 * the text, and less negative padding uncovers it.
 */
package com.tellero.pulltorefresh;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The pull-to-refresh header shared by PullToRefreshListView and PullToRefreshWebView. Its top
 * padding hides it while idle and uncovers it as it is pulled.
 */
public class RefreshHeader extends LinearLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private final TextView textView;
    private final int headerHeight;
    private int state = STATE_IDLE;

    public RefreshHeader(Context context) {
        super(context);
        headerHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics()));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        reset();
    }

    /**
     * Shows the header pulled down by distance px; past the header height a release refreshes.
     */
    public void pull(int distance) {
        // During a refresh, further drags leave the header open as it is.
        if (state == STATE_REFRESHING) {
            return;
        }
        // With a 50 dp header at density 2.0 (100 px), pull(40) gives PULL and a padding of -60,
        // while pull(120) gives RELEASE and a padding of 20, opening space above the text.
        state = distance >= headerHeight ? STATE_RELEASE : STATE_PULL;
        textView.setText(state == STATE_RELEASE ? "松开刷新" : "下拉刷新");
        setPadding(0, Math.max(distance, 0) - headerHeight, 0, 0);
    }

    /**
     * Ends a pull: returns true when it went past the threshold, and the header then stays open
     * until reset.
     */
    public boolean release() {
        if (state != STATE_RELEASE) {
            // A release during a refresh keeps the header open; only reset closes it.
            if (state != STATE_REFRESHING) {
                reset();
            }
            return false;
        }
        state = STATE_REFRESHING;
        textView.setText("正在刷新...");
        setPadding(0, 0, 0, 0);
        return true;
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    public void reset() {
        state = STATE_IDLE;
        textView.setText("下拉刷新");
        setPadding(0, -headerHeight, 0, 0);
    }
}
