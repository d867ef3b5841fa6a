package com.tellero;

import android.view.View;

/**
 * Opens child index 9; showChildView ignores an index beyond the list.
 */
class InitClickListener9 implements View.OnClickListener {

	final ooInitClass host;
	InitClickListener9(ooInitClass host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.showChildView(9);
	}

}
