/*
 * Broadcast receiver that, on a tips-cancel broadcast of type 1, shows a press-again-to-exit toast
 * and records the current time in MainActivity.lastBackTime.
 */
package com.tellero.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class ExitTipReceiver extends BroadcastReceiver {
	ExitTipReceiver(MainActivity activity) {
		this.activity = activity;
	}

	final MainActivity activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("globalplugintips_cancel")) {
			int vtype = intent.getIntExtra("globalplugintips_cancel_type", 0);
			// Any other type is ignored, including the default 0 used when the extra is missing.
			if (vtype == 1) {
				Toast.makeText(context, "亲，再按一次退出程序", Toast.LENGTH_SHORT).show();
				activity.lastBackTime = System.currentTimeMillis();
			}
		}
	}

}
