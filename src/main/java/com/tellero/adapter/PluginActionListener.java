/*
 * Dialog button handler that launches the given app through CommonUtil.launchPackage and opens its
 * detail page when that returns 0; any other result shows a long toast instead.
 */
package com.tellero.adapter;

import android.content.DialogInterface;
import android.widget.Toast;

import com.tellero.MemoryUtils;
import com.tellero.R;
import com.tellero.activity.MoreActivity;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.util.CommonUtil;
import com.tellero.util.ToastUtil;

class PluginActionListener implements DialogInterface.OnClickListener {
    final AppListAdapter owner;
    private final AppOrPluginInfo info;
    PluginActionListener(AppListAdapter appListAdapter,AppOrPluginInfo appOrPluginInfo){
        this.owner = appListAdapter;
        info = appOrPluginInfo;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Background processes are cleaned only when the auto-clean setting is on and the target
        // package is installed, so a missing app does not cause cleaning.
        if (MoreActivity.isAutoCleanMem(this.owner.context) && CommonUtil.isAppInstalled(this.owner.context, this.info.packagename)) {
            MemoryUtils.cleanBackgroundProcesses();
        }
        if (CommonUtil.launchPackage(this.owner.context, this.info.packagename, this.info.ver, this.info.name) == 0) {
            CommonUtil.openAppDetail(this.owner.context, this.info, this.owner.context.getString(R.string.mygame));
        }
        else {
            ToastUtil.showToast("圈圈助手以兼容模式运行", Toast.LENGTH_LONG);
        }

    }
}
