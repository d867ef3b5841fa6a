package com.tellero;

import android.view.View;

/**
 * Opens child index 6; showChildView ignores an index beyond the list.
 */
class InitClickListener6 implements View.OnClickListener {

	final ooInitClass host;
	InitClickListener6(ooInitClass host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.showChildView(6);
	}

}
