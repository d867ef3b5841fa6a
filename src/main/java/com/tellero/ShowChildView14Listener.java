/*
 * Click handler that asks the host to open child entry 14 when the view is tapped.
 */
package com.tellero;

import android.view.View;

class ShowChildView14Listener implements View.OnClickListener {

	final ooInitClass host;
	ShowChildView14Listener(ooInitClass host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.showChildView(14);
	}

}
