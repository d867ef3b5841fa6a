/*
 * Runnable for a background thread. It feeds an install command to a root shell and waits for the
 * shell's exit code. It then posts the outcome to the main looper, so the dialog and installer
 * work happens on the UI thread.
 */
package com.tellero.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.DataOutputStream;

/**
 * Installs an apk through root (su, pm install -r) off the main thread. On the main thread it
 * then hides the silent-install dialog and, when the install failed, opens the normal installer.
 */
class SilentInstallTask implements Runnable {

	private final String apkPath;
	private final Context context;

	SilentInstallTask(String apkPath, final Context context) {
		this.apkPath = apkPath;
		this.context = context;
	}

	@Override
	public void run() {
		boolean installed = false;
		try {
			Process process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			os.writeBytes("pm install -r \"" + apkPath + "\"\n");
			// exit ends the su shell so waitFor can return. Exit code 0 counts as installed; any
			// exception, such as having no su binary, leaves installed false.
			os.writeBytes("exit\n");
			os.flush();
			installed = process.waitFor() == 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Copied into a final local because the anonymous Runnable below can capture only final
		// values.
		final boolean success = installed;
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				CommonUtil.showSilentInstallDialog(context, false);
				if (!success) {
					new OpenApkClickListener(apkPath, context).onClick(null, 0);
				}
			}
		});
	}
}
