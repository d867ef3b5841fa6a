package com.tellero;

import android.view.View;

/**
 * Opens child index 5; showChildView ignores an index beyond the list.
 */
class MenuItemClickListener5 implements View.OnClickListener {

	final ooInitClass host;
	MenuItemClickListener5(ooInitClass host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.showChildView(5);
	}

}
