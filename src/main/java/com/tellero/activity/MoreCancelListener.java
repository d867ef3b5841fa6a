/*
 * A no-op dialog callback bound to one MoreActivity; the platform dismisses the dialog after the
 * button click, so the empty body is enough.
 */
package com.tellero.activity;

import android.content.DialogInterface;

/**
 * "Later" on the update dialog: the dialog closes itself, nothing else happens.
 */
class MoreCancelListener implements DialogInterface.OnClickListener {

	MoreCancelListener(final MoreActivity activity) {
		this.activity = activity;
	}

	final MoreActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
