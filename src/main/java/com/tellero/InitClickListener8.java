package com.tellero;

import android.view.View;

/**
 * Opens child index 8; showChildView ignores an index beyond the list.
 */
class InitClickListener8 implements View.OnClickListener {

	final ooInitClass host;
	InitClickListener8(ooInitClass host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.showChildView(8);
	}

}
