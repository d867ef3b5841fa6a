/*
 * Launches an app for the adapter when it gets message 1001, whose obj must be an AppOrPluginInfo:
 * it may clean background processes, then opens the detail page when the launch returns 0.
 */
package com.tellero.adapter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tellero.MemoryUtils;
import com.tellero.R;
import com.tellero.activity.MoreActivity;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.util.CommonUtil;

class PluginMessageHandler extends Handler{
    final AppListAdapter owner;

    PluginMessageHandler(AppListAdapter appListAdapter){
        // The no-argument Handler constructor binds to the looper of the thread that creates it,
        // so the handler must be built on a thread that has one.
        super();
        this.owner = appListAdapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                Log.e("hhlib", "HANDLER HANDLEMESSAGE");
                // Cleaning here does not check whether the package is installed, and it runs
                // before the null and empty package checks.
                if (MoreActivity.isAutoCleanMem(this.owner.context)) {
                    MemoryUtils.cleanBackgroundProcesses();
                }
                AppOrPluginInfo info = (AppOrPluginInfo)msg.obj;
                if (info != null && info.packagename != null && info.packagename.length() > 0) {
                    if (CommonUtil.launchPackage(this.owner.context, info.packagename, info.ver, info.name) == 0) {
                        CommonUtil.openAppDetail(this.owner.context, info, this.owner.context.getString(R.string.mygame));
                    }
                }
                break;
            default:
                break;
        }
    }
}
