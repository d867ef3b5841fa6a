/*
 * Writes the view-relative coordinates of every touch event, whatever its action, into
 * ooInitClass's static touchX and touchY. All instances share those fields, so the most recent
 * event's position is the one kept.
 */
package com.tellero;

import android.view.MotionEvent;
import android.view.View;

/**
 * Records where the overlay was last touched; returns false so the game below still gets the touch.
 */
class MenuTouchListener implements View.OnTouchListener {

	final ooInitClass host;
	MenuTouchListener(ooInitClass host) {
		this.host = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ooInitClass.touchX = (int) event.getX();
		ooInitClass.touchY = (int) event.getY();
		return false;
	}

}
