/*
 * Static hooks that each turn one user action into a single call of event, with a fixed event name
 * and an optional label. Labels with several parts are joined with "|": onPluginDetailOpened(ctx,
 * "A", "p", "2") sends "A|p|2", and a null part becomes the text "null".
 */
package com.tellero.stats;

import android.app.Activity;
import android.content.Context;

/**
 * Statistics hooks: each user action the pages report is handed to the analytics SDK as an event.
 */
public class ActivityLauncher {

	/**
	 * Every hook goes through here, so the event name is the string passed in, not the method's
	 * name: showMessage sends "update_download" and prepareMyGame sends "mygame_detail".
	 */
	private static void event(Context context, String name, String label) {
		com.a.a.a.a(context, name, label);
	}

	public static void onLaunch(Activity activity) {
		event(activity, "launch", null);
	}

	public static void onTabSwitch(Activity activity, String tab) {
		event(activity, "tab_switch", tab);
	}

	public static void onItemClick(Activity activity, String item) {
		event(activity, "more_item", item);
	}

	public static void openPage(Activity activity) {
		// The label is the page class's simple name, such as "WelcomeActivity".
		event(activity, "open_page", activity.getClass().getSimpleName());
	}

	public static void onGameLaunched(Context context, String pkg, String ver) {
		event(context, "game_launch", pkg + "|" + ver);
	}

	public static void onGameLaunchFailed(Context context) {
		event(context, "game_launch_fail", null);
	}

	public static void onToolLaunched(Context context) {
		event(context, "tool_launch", null);
	}

	public static void onToolLaunchFailed(Context context) {
		event(context, "tool_launch_fail", null);
	}

	public static void onPluginDetailOpened(Context context, String name, String pkg, String ver) {
		event(context, "plugin_detail", name + "|" + pkg + "|" + ver);
	}

	public static void onToolDetailOpened(Context context, String name, String pkg, String ver) {
		event(context, "tool_detail", name + "|" + pkg + "|" + ver);
	}

	public static void onUninstallFromMyGame(Activity activity) {
		event(activity, "uninstall_mygame", null);
	}

	public static void onUninstallFromPluginPage(Activity activity) {
		event(activity, "uninstall_plugin", null);
	}

	public static void onDownloadFromPluginPage(Activity activity) {
		event(activity, "download_plugin", null);
	}

	public static void launchPluginVersion(Context context, String ver) {
		event(context, "plugin_switch", ver);
	}

	public static void prepareMyGame(Context context) {
		event(context, "mygame_detail", null);
	}

	public static void showMessage(Context context, String message) {
		event(context, "update_download", message);
	}
}
