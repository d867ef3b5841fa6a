package com.tellero;

import android.view.View;

/**
 * Opens child index 4; showChildView ignores an index beyond the list.
 */
class MenuItemClickListener4 implements View.OnClickListener {

	final ooInitClass host;
	MenuItemClickListener4(ooInitClass host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.showChildView(4);
	}

}
