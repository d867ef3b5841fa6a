package com.tellero.tabview;

import android.support.v4.view.ca;

/**
 * Declares no members of its own beyond those of ca.
 */
public interface PageListener extends ca {

	
}
