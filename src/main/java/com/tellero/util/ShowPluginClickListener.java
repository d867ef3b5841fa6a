/*
 * Dialog button handler that switches tabs through a static MainActivity call, so it needs neither
 * the dialog nor the pressed button.
 */
package com.tellero.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.tellero.activity.MainActivity;

/**
 * "我想看看" of the free-helper tip: opens the helpers tab.
 */
class ShowPluginClickListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	ShowPluginClickListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainActivity.selectFirstTab();
	}
}
