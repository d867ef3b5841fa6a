/*
 * Turns system package-added and package-removed broadcasts into one "pluginorapk_changed"
 * broadcast that carries the package name and an uninstall flag, so listeners in the app handle
 * both events through a single action.
 */
package com.tellero.eventreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ApkInstallOrUnInstallReceiver extends BroadcastReceiver {

    public void sendPluginOrApkChanged(Context context, String packagename,
            boolean uninstall) {
        if (context != null) {

            Intent intent = new Intent();
            intent.setAction("pluginorapk_changed");
            // Without a package name the broadcast is still sent, but it carries neither extra.
            if (packagename != null && packagename.length() > 0) {

                intent.putExtra("pluginorapk_changed_packagename", packagename);

                intent.putExtra("pluginorapk_changed_uninstall", uninstall);

            }
            context.sendBroadcast(intent);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (context != null && intent != null) {
            String action = intent.getAction();

            // data string is "package:<name>"
            if (action != null
                    && action.equals(Intent.ACTION_PACKAGE_ADDED)) {

                // The prefix "package:" is 8 characters long, so "package:com.example.app" yields
                // "com.example.app".
                sendPluginOrApkChanged(context, intent.getDataString()
                        .substring(8), false);
            } else if (action != null
                    && action.equals(Intent.ACTION_PACKAGE_REMOVED)) {

                sendPluginOrApkChanged(context, intent.getDataString()
                        .substring(8), true);
            }
        }

    }

}
