package com.tellero.tabview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reports presses and releases on a tab label to the owning indicator's touch callback, when one
 * is set.
 */
class TabTouchListener implements View.OnTouchListener {
	final TabIndicatorItem item;

	TabTouchListener(TabIndicatorItem item) {
		super();
		this.item = item;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) { 		
		// DOWN sends onPress, and both UP and CANCEL send onRelease, so an interrupted gesture
		// still ends the press; MOVE is ignored.
		if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
			if(item.indicator.touchCallback != null)
				item.indicator.touchCallback.onPress();
		}else if(motionEvent.getAction() == MotionEvent.ACTION_MOVE){
			
		}else if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
			if(item.indicator.touchCallback != null)
				item.indicator.touchCallback.onRelease();
		}
		// Returning false leaves the event unconsumed, so the view's normal touch handling still
		// runs.
		return false; 
	}
}
