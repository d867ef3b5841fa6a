/*
 * Finishes a pending launch or install for an AppListAdapter once the global plugin tips dialog is
 * cancelled, and redraws the list when a plugin or app changes. It reads and then clears the
 * pendingInfo that PluginOprClickListener sets on the adapter.
 */
package com.tellero.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tellero.db.RecordStore;
import com.tellero.data.AppOrPluginInfo;

/**
 * Acts on the "globalplugintips_cancel" action with cancel type 2, only while the adapter holds a
 * pendingInfo, and redraws the rows on "pluginorapk_changed".
 */
class PluginTipsReceiver extends BroadcastReceiver{
    final AppListAdapter owner;

    PluginTipsReceiver(AppListAdapter appListAdapter){
        this.owner = appListAdapter;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (intent.getAction().equals("globalplugintips_cancel")) {
            // A missing extra reads as 0, which never matches type 2.
            int src = intent.getIntExtra("globalplugintips_cancel_type", 0);
            if (src == 2 && this.owner.pendingInfo != null) {
                AppOrPluginInfo pluginInfo = RecordStore.getInstance(this.owner.context, "plugin_record").getById(this.owner.pendingInfo.pluginid);
                if (pluginInfo != null) {
                    // A stored record for the pending item's pluginid is passed with true; with no
                    // record the call gets false and null.
                    this.owner.launchOrInstall(this.owner.pendingInfo, true, pluginInfo);
                }
                else {
                    this.owner.launchOrInstall(this.owner.pendingInfo, false, null);
                }
                // Clearing pendingInfo makes a repeated cancel broadcast do nothing until
                // pendingInfo is set again.
                this.owner.pendingInfo = null;
            }
        }
        else if (intent.getAction().equals("pluginorapk_changed")) {
            this.owner.notifyDataSetChanged();
        }
    }
}
