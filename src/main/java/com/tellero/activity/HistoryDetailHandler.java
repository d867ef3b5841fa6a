/*
 * Runs download steps for HistoryDetailActivity on the handler's thread. Message 1000 carries a
 * finished download: it cancels any pending 1002, drops the download record and then, by item
 * type, installs the file or starts the download over. Message 1002 carries an item to start
 * downloading. Both take the AppOrPluginInfo from obj and ignore a null one.
 */
package com.tellero.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tellero.HHAssitantApp;
import com.tellero.HelperTool;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.db.RecordStore;
import com.tellero.util.CommonUtil;
import com.tellero.util.FileUtil;
import com.tellero.util.ToastUtil;

import java.io.File;

class HistoryDetailHandler
  extends Handler
{
  final HistoryDetailActivity activity;
  
  HistoryDetailHandler(HistoryDetailActivity paramHistoryDetailActivity)
  {
    this.activity = paramHistoryDetailActivity;
  }
  
  @Override
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 1000: 
    {
      // Clears queued start requests, so no pending 1002 starts another download of the file being
      // finished.
      this.activity.handler.removeMessages(1002);
      AppOrPluginInfo info = (AppOrPluginInfo)paramMessage.obj;
      if (info != null)
      {
        // The download record is dropped first, whatever the outcome below.
        RecordStore.getInstance(this.activity.getApplicationContext(), "dl_record").deleteById(info.id);
        String downloadtmppath = info.downloadtmppath;
        File tmpFile = new File(downloadtmppath);
        if ((tmpFile != null) && (tmpFile.exists()))
        {
          // incomplete download: discard it
          if (tmpFile.length() != info.totalsize)
          {
            // Example: a 4,000,000-byte temp file with totalsize 5,000,000 is deleted, its
            // counters are reset to 0 and the item is rescheduled.
            info.intallstatus = 0;
            info.totalsize = 0L;
            info.downloadsize = 0L;
            if (tmpFile.exists()) {
              tmpFile.delete();
            }
            this.activity.scheduleDownload(info);
            this.activity.updateDetailButton(info);
            break;
          }
          // Types 1 and 4 are unzipped below, and types 2, 3 and 5 are installed as apks; any
          // other type leaves the temp file where it is.
          if ((info.type != 1) && (info.type != 4))
          {
            if ((info.type != 2) && (info.type != 3) && (info.type != 5)) {
              break;
            }
            File apkFile = new File(info.downloadpath);
            if (apkFile.exists()) {
              apkFile.delete();
            }
            // The temp file takes the apk path, is made readable by all and is handed to the
            // installer from the app's top activity; the counters reset so the button no longer
            // shows progress.
            tmpFile.renameTo(apkFile);
            FileUtil.deleteFile(info.downloadtmppath);
            this.activity.updateButtonVisibility(info, false);
            if (this.activity.downloadSeekBar != null) {
              this.activity.downloadSeekBar.setProgress(0);
            }
            info.intallstatus = 0;
            info.totalsize = 0L;
            info.downloadsize = 0L;
            apkFile.setReadable(true, false);
            CommonUtil.installApk(HHAssitantApp.getInstance().getTopActivity(), info.downloadpath, false);
            this.activity.sendPluginChangedBroadcast(info);
            this.activity.updateDetailButton(info);
            break;
          }
          // The archive is unzipped into pluginsavedir and marked with install status 2. Both
          // downloaded files are deleted, the plugin directories are passed to the chmod helpers,
          // and the plugin record is saved before the progress bar and buttons are reset.
          try
          {
            File zipFile = new File(info.downloadpath);
            if (zipFile.exists()) {
              zipFile.delete();
            }
            tmpFile.renameTo(zipFile);
            CommonUtil.unzip(zipFile, info.pluginsavedir);
            info.intallstatus = 2;
            info.totalsize = 0L;
            info.downloadsize = 0L;
            FileUtil.deleteFile(info.downloadpath);
            FileUtil.deleteFile(info.downloadtmppath);
            HelperTool.chmodWorldReadable(info.pluginalldir);
            FileUtil.chmodDir(new File(info.pluginsavedir));
            RecordStore.getInstance(this.activity.getApplicationContext(), "plugin_record").save(info);
            if (this.activity.downloadSeekBar != null) {
              this.activity.downloadSeekBar.setProgress(0);
            }
            this.activity.updateButtonVisibility(info, false);
            this.activity.updateDetailButton(info);
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
            // Nothing was installed: the page goes back to its download button.
            info.intallstatus = 0;
            info.totalsize = 0L;
            info.downloadsize = 0L;
            this.activity.updateButtonVisibility(info, false);
            this.activity.updateDetailButton(info);
            ToastUtil.showToast("亲，游戏辅助安装失败，请重新下载", Toast.LENGTH_SHORT);
            break;
          }
          // Reached only after a clean unzip; type 4 then goes on to plugin configuration.
          ToastUtil.showToast("恭喜，游戏辅助已成功安装", Toast.LENGTH_SHORT);
          this.activity.sendPluginChangedBroadcast(info);
          if (info.type == 4) {
            this.activity.startPluginConfig();
          }
          break;
        }
        // A missing temp file also resets the counters and reschedules the download.
        info.intallstatus = 0;
        info.totalsize = 0L;
        info.downloadsize = 0L;
        this.activity.scheduleDownload(info);
        this.activity.updateDetailButton(info);
      }
      break;
    }
    case 1002: 
    {
      AppOrPluginInfo info = (AppOrPluginInfo)paramMessage.obj;
      if (info != null) {
        // Starts the actual download for the queued item.
        this.activity.startDownload(info);
      }
      break;
    }
    default: 
      break;
    }
  }
}
