/*
 * A plain activity that drives the ooInitClass calls end to end, so ExampleChild can be exercised
 * inside a host.
 */
package com.tellero.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.tellero.ooInitClass;

/**
 * The host's part of the in-game helper menu, as a game's activity does it: init puts the menu
 * over the game's own view, addchild registers a helper class, destroy hides it again.
 */
public class ExampleHostActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		ooInitClass.init(this);
		// Registered after init, once the menu is over the content view.
		ooInitClass.addchild(this, ExampleChild.class, getApplicationInfo().nativeLibraryDir);
	}

	@Override
	protected void onDestroy() {
		// destroy runs before super.onDestroy, while the activity is still intact.
		ooInitClass.destroy(this);
		super.onDestroy();
	}
}
