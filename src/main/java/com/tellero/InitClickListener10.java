package com.tellero;

import android.view.View;

/**
 * Opens child index 10; showChildView ignores an index beyond the list.
 */
class InitClickListener10 implements View.OnClickListener {

	final ooInitClass host;
	InitClickListener10(ooInitClass host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.showChildView(10);
	}

}
