/*
 * Handles a dialog button by broadcasting the globalplugintips_cancel action through the
 * application context, with the type given at construction as an extra; it ignores which dialog
 * and button fired.
 */
package com.tellero.util;

import android.content.DialogInterface;
import android.content.Intent;

import com.tellero.HHAssitantApp;

/**
 * "不用了" of the free-helper tip: tells the waiting receivers that the tip was declined. Type 1
 * comes from the back key (press-again toast), type 2 from a row or a detail page (the pending
 * action runs).
 */
class DeclinePluginClickListener implements DialogInterface.OnClickListener {

	private final int type;

	DeclinePluginClickListener(int type) {
		this.type = type;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("globalplugintips_cancel");
		intent.putExtra("globalplugintips_cancel_type", type);
		HHAssitantApp.getInstance().sendBroadcast(intent);
	}
}
