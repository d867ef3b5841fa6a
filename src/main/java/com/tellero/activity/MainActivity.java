/*
 * Hosts four child activities as swipeable pages in a PageGroup, with a bottom tab bar kept in
 * step, and embeds each child's window through the ActivityGroup's local activity manager.
 * onCreate wires the views, fills the tabs, records the launch, sets the static instance and
 * registers a receiver for "globalplugintips_cancel". A tab switch scrolls the page group and
 * broadcasts "tab_changed" with the index; a page selection scrolls the tab bar a moment later.
 * Back has to be pressed twice within two seconds to exit, and the exit flag then makes onDestroy
 * end the whole process.
 */
package com.tellero.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tellero.AppConfig;
import com.tellero.HHAssitantApp;
import com.tellero.R;
import com.tellero.callback2.PageChangeListener;
import com.tellero.stats.ActivityLauncher;
import com.tellero.util.CommonUtil;
import com.tellero.view.MyLinearLayout;
import com.tellero.view.PageGroup;

public class MainActivity extends ActivityGroup implements PageChangeListener {

	HorizontalScrollView tabBar;

	// 页面
	private PageGroup pageGroup = null;

	// 底部tab栏
	MyLinearLayout tabLayout = null;
	// 全局变量
	public static MainActivity instance;

	// 声明handler
	private Handler handler = new Handler();

	// 退出标识符
	private boolean exiting = false;

	/**
	 * Needs onCreate to have run, since instance and tabLayout are used without a null check; it
	 * selects index 1, the plugin tab.
	 */
	public static void selectFirstTab() {
		instance.tabLayout.setSelectedIndex(1);
	}

	public void initViews() {
		// 整个PageView
		pageGroup = (PageGroup) findViewById(R.id.ScrollLayout);
		// Both the page group and the tab layout report to this activity, so swipes and tab taps
		// end up in onPageSelected and switchTab.
		pageGroup.setPageListener(this);
		// 底部Tablayout
		tabLayout = (MyLinearLayout) findViewById(R.id.id_main_tablayout);
		// 设定接口和参数
		tabLayout.setPageListener(this);
		tabBar = (HorizontalScrollView) findViewById(R.id.id_main_tabbar);
	}

	// 页面选中
	@Override
	public void onPageSelected(int index) {
		// 滑动TabBar
		handler.postDelayed(new TabScrollRunnable(this, index), 200);
	}

	@Override
	public void onPageReset(int index) {

	}
	
	protected BroadcastReceiver tipsReceiver = null;

	/**
	 * 填充页
	 */
	public void populateTabs() {
		if (pageGroup == null)
			return;

		pageGroup.removeAllViews();

		for (int i = 0; i < 4; i++) {

			// Each page is a new container inflated with no parent; the child activity's window
			// view is added into it below.
			RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.pageitem_layout, null);

			pageGroup.addView(layout);
			// 页面数据刷新
			Intent intentData = null;
			switch (i) {
			case 0:
				intentData = new Intent(this, MyGameActivity.class);
				tabLayout.addTab(Integer.toString(i), R.drawable.main_tabitem_mygame);
				break;
			case 1:
				intentData = new Intent(this, PluginActivity.class);
				tabLayout.addTab(Integer.toString(i), R.drawable.main_tabitem_plugin);
				break;
			case 2: {
				intentData = new Intent(this, WebViewActivity.class);
				intentData.putExtra("KEY_URL", AppConfig.FORUM_URL);
				tabLayout.addTab(Integer.toString(i), R.drawable.main_tabitem_bbs);
			}
				break;
			case 3:
				intentData = new Intent(this, MoreActivity.class);
				tabLayout.addTab(Integer.toString(i), R.drawable.main_tabitem_more);
				break;
			}
			// Each child runs under the id "pagecell" + i, and its whole decor view becomes the
			// page content.
			layout.addView(getLocalActivityManager().startActivity("pagecell" + i, intentData).getDecorView());
		}
		// 默认制定
		tabLayout.setSelectedIndex(0);
		// The page group scrolls to whatever index the tab layout reports, so both start on the
		// same page.
		pageGroup.scrollToPage(tabLayout.getSelectedIndex());
	}

	// TAB切换
	@Override
	public void switchTab(int tabId) {

		// The Chinese tab names are only passed to ActivityLauncher.onTabSwitch; an unknown id
		// sends an empty name.
		String name = "";
		switch (tabId) {
		case 0:
			name = "我的游戏";
			break;
		case 1:
			name = "圈圈辅助";
			break;
		case 2:
			name = "吐槽圈";
			break;
		case 3:
			name = "更多";
			break;
		}
		ActivityLauncher.onTabSwitch(this, name);

		pageGroup.scrollToPage(tabId);
	
		// 通知界面刷新
		Intent intent = new Intent();
		intent.setAction("tab_changed");
		intent.putExtra("tab_changed_index", tabId);
		// Child pages can listen for "tab_changed" and read "tab_changed_index" to refresh
		// themselves.
		sendBroadcast(intent);
	}

	long lastBackTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key-down events are always consumed here; all other events, including back key-up,
		// go to the default dispatch.
		boolean bConsumed = true;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			// The exit steps run only when CommonUtil.showFreePluginDialog returns true for
			// MyGameActivity.instance.
			if (CommonUtil.showFreePluginDialog(MyGameActivity.instance, 1)) {

				// A first press at t=0 shows the toast and records 0; a second press at 1500 ms
				// exits, while one at 2500 ms only shows the toast again and resets the timer.
				if (System.currentTimeMillis() - lastBackTime > 2000) {
					Toast.makeText(this, "亲，再按一次退出程序", Toast.LENGTH_SHORT).show();
					lastBackTime = System.currentTimeMillis();
				} else {
					// onDestroy reads this flag to end the process; the launch count and
					// MyGameActivity.initialized are reset so the next start rebuilds that state.
					exiting = true;
					HHAssitantApp.launchCount = 0;
					// 重新初始化列表
					MyGameActivity.initialized = false;
					finish();
				}
			}
		} else {
			bConsumed = super.dispatchKeyEvent(event);
		}

		return bConsumed;
	}

	/**
	 * 注册广播监听全局插件提示取消
	 */
	protected void registerTipsReceiver() {
		tipsReceiver = new ExitTipReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("globalplugintips_cancel");
		registerReceiver(tipsReceiver, filter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initViews();

		populateTabs();
		// 页面记录
		ActivityLauncher.onLaunch(this);

		instance = this;

		registerTipsReceiver();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// The channel code is saved on every destroy, whether or not the user is exiting.
		CommonUtil.saveChannelCode();
		if (tipsReceiver != null) {
			unregisterReceiver(tipsReceiver);
			tipsReceiver = null;
		}

		// 退出程序
		if (exiting) {
			HHAssitantApp.debugMode = false;
		
			try {
				// System.exit normally does not return, so killProcess runs only if it throws.
				System.exit(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				android.os.Process.killProcess(android.os.Process.myPid());
			} catch (Exception e) {
				e.printStackTrace();
			}
			exiting = false;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.a.a.a.b(this);
		// Snapping on pause keeps the pager from resting between two pages.
		if (pageGroup != null)
			pageGroup.snapToNearestPage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.a.a.a.a(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
