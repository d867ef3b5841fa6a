/*
 * Reloads the HistoryListActivity list whenever a package-changed broadcast arrives.
 */
package com.tellero.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HistoryListReceiver extends BroadcastReceiver {

	HistoryListReceiver(HistoryListActivity activity) {
		this.activity = activity;
	}

	final HistoryListActivity activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		// An action equal to pluginorapk_changed can never be tab_changed, so only that action
		// leads to refreshList.
		if (!intent.getAction().equals("tab_changed") && intent.getAction().equals("pluginorapk_changed")) {
			activity.refreshList();
		}
	}
}
