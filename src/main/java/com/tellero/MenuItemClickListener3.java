package com.tellero;

import android.view.View;

/**
 * Opens child index 3; showChildView ignores an index beyond the list.
 */
class MenuItemClickListener3 implements View.OnClickListener {

	final ooInitClass host;
	MenuItemClickListener3(ooInitClass host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.showChildView(3);
	}

}
