/*
 * Launcher page that loads the saved channel code, then posts message 101 to WelcomeHandler 1500
 * ms later.
 */
package com.tellero.activity;

import android.os.Bundle;
import android.os.Handler;

import com.tellero.R;
import com.tellero.base.BaseActivity;
import com.tellero.util.CommonUtil;

/**
 * Launcher: shows the welcome screen for a moment, then WelcomeHandler opens MainActivity.
 */
public class WelcomeActivity extends BaseActivity {

	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		// 加载保存的渠道号
		CommonUtil.loadSavedChannelCode();

		handler = new WelcomeHandler(this);
		handler.sendEmptyMessageDelayed(101, 1500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the pending message means a welcome page closed within the 1500 ms no longer
		// delivers 101 to WelcomeHandler.
		handler.removeMessages(101);
	}
}
