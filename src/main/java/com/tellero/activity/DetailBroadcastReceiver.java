/*
 * Keeps an AppOrPlgDetailActivity in step with package changes and with a cancelled global-plugin
 * tip. On a "pluginorapk_changed" broadcast it works out which package the page shows. Only when
 * the changed package matches that one does it update the install state, the plugin record and the
 * global entry list. Every such broadcast, matching or not, ends by refreshing the detail button.
 * A "globalplugintips_cancel" broadcast of cancel type 2 replays a click on the app-operation
 * button.
 */
package com.tellero.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tellero.HelperTool;
import com.tellero.R;
import com.tellero.db.RecordStore;
import com.tellero.util.CommonUtil;
import com.tellero.util.FileUtil;

import java.util.ArrayList;

class DetailBroadcastReceiver
  extends BroadcastReceiver
{
  /**
   * Activity whose fields are read and changed on each broadcast; the receiver keeps no state of
   * its own.
   */
  final AppOrPlgDetailActivity activity;
  
  DetailBroadcastReceiver(AppOrPlgDetailActivity paramAppOrPlgDetailActivity)
  {
    this.activity = paramAppOrPlgDetailActivity;
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    if (paramIntent.getAction().equals("pluginorapk_changed"))
    {
      String changedPackage = paramIntent.getStringExtra("pluginorapk_changed_packagename");
      boolean uninstalled = paramIntent.getBooleanExtra("pluginorapk_changed_uninstall", false);
      // The page's package comes from pluginInfo first, then appInfo, then detailInfo, skipping a
      // null or empty name; for example, an empty plugin name with the app name set picks the
      // app's.
      String currentPackage;
      if ((this.activity.pluginInfo != null) && (this.activity.pluginInfo.packagename != null) && (this.activity.pluginInfo.packagename.length() > 0)) {
        currentPackage = this.activity.pluginInfo.packagename;
      } else if ((this.activity.appInfo != null) && (this.activity.appInfo.packagename != null) && (this.activity.appInfo.packagename.length() > 0)) {
        currentPackage = this.activity.appInfo.packagename;
      } else {
        currentPackage = this.activity.detailInfo.packagename;
      }
      // The match ignores case, and a missing or empty changed package never matches, so then only
      // the button refresh at the end runs.
      if ((changedPackage != null) && (changedPackage.length() > 0) && (changedPackage.equalsIgnoreCase(currentPackage)))
      {
        if (uninstalled)
        {
          // On removal the shown item is marked as not installed and its operation button is
          // hidden.
          this.activity.detailInfo.intallstatus = 0;
          if (this.activity.btnAppOpr != null) {
            this.activity.btnAppOpr.setVisibility(View.GONE);
          }
        }
        else
        {
          // On install or update the silent-install dialog is closed with false, and the detail is
          // redrawn from appInfo, or from pluginInfo when there is no appInfo.
          CommonUtil.showSilentInstallDialog(this.activity, false);
          if (this.activity.appInfo != null) {
            AppOrPlgDetailActivity.refreshDetail(this.activity, this.activity.appInfo);
          } else {
            AppOrPlgDetailActivity.refreshDetail(this.activity, this.activity.pluginInfo);
          }
        }
        // Type 5 items also keep a plugin record and a global entry list, which must follow the
        // install state.
        if (this.activity.detailInfo.type == 5)
        {
          if (uninstalled)
          {
            // Removal drops the apk entry, resets the global entries to an empty list with count
            // 0, and deletes the stored plugin record.
            HelperTool.removeApkEntry(this.activity, String.valueOf(this.activity.detailInfo.id));
            HelperTool.updateGlobalEntries(this.activity, String.valueOf(this.activity.detailInfo.id), new ArrayList(), 0, this.activity.detailInfo.type);
            RecordStore.getInstance(this.activity.getApplicationContext(), "plugin_record").deleteById(this.activity.detailInfo.id);
          }
          else
          {
            // The entry's target is through when it is set, otherwise the package name itself.
            if ((this.activity.detailInfo.through != null) && (this.activity.detailInfo.through.length() > 0)) {
              HelperTool.addApkEntry(this.activity, String.valueOf(this.activity.detailInfo.id), this.activity.detailInfo.packagename, this.activity.detailInfo.through, this.activity.detailInfo.name, "", this.activity.detailInfo.type);
            } else {
              HelperTool.addApkEntry(this.activity, String.valueOf(this.activity.detailInfo.id), this.activity.detailInfo.packagename, this.activity.detailInfo.packagename, this.activity.detailInfo.name, "", this.activity.detailInfo.type);
            }
            // Once installed, the downloaded file is deleted, the record is saved and plugin
            // configuration is opened.
            FileUtil.deleteFile(this.activity.detailInfo.downloadpath);
            RecordStore.getInstance(this.activity.getApplicationContext(), "plugin_record").save(this.activity.detailInfo);
            this.activity.startPluginConfig();
          }
        }
      }
      // Runs for every "pluginorapk_changed" broadcast, whether or not the package matched.
      this.activity.updateDetailButton(this.activity.getPluginInfo());
    }
    else if ((paramIntent.getAction().equals("globalplugintips_cancel")) && (2 == paramIntent.getIntExtra("globalplugintips_cancel_type", 0)))
    {
      // Passes the operation button to OnClick as if the user had tapped it.
      this.activity.OnClick(this.activity.findViewById(R.id.id_app_opr));
    }
  }
}
