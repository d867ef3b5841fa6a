/*
 * Handles DownloadManager completion broadcasts for the one download whose id is stored under
 * "downloadId" in the "updatedownload" preferences. It looks up that download's file path, makes
 * the file world-readable with chmod 644, passes it to CommonUtil.installApk with the top
 * activity, and reports success or failure. The stored id is then reset to 0, so a later broadcast
 * for the same id is ignored. Notification clicks are received but do nothing.
 */
package com.tellero.eventreceiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.Toast;

import com.tellero.HHAssitantApp;
import com.tellero.stats.ActivityLauncher;
import com.tellero.util.CommonUtil;
import com.tellero.util.ToastUtil;

import java.io.IOException;

public class DownloadAllVerReceiver extends BroadcastReceiver {

    private DownloadManager downloadManager;

    /**
     * Starts chmod as a separate process without waiting for it, so the mode change may finish
     * after this returns; IO failures are only printed.
     */
    public static void changeFileMode(String mode, String fileName) {
        try {
            String command = "chmod " + mode + " " + fileName;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

            long downloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            SharedPreferences prefs = context.getSharedPreferences("updatedownload", Context.MODE_PRIVATE);

            // Completion broadcasts for any other download id are skipped.
            if (prefs.getLong("downloadId", 0) == downloadId) {

                String destPath = null;
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor c = downloadManager.query(query);

                // prefer local_filename; fall back to local_uri
                int columnCount = c.getColumnCount();
                // The break ends only the column scan of the current row, so each later row can
                // overwrite destPath.
                while (c.moveToNext()) {
                    for (int i = 0; i < columnCount; i++) {
                        String columnName = c.getColumnName(i);
                        String value = c.getString(i);
                        if (columnName.equals("local_filename")) {
                            destPath = value;
                            break;
                        }
                        if (columnName.equals("local_uri")) {
                            destPath = value;
                        }
                    }
                }
                c.close();
                if (destPath != null && destPath.length() > 0) {
                    if (destPath.startsWith("file:///")) {
                        destPath = destPath.substring(7);
                    }
                    // Mode 644 makes the file readable by other users before it is passed on for
                    // installation.
                    changeFileMode("644", destPath);
                    CommonUtil.installApk(HHAssitantApp.getInstance().getTopActivity(), destPath, false);
                    ActivityLauncher.showMessage(context, "下载成功");
                } else {
                    // The failure path shows both a message and a long toast.
                    ActivityLauncher.showMessage(context, "下载失败");
                    ToastUtil.showToast("亲，下载应用失败！", Toast.LENGTH_LONG);
                }
                // The reset runs on both success and failure, so each stored id is handled at most
                // once.
                SharedPreferences.Editor metaEditor = prefs.edit();
                if (metaEditor != null) {
                    metaEditor.putLong("downloadId", 0);
                    metaEditor.commit();
                }
            }
        } else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
        }
    }
}
