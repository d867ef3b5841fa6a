/*
 * Opens the detail screen for one history row. The position is fixed when the listener is made,
 * and on a click the item at that position is sent to HistoryDetailActivity under
 * "AppOrPlg_DetailInfo".
 */
package com.tellero.adapter;

import android.content.Intent;
import android.view.View;

import com.tellero.activity.HistoryDetailActivity;
import com.tellero.data.AppOrPluginInfo;

class HistoryItemClickListener implements View.OnClickListener {
    final HistoryListAdapter adapter;
    private int position = -1;

    HistoryItemClickListener(HistoryListAdapter listAdapter, int pos){
        this.adapter = listAdapter;
        this.position = pos;
    }

    @Override
    public void onClick(View view) {
        // Bounds are checked at click time because the list may have changed since the row was
        // bound.
        if(this.adapter.items == null || position < 0 || position >= this.adapter.items.size()) {
            return;
        }
        AppOrPluginInfo info = (AppOrPluginInfo)this.adapter.items.get(position);
        if (info != null) {
            Intent intent = new Intent(this.adapter.context, HistoryDetailActivity.class);
            intent.putExtra("AppOrPlg_DetailInfo", info);
            this.adapter.context.startActivity(intent);
        }
    }
}
