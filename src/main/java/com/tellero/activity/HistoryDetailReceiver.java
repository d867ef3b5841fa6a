/*
 * Keeps HistoryDetailActivity in step with package install and uninstall broadcasts and with
 * tip-dismissal broadcasts. On a package change it checks whether the changed package is the one
 * this screen shows. If so, it updates the install status or shows the silent-install dialog, and
 * for type-5 entries it also updates the helper's entry lists and the plugin_record table. The
 * detail button is refreshed after every package-changed broadcast, whether or not the package
 * matched. A tips-cancel broadcast of type 2 replays a click on the app operation view.
 */
package com.tellero.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tellero.HelperTool;
import com.tellero.R;
import com.tellero.db.RecordStore;
import com.tellero.util.CommonUtil;
import com.tellero.util.FileUtil;

import java.util.ArrayList;

class HistoryDetailReceiver extends BroadcastReceiver {
	HistoryDetailReceiver(HistoryDetailActivity activity) {
		this.activity = activity;
	}

	final HistoryDetailActivity activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("pluginorapk_changed")) {
			String pkg = intent.getStringExtra("pluginorapk_changed_packagename");
			boolean uni = intent.getBooleanExtra("pluginorapk_changed_uninstall", false);

			// The target package is picked by priority: the plugin info's package if it is
			// non-empty, then the app info's, and otherwise detailInfo's package with no emptiness
			// check.
			String aimpkg;
			if (null != activity.pluginInfo && null != activity.pluginInfo.packagename
							&& activity.pluginInfo.packagename.length() > 0) {
				aimpkg = activity.pluginInfo.packagename;
			} else if (null != activity.appInfo && null != activity.appInfo.packagename
							&& activity.appInfo.packagename.length() > 0) {
				aimpkg = activity.appInfo.packagename;
			} else {
				aimpkg = activity.detailInfo.packagename;
			}

			// The comparison ignores case, and a missing or empty package in the broadcast never
			// matches.
			if (null != pkg && pkg.length() > 0 && pkg.equalsIgnoreCase(aimpkg)) {
				// An uninstall marks the entry as not installed (status 0); an install shows the
				// silent-install dialog instead.
				if (uni) {
					activity.detailInfo.intallstatus = 0;
				} else {
					CommonUtil.showSilentInstallDialog(activity, false);
				}

				// type 5: plugin
				if (activity.detailInfo.type == 5) {
					if (uni) {
						// On a plugin uninstall, its entry is removed, the global entries for its
						// id are updated with an empty list, and its row is deleted from
						// plugin_record.
						HelperTool.removeApkEntry(activity, String.valueOf(activity.detailInfo.id));

						ArrayList remove = new ArrayList();
						HelperTool.updateGlobalEntries(activity, String.valueOf(activity.detailInfo.id), remove, 0,
										activity.detailInfo.type);

						RecordStore.getInstance(activity.getApplicationContext(), "plugin_record")
										.deleteById(activity.detailInfo.id);
					} else {
						// The through value fills the entry's third argument when it is present;
						// otherwise the package name fills that slot.
						if (null != activity.detailInfo.through && activity.detailInfo.through.length() > 0) {
							HelperTool.addApkEntry(activity, String.valueOf(activity.detailInfo.id),
											activity.detailInfo.packagename, activity.detailInfo.through,
											activity.detailInfo.name, "", activity.detailInfo.type);
						} else {
							HelperTool.addApkEntry(activity, String.valueOf(activity.detailInfo.id),
											activity.detailInfo.packagename, activity.detailInfo.packagename,
											activity.detailInfo.name, "", activity.detailInfo.type);
						}

						// After an install, the downloaded file is deleted and the info is saved
						// to plugin_record, which replaces any row with the same id; the plugin
						// config then starts.
						FileUtil.deleteFile(activity.detailInfo.downloadpath);

						RecordStore.getInstance(activity.getApplicationContext(), "plugin_record")
										.save(activity.detailInfo);

						activity.startPluginConfig();
					}
				}
			}
			// Runs for every package-changed broadcast, including ones whose package did not
			// match.
			activity.updateDetailButton(activity.getPluginInfo());
		} else if (intent.getAction().equals("globalplugintips_cancel")) {
			int vtype = intent.getIntExtra("globalplugintips_cancel_type", 0);
			// Type 2 calls the activity's click handler with the operation view, as if the user
			// had tapped it.
			if (vtype == 2) {
				activity.OnClick(activity.findViewById(R.id.id_app_opr));
			}
		}
	}
}
