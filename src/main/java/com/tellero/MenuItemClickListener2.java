package com.tellero;

import android.view.View;

/**
 * Opens child index 2; showChildView ignores an index beyond the list.
 */
class MenuItemClickListener2 implements View.OnClickListener {

	final ooInitClass host;
	MenuItemClickListener2(ooInitClass host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.showChildView(2);
	}

}
