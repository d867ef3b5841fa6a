/*
 * Loads WebViewActivity's page on the first "tab_changed" broadcast that names tab 2, and ignores
 * every broadcast after that.
 */
package com.tellero.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WebViewTabReceiver extends BroadcastReceiver {
	WebViewTabReceiver(WebViewActivity activity) {
		this.activity = activity;
	}

	final WebViewActivity activity;

	/**
	 * Kept per receiver, so a recreated activity, which registers a new receiver, loads its page
	 * again.
	 */
	private boolean shown = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The forum is tab 2; its page loads the first time that tab is shown.
		if (!shown && intent.getIntExtra("tab_changed_index", -1) == 2) {
			shown = true;
			// The URL comes from the extras of the intent that started the activity, not from the
			// broadcast.
			activity.webView.loadUrl(activity.getIntent().getStringExtra("KEY_URL"));
		}
	}
}
