/*
 * Holds one ooInitClass and forwards every click, from whatever view, to its showChildView with a
 * fixed index.
 */
package com.tellero;

import android.view.View;

/**
 * Opens child index 4; showChildView ignores an index beyond the list.
 */
class ShowChildView4Listener implements View.OnClickListener {

	final ooInitClass host;
	ShowChildView4Listener(ooInitClass host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.showChildView(4);
	}

}
