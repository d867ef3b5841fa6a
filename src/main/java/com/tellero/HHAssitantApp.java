/*
 * Application subclass that makes itself the default handler for uncaught exceptions, loads the
 * version name and configuration at startup, and keeps activities in a list in the order they were
 * added. The constructor stores a static instance, so getInstance returns the object the system
 * created and builds one itself only when none exists yet. Callers add and remove activities;
 * getTopActivity and hasActiveActivity read from the newest end of that list. The API client is
 * built on the first getHelper call and reused afterwards.
 */
package com.tellero;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Process;
import android.view.WindowManager;

import com.tellero.base.BaseActivity;
import com.tellero.base.BaseFragmentActivity;
import com.tellero.callback.ApiClient;
import com.tellero.util.CommonUtil;
import com.tellero.util.ConfigManager;
import com.tellero.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class HHAssitantApp extends Application implements Thread.UncaughtExceptionHandler {

    private static HHAssitantApp instance;
    private static boolean initialized = false;
    private ApiClient helper;
    public static boolean debugMode = false;
    public static int launchCount = 0;
    private boolean flag = false;
    public boolean enabled = false;
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private List activities = new LinkedList();

    public HHAssitantApp() {
        // Records the framework-created object so later getInstance calls return it instead of
        // building another.
        instance = this;
        LogUtil.log("HHAssitantApp", "new HHAssitantApp");
    }

    public static HHAssitantApp getInstance() {
        if (instance == null) {
            instance = new HHAssitantApp();
            LogUtil.log("HHAssitantApp", "pid = " + Process.myPid() + "instance = " + instance);
        }
        return instance;
    }

    @SuppressLint("NewApi")
    public static void markInitialized(Bundle state) {
        // Only the first call changes the static flag; the bundle argument is not read.
        if (!initialized) {
            initialized = true;
        }
    }

    public static void logSaveState(Bundle state) {
        if (state != null) {
            LogUtil.log("BaseActivity", "onSaveInstanceState");
        }
    }

    /**
     * Sets AppConfig.VERSION_NAME before the configuration loads; called once from onCreate.
     */
    private void init() {//初始化一些东西 加载AppConfig
        LogUtil.log("HHAssitantApp", "init start");
        AppConfig.VERSION_NAME = CommonUtil.getVersionName(HHAssitantApp.this);
        ConfigManager.getInstance().load();
        LogUtil.log("HHAssitantApp", "init end");
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public ApiClient getHelper() {
        if (helper == null) {
            helper = new ApiClient(this);
        }
        return helper;
    }

    public void removeActivity(Activity activity) {
        // An activity that is not in the list leaves it unchanged, because List.remove just
        // returns false.
        if (activities.size() > 0) {
            activities.remove(activity);
        }
    }

    public boolean isFlag() {
        return flag;
    }

    public boolean isDebuggable() {
        // Returns true whatever the build type.
        return true;

    }

    public Activity getTopActivity() {
        // After adding A and then B, this returns B; it returns null when the list is empty.
        return (activities != null && activities.size() > 0) ? (Activity) activities.get(activities.size() - 1)
                : null;
    }

    public boolean hasActiveActivity() {
        if (activities.size() > 0) {
            // Walks from newest to oldest and stops at the first BaseActivity or
            // BaseFragmentActivity whose isStarted is true; other activity types are skipped.
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity act = (Activity) activities.get(i);
                if (act instanceof BaseActivity && ((BaseActivity) act).isStarted()) {
                    return true;
                } else if (act instanceof BaseFragmentActivity && ((BaseFragmentActivity) act).isStarted()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before init, so an exception thrown while the configuration loads reaches
        // uncaughtException.
        Thread.setDefaultUncaughtExceptionHandler(this);
        init();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Ends the process with status 0 without logging the throwable or passing it on.
        System.exit(0);
    }
}
