package com.tellero;

import android.view.View;

/**
 * Opens child index 7; showChildView ignores an index beyond the list.
 */
class InitClickListener7 implements View.OnClickListener {

	final ooInitClass host;
	InitClickListener7(ooInitClass host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.showChildView(7);
	}

}
