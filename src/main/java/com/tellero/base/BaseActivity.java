/*
 * Abstract base activity that registers each instance with the application object on create and
 * removes it on destroy. It also tracks whether the activity is between onStart and onStop, and
 * unregisters any receiver a subclass stores in the receiver field.
 */
package com.tellero.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;

import com.a.a.a;
import com.tellero.HHAssitantApp;
import com.tellero.util.LogUtil;

public abstract class BaseActivity extends Activity {
	
	protected boolean started =false;
	/**
	 * A subclass that registers a receiver should keep it here, so that onDestroy unregisters it
	 * once and then clears the field.
	 */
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
		LogUtil.log("BaseActivity","onCreate");
		super.onCreate(savedInstanceState);
		// The saved state is passed on as is, and it is null on a fresh start.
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
