/*
 * Dialog listener whose only action is to pass the item it was built with to
 * HistoryDetailActivity.scheduleDownload; the dialog and the pressed button are ignored.
 */
package com.tellero.activity;

import android.content.DialogInterface;

import com.tellero.data.AppOrPluginInfo;

class HistoryDeleteListener
  implements DialogInterface.OnClickListener
{
  final HistoryDetailActivity activity;
  private final AppOrPluginInfo info;
  
  HistoryDeleteListener(HistoryDetailActivity paramHistoryDetailActivity, AppOrPluginInfo paramAppOrPluginInfo)
  {
    this.activity = paramHistoryDetailActivity;
    this.info = paramAppOrPluginInfo;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.scheduleDownload(this.info);
  }
}
