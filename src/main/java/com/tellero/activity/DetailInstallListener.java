/*
 * Dialog listener that opens the app or plugin it was built with. When the auto-clean option is on
 * and the package is installed, background processes are cleaned first. Then launchPackage is
 * tried: a non-zero result shows a long toast, while zero opens the item's detail page under the
 * R.string.mygame title.
 */
package com.tellero.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.tellero.MemoryUtils;
import com.tellero.R;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.util.CommonUtil;
import com.tellero.util.ToastUtil;

class DetailInstallListener
  implements DialogInterface.OnClickListener
{
  final AppOrPlgDetailActivity activity;
  /**
   * Item fixed when the dialog was built; its package, version and name feed the launch.
   */
  private final AppOrPluginInfo info;
  
  DetailInstallListener(AppOrPlgDetailActivity paramAppOrPlgDetailActivity, AppOrPluginInfo paramAppOrPluginInfo)
  {
    this.activity = paramAppOrPlgDetailActivity;
    this.info = paramAppOrPluginInfo;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if ((MoreActivity.isAutoCleanMem(this.activity)) && (CommonUtil.isAppInstalled(this.activity, this.info.packagename))) {
      MemoryUtils.cleanBackgroundProcesses();
    }
    if (CommonUtil.launchPackage(this.activity, this.info.packagename, this.info.ver, this.info.name) != 0) {
      ToastUtil.showToast("圈圈助手以兼容模式运行", Toast.LENGTH_LONG);
    } else {
      CommonUtil.openAppDetail(this.activity, this.info, this.activity.getString(R.string.mygame));
    }
  }
}
