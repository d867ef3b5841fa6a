/*
 * Shows a pull-to-refresh list of history entries for one helper, whose id comes from the
 * launching Intent's "id" extra. onCreate builds the views, binds an empty adapter and requests
 * page pageIndex through the app helper with action code 1000. The reply arrives in onResult or
 * onError, which fill the shared items list, switch load-more on or off and close the loading
 * dialog and refresh indicators. A receiver for "pluginorapk_changed" is registered after the
 * views, and the static instance is set last and cleared in onDestroy.
 */
package com.tellero.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tellero.AppConfig;
import com.tellero.HHAssitantApp;
import com.tellero.R;
import com.tellero.adapter.HistoryListAdapter;
import com.tellero.base.BaseActivity;
import com.tellero.callback.ApiResultListener;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.dialog.LoadingDialog;
import com.tellero.model.ApiResult;
import com.tellero.pulltorefresh.PullToRefreshListView;
import com.tellero.util.CommonUtil;
import com.tellero.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryListActivity extends BaseActivity implements ApiResultListener{
	/**
	 * Static handle to the live activity; it is null until onCreate finishes and again after
	 * onDestroy.
	 */
	public static HistoryListActivity instance;

	// 刷新区
	protected PullToRefreshListView listView = null;

	// 数据区
	protected List items = new ArrayList();

	// 适配
	protected HistoryListAdapter adapter = null;

	/** 请求ID */
	private int requestId = -1;

	// 声明app
	private HHAssitantApp app = HHAssitantApp.getInstance();

	LoadingDialog loadingDialog = null;
	
	/**
	 * Helper id sent with every page request; it stays 0 when the Intent has no "id" extra.
	 */
	private int helperId = 0;

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_tools);

		if(getIntent().hasExtra("id")){
			helperId = getIntent().getIntExtra("id", 0);
		}
		
		initViews();
		
		registerUpdateReceiver();
		 
		instance = this;
	}
	
	private void initViews(){

		TextView text = (TextView) findViewById(R.id.titletext);
		text.setText(getString(R.string.history));
		View shareView = findViewById(R.id.id_share);
		shareView.setVisibility(View.VISIBLE);
		TextView text2 = (TextView) findViewById(R.id.return_main_text);
		text2.setVisibility(View.VISIBLE);
		Button button = (Button) findViewById(R.id.return_main);
		button.setVisibility(View.VISIBLE);

		listView = (PullToRefreshListView) findViewById(R.id.channel_list);
		listView.setOnItemClickListener(new HistoryItemClickListener(this));
		// Load-more starts off; onResult turns it on only when a page comes back full.
		listView.setLoadMoreEnabled(false);
		listView.setOnRefreshListener(new HistoryRefreshListener(this));
		
		// The adapter is bound before the first request, so the empty-list background shows while
		// loading.
		refreshList();
		
		loadPage(pageIndex);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	public void settingItemOnClick(View view) {
		view.getId();
	}
	
	/**
	 * The return button and its label both close the screen, and the share button calls
	 * CommonUtil.shareApp; a null view is ignored.
	 */
	public void OnClick(View v) {
		if (v == null) {
			return;
		}

		int id = v.getId();
		switch (id) {
		case R.id.return_main:
		case R.id.return_main_text:
			finish();
			break;
		case R.id.id_share: {
			CommonUtil.shareApp(this);
		}
			break;
		}
	}

	/**
	 * 注册广播监听插件或应用变化
	 */
	protected void registerUpdateReceiver() {
		// The receiver listens only for the "pluginorapk_changed" action.
		receiver = new HistoryListReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("pluginorapk_changed");
		registerReceiver(receiver, filter);
	}

	/**
	 * Page number to request; while it is 1, onResult clears items and refreshList recreates the
	 * adapter instead of notifying the old one.
	 */
	int pageIndex = 1;

	@Override
	public void onError(int errorCode, String errorMess, int actionCode)
	{
		// Both list indicators are stopped so the list is not left spinning after a failure; a
		// non-empty server message wins over the generic network text.
		if (listView != null) {
			listView.onRefreshComplete();
			listView.onLoadMoreComplete();
		}
		showLoading(false);
		if(errorMess != null && errorMess.length() > 0){
			ToastUtil.showToast(errorMess, Toast.LENGTH_LONG);
		}else{
			ToastUtil.showToast(getString(R.string.neterr_tip), Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onResult(ApiResult response, int actionCode)
	{

		// Only replies tagged 1000, the code loadPage uses, are handled; on a failed reply the
		// data step is skipped, but the dialog and refresh indicator are still closed.
		if (1000 == actionCode)
		{
			if (response.isSuccess()) {

				AppOrPluginInfo[] data = response.getAppList();

				// On page 1 the old entries are dropped before new ones are appended, even when
				// the new page is empty.
				if (pageIndex == 1) {
					items.clear();
				}
				if (data != null && data.length > 0) {

					for (int i = 0; i < data.length; i++) {
						items.add(data[i]);
					}
					// A page at least as long as the requested size (RETRY_COUNT * 2, as in
					// loadPage) counts as full: if that size were 20, 20 entries would enable
					// load-more and 19 would disable it.
					if (data.length >= AppConfig.RETRY_COUNT * 2) {
						listView.setLoadMoreEnabled(true);
					} else {
						listView.setLoadMoreEnabled(false);
					}
					refreshList();
				} else {
					ToastUtil.showToast(getString(R.string.nopugindata_tip), Toast.LENGTH_LONG);
				}
			} 
			showLoading(false);
			if (listView != null) {
				listView.onRefreshComplete();
			}
		}
	}

	void loadPage(int pageIndex) {
		// Any earlier page request is cancelled first, so requestId tracks at most one request.
		if (requestId != -1) {
			app.getHelper().cancelTask(requestId, true);
			requestId = -1;
		}
		requestId = app.getHelper().requestHelperPage(this, 1000, helperId, pageIndex,
				AppConfig.RETRY_COUNT * 2);
		// -1 means the request was not issued, and then no loading UI is shown. With no entries
		// yet, a modal dialog is shown; otherwise only the list's load-more footer is.
		if (requestId != -1) {
			if (items.size() <= 0) {
				listView.onLoadMoreComplete();
				listView.onRefreshComplete();
				showLoading(true);
			} else {
				listView.showLoadingMore();
			}
		}

	}

	/**
	 * The dialog is created lazily and then reused, so even a first call with false has a dialog
	 * to dismiss.
	 */
	public void showLoading(boolean show) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, getString(R.string.netloading_tip));
		}
		if (show) {
			loadingDialog.setMessageText(getString(R.string.netloading_tip));
			loadingDialog.show();
		} else {
			loadingDialog.dismiss();
		}
	}

	protected HistoryListAdapter createAdapter() {
		return new HistoryListAdapter(this, listView, items);
	}
	
	protected void refreshList() {
		if (pageIndex == 1) {
			adapter = null;
		}
		if (adapter == null) {
			adapter = createAdapter();
			listView.setAdapter(adapter);

		} else {
			adapter.notifyDataSetChanged();
		}
		if (items.size() > 0) {
			listView.setBackgroundDrawable(null);
		} else {
			// When the list is empty, the listbg drawable is shown behind it instead of a blank
			// area.
			listView.setBackgroundDrawable(getResources().getDrawable(R.drawable.listbg));
		}
	}
}
