/*
 * Dialog listener that removes its item from the history page, but only when a plugin record
 * exists for its id. Types 4 and 1 lose their saved plugin directory and record, are marked not
 * installed and are broadcast as changed. Every other type is sent to the system uninstall.
 * Afterwards the detail button is refreshed either way.
 */
package com.tellero.activity;

import android.content.DialogInterface;

import com.tellero.data.AppOrPluginInfo;
import com.tellero.db.RecordStore;
import com.tellero.util.CommonUtil;
import com.tellero.util.FileUtil;

import java.io.File;

class HistoryRemoveListener
  implements DialogInterface.OnClickListener
{
  final HistoryDetailActivity activity;
  private final AppOrPluginInfo info;
  
  HistoryRemoveListener(HistoryDetailActivity paramHistoryDetailActivity, AppOrPluginInfo paramAppOrPluginInfo)
  {
    this.activity = paramHistoryDetailActivity;
    this.info = paramAppOrPluginInfo;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    AppOrPluginInfo localAppOrPluginInfo = RecordStore.getInstance(this.activity.getApplicationContext(), "plugin_record").getById(this.info.id);
    if (localAppOrPluginInfo == null) {
      return;
    }
    if ((this.info.type == 4) || (this.info.type == 1))
    {
      // The directory path comes from the stored record rather than from the passed-in info.
      FileUtil.deleteDir(new File(localAppOrPluginInfo.pluginsavedir));
      this.info.intallstatus = 0;
      RecordStore.getInstance(this.activity.getApplicationContext(), "plugin_record").deleteById(this.info.id);
      this.activity.sendPluginChangedBroadcast(this.info);
    }
    else
    {
      CommonUtil.uninstallApp(this.activity, this.info.packagename);
    }
    this.activity.updateDetailButton(this.info);
  }
}
