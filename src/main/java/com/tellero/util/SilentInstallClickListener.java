/*
 * Dialog button handler for choosing silent install: it stores mode 1 so later installApk calls
 * skip the prompt, shows the shared loading dialog, then starts the background install.
 */
package com.tellero.util;

import android.content.Context;
import android.content.DialogInterface;

class SilentInstallClickListener implements DialogInterface.OnClickListener {

	private final String apkPath;
	private final Context context;

	SilentInstallClickListener(final Context context, String apkPath) {
		this.context = context;
		this.apkPath = apkPath;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The choice is saved before the install starts, so it persists even if the install fails.
		CommonUtil.saveSilentInstallMode(context, 1);
		CommonUtil.showSilentInstallDialog(context, true);
		CommonUtil.installInBackground(context, apkPath);
    }
}
