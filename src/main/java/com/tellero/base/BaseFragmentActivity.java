/*
 * FragmentActivity counterpart of the plain base activity: it registers itself with the
 * application object on create and leaves it on destroy. It keeps the started flag true from
 * onStart to onStop, and unregisters any receiver held in the receiver field.
 */
package com.tellero.base;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.a.a.a;
import com.tellero.HHAssitantApp;

public class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Read through isStarted, and true only while the activity is between onStart and onStop.
	 */
	protected boolean started =false;
	protected BroadcastReceiver receiver = null;
	
	public boolean isStarted() {
		return started;
	}

	
	/*
	 * 
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HHAssitantApp.markInitialized(savedInstanceState);
		HHAssitantApp.getInstance().addActivity(this);
	}
	
	/*
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		HHAssitantApp.getInstance().removeActivity(this);
		// The field is set to null after unregistering, so the same receiver is never unregistered
		// twice.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		a.b(this);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		a.a(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		HHAssitantApp.logSaveState(bundle);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		this.started=true;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		this.started=false;
	}

}
