package com.tellero;

import android.view.View;

/**
 * Opens child index 11; showChildView ignores an index beyond the list.
 */
class InitClickListener11 implements View.OnClickListener {

	final ooInitClass host;
	InitClickListener11(ooInitClass host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.showChildView(11);
	}

}
