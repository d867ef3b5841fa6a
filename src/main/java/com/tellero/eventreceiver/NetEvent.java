/*
 * Keeps a process-wide cached network type: none, Wi-Fi or mobile. The type is recomputed from the
 * active NetworkInfo whenever a connectivity broadcast arrives, or when isNetConnected finds the
 * cache at NONE. A NONE result also asks the application's helper to check root access, if the
 * application instance exists.
 */
package com.tellero.eventreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tellero.HHAssitantApp;
import com.tellero.util.LogUtil;

public class NetEvent extends BroadcastReceiver {

    public enum NET_TYPE {
        NONE, WIFI, MOBILE
    }

    /**
     * Static, so every receiver instance and caller shares it; it starts at NONE, which forces the
     * first isNetConnected call to refresh.
     */
    private static NET_TYPE netType = NET_TYPE.NONE;

    public static void refreshNetType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reset first, so every path through the checks below ends at NONE unless a connected
        // network is found.
        netType = NET_TYPE.NONE;
        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
        LogUtil.log("EventWifi", "checkNetWork activeNetInfo = "
                + activeNetInfo);

        if (activeNetInfo != null) {
            if (activeNetInfo.isConnected()) {
                // Every connected type other than Wi-Fi, for example Ethernet, counts as MOBILE.
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = NET_TYPE.WIFI;
                } else {
                    netType = NET_TYPE.MOBILE;
                }
            } else {
                netType = NET_TYPE.NONE;
            }
        } else {
            netType = NET_TYPE.NONE;
        }
        LogUtil.log("EventWifi", "checkNetWork mNetType = " + netType);

        if (netType == NET_TYPE.NONE) {
            HHAssitantApp app = HHAssitantApp.getInstance();
            if (app != null) {
                app.getHelper().checkRootAccess();
            }
        }

    }

    /**
     * A cached WIFI or MOBILE value is trusted without a fresh check until the next broadcast;
     * only NONE triggers a refresh here.
     */
    public static boolean isNetConnected() {
        if (NET_TYPE.NONE == netType) {
            refreshNetType(HHAssitantApp.getInstance().getApplicationContext());
        }

        LogUtil.log("EventWifi", "isNetConnected mNetType = " + netType);

        return (NET_TYPE.NONE == netType ? false : true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        refreshNetType(context);
    }
}
