/*
 * Click handler that asks the host to open child entry 13 when the view is tapped.
 */
package com.tellero;

import android.view.View;

class ShowChildView13Listener implements View.OnClickListener {

	final ooInitClass host;
	ShowChildView13Listener(ooInitClass host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.showChildView(13);
	}

}
