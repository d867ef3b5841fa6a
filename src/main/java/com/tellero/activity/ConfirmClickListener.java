/*
 * Dialog button handler that asks the owning MoreActivity to download the APK at the URL carried
 * by the given update response.
 */
package com.tellero.activity;

import android.content.DialogInterface;

import com.tellero.model.UpdateResponse;

class ConfirmClickListener implements DialogInterface.OnClickListener {

	ConfirmClickListener(final MoreActivity activity, final UpdateResponse response) {
		this.activity = activity;
		this.info = response;
	}

	final MoreActivity activity;
	private final UpdateResponse info;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is ignored, so any dialog button wired to this listener starts the
		// download.
		activity.downloadApk(info.url);
	}

}
