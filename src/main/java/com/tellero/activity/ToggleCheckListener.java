/*
 * Forwards each check change of a compound button to MoreActivity.setAutoCleanMem, passing the new
 * checked state as it is.
 */
package com.tellero.activity;

import android.widget.CompoundButton;

class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {

	ToggleCheckListener(final MoreActivity activity) {
		this.activity = activity;
	}

	final MoreActivity activity;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.setAutoCleanMem(isChecked);
	}

}
