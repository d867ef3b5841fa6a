/*
 * Runs on the Looper of the thread that builds it, since the no-argument Handler constructor binds
 * to that thread. It forwards code 1001 to its host and drops every other code.
 */
package com.tellero;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1001, sent after menu items are added, centres the menu panel again.
 */
class InitMessageHandler extends Handler {

	final ooInitClass host;
	InitMessageHandler(ooInitClass host) {
		super();
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1001) {
			host.updateMenuPosition();
		}
	}

}
