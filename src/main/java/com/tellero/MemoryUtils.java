/*
 * Asks the activity manager to end the background processes of every package except this app, and
 * counts the requests it makes.
 */
package com.tellero;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Frees memory before a game starts by ending the background processes of other apps.
 */
public class MemoryUtils {

	/** Returns how many background processes were asked to end. */
	public static int cleanBackgroundProcesses() {
		Context context = HHAssitantApp.getInstance().getApplicationContext();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		int count = 0;
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Larger importance values mean the process matters less, so this test skips
				// foreground and visible processes. A process that hosts several packages adds one
				// request per package, so the count can exceed the number of processes.
				if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
						|| process.pkgList == null) {
					continue;
				}
				for (String pkg : process.pkgList) {
					// Skipping this app's own package keeps the caller alive.
					if (!pkg.equals(context.getPackageName())) {
						am.killBackgroundProcesses(pkg);
						count++;
					}
				}
			}
		}
		return count;
	}
}
