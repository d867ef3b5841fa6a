/*
 * Holds one ooInitClass and forwards every click, from whatever view, to its showChildView with a
 * fixed index.
 */
package com.tellero;

import android.view.View;

/**
 * Opens child index 3; showChildView ignores an index beyond the list.
 */
class ShowChildView3Listener implements View.OnClickListener {

	final ooInitClass host;
	ShowChildView3Listener(ooInitClass host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.showChildView(3);
	}

}
