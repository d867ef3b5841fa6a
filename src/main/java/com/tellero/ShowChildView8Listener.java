/*
 * Holds one ooInitClass and forwards every click, from whatever view, to its showChildView with a
 * fixed index.
 */
package com.tellero;

import android.view.View;

/**
 * Opens child index 8; showChildView ignores an index beyond the list.
 */
class ShowChildView8Listener implements View.OnClickListener {

	final ooInitClass host;
	ShowChildView8Listener(ooInitClass host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.showChildView(8);
	}

}
