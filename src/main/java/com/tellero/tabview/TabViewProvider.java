package com.tellero.tabview;

import android.view.View;

/**
 * Supplies the view to show for a given tab index.
 */
public interface TabViewProvider {

	public View getViewAt(int index);

}
