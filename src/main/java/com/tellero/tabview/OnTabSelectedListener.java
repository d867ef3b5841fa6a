/*
 * Receives a tab index; TabClickListener calls it when the current tab is tapped again.
 */
package com.tellero.tabview;

public interface OnTabSelectedListener {
	
	public void onTabSelected(int index);

}
