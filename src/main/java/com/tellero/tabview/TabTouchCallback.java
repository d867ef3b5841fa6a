package com.tellero.tabview;

/**
 * Press and release hooks that TabTouchListener calls for tab labels.
 */
public interface TabTouchCallback {

	 public void onPress();  
	 public void onRelease();  
	
}
