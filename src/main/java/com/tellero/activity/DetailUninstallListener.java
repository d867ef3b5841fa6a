/*
 * Dialog listener that hands its item to the activity's scheduleDownload; for types 2 and 3 the
 * detail is then redrawn from the activity's appInfo, not from the passed item.
 */
package com.tellero.activity;

import android.content.DialogInterface;

import com.tellero.data.AppOrPluginInfo;

class DetailUninstallListener
  implements DialogInterface.OnClickListener
{
  final AppOrPlgDetailActivity activity;
  private final AppOrPluginInfo info;
  
  DetailUninstallListener(AppOrPlgDetailActivity paramAppOrPlgDetailActivity, AppOrPluginInfo paramAppOrPluginInfo)
  {
    this.activity = paramAppOrPlgDetailActivity;
    this.info = paramAppOrPluginInfo;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.scheduleDownload(this.info);
    if ((this.info.type == 2) || (this.info.type == 3)) {
      AppOrPlgDetailActivity.refreshDetail(this.activity, this.activity.appInfo);
    }
  }
}
