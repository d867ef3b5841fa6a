/*
 * Dialog button handler that gives an APK file to the system package installer; installApk uses it
 * as the root prompt's right button. It saves no install mode, so the prompt can appear again on
 * later installs.
 */
package com.tellero.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenApkClickListener implements DialogInterface.OnClickListener {
	private final String apkPath;
	private final Context context;

	OpenApkClickListener(String apkPath, final Context context) {
		this.apkPath = apkPath;
		this.context = context;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The application context can start the installer after the dialog's window is gone, and
		// FLAG_ACTIVITY_NEW_TASK allows this.
		context.getApplicationContext().startActivity(intent);
	}
}
