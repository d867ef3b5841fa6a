/*
 * Dialog button handler that opens the app's detail page, with the mygame string as the back
 * label, but only when the app has pPluginInfo; otherwise the click does nothing.
 */
package com.tellero.adapter;

import android.content.DialogInterface;

import com.tellero.R;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.util.CommonUtil;

class MyGameLaunchListener implements DialogInterface.OnClickListener {
    final AppListAdapter owner;
    private final AppOrPluginInfo info;
    MyGameLaunchListener(AppListAdapter appListAdapter,AppOrPluginInfo appOrPluginInfo){
        this.owner = appListAdapter;
        info = appOrPluginInfo;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (info.pPluginInfo != null) {
            CommonUtil.openAppDetail(this.owner.context, info, this.owner.context.getString(R.string.mygame));
        }
    }
}
