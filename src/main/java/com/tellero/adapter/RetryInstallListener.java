/*
 * Dialog button handler that calls the adapter's launchOrInstall for the given item with false and
 * no plugin record. PluginTipsReceiver makes the same call when no stored record exists.
 */
package com.tellero.adapter;

import android.content.DialogInterface;

import com.tellero.data.AppOrPluginInfo;

class RetryInstallListener implements DialogInterface.OnClickListener {
    final AppListAdapter owner;
    private final AppOrPluginInfo info;
    RetryInstallListener(AppListAdapter appListAdapter,AppOrPluginInfo appOrPluginInfo){
        this.owner = appListAdapter;
        this.info = appOrPluginInfo;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.owner.launchOrInstall(this.info, false, null);
    }
}
