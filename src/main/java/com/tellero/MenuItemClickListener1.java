package com.tellero;

import android.view.View;

/**
 * Opens child index 1; showChildView ignores an index beyond the list.
 */
class MenuItemClickListener1 implements View.OnClickListener {

	final ooInitClass host;
	MenuItemClickListener1(ooInitClass host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.showChildView(1);
	}

}
