/*
 * Base for server lists that load page by page. A subclass sets listView, then calls startList,
 * and implements requestPage to send the request with the right callback id. onResult branches on
 * that id: a first-page reply resets pageIndex and replaces the stored page, any other reply
 * increments pageIndex and appends. requestId holds the single pending request, and loadPage
 * cancels it before sending another.
 */
package com.tellero.activity;

import android.widget.Toast;

import com.tellero.AppConfig;
import com.tellero.HHAssitantApp;
import com.tellero.R;
import com.tellero.adapter.AppListAdapter;
import com.tellero.base.BaseActivity;
import com.tellero.callback.ApiResultListener;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.db.RecordStore;
import com.tellero.model.ApiResult;
import com.tellero.pulltorefresh.PullToRefreshListView;
import com.tellero.pulltorefresh.RefreshListener;
import com.tellero.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A server list shown page by page (the helpers and the tools pages): pull to refresh asks for page
 * 1 (callback id 1000), load more for the next one (1001); page 1 is kept in recordTable and shown
 * first on the next start.
 */
abstract class PagedListActivity extends BaseActivity implements ApiResultListener, RefreshListener {

	// 刷新区
	protected PullToRefreshListView listView = null;

	// 数据区
	protected List items = new ArrayList();

	// 适配
	protected AppListAdapter adapter = null;

	/** 请求ID */
	protected int requestId = -1;

	// 已加载的页数
	int pageIndex = 1;

	// 声明app
	protected HHAssitantApp app = HHAssitantApp.getInstance();

	/**
	 * Name of the RecordStore table that keeps the first page, fixed by each subclass.
	 */
	private final String recordTable;

	PagedListActivity(String recordTable) {
		this.recordTable = recordTable;
	}

	/** Sends the request for one page and keeps its id in requestId. */
	abstract void requestPage(int page);

	/** Joins the list to its adapter, shows the kept first page and asks for a fresh one. */
	void startList() {
		// Load more stays off until a reply brings a full page.
		listView.setLoadMoreEnabled(false);
		listView.setOnRefreshListener(this);
		adapter = new AppListAdapter(this, items);
		listView.setAdapter(adapter);

		// 先显示上次的列表
		showItems((AppOrPluginInfo[]) RecordStore.getInstance(this, recordTable).getAll().toArray(new AppOrPluginInfo[0]), false);
		loadPage(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.release();
	}

	void loadPage(int page) {
		if (requestId != -1) {
			app.getHelper().cancelTask(requestId, true);
		}
		requestPage(page);
	}

	@Override
	public void onRefresh() {
		loadPage(1);
	}

	@Override
	public void onLoadMore() {
		// pageIndex counts the pages received, so after three pages this asks for page 4. It only
		// changes on a successful reply, so a failed load more asks for the same page again.
		loadPage(pageIndex + 1);
	}

	@Override
	public void onError(int errorCode, String errorMess, int actionCode) {
		// On error the shown items and pageIndex stay unchanged.
		requestId = -1;
		listView.onRefreshComplete();
		ToastUtil.showToast(getString(R.string.neterr_tip), Toast.LENGTH_SHORT);
	}

	@Override
	public void onResult(ApiResult response, int actionCode) {
		requestId = -1;
		listView.onRefreshComplete();
		if (response == null || !response.isSuccess()) {
			ToastUtil.showToast(getString(R.string.neterr_tip), Toast.LENGTH_SHORT);
			return;
		}
		AppOrPluginInfo[] data = response.getAppList();
		if (data == null) {
			// A null list becomes empty, so a first-page reply with no data clears both the list
			// and the store.
			data = new AppOrPluginInfo[0];
		}
		// Any id other than 1000 is treated as a following page.
		if (actionCode == 1000) {
			pageIndex = 1;
			RecordStore store = RecordStore.getInstance(this, recordTable);
			store.clear();
			for (int i = 0; i < data.length; i++) {
				store.save(data[i]);
			}
		} else {
			pageIndex++;
		}
		showItems(data, actionCode != 1000);
		// The page size is RETRY_COUNT * 2, which is 20 by default. A reply of 20 or more items
		// leaves load more on, while a shorter one marks the end; for example, 20 items on page 1
		// enable it and 7 on page 2 disable it.
		listView.setLoadMoreEnabled(data.length >= AppConfig.RETRY_COUNT * 2);
	}

	/** Puts a page in the list, after the shown ones when append is set. */
	void showItems(AppOrPluginInfo[] data, boolean append) {
		if (!append) {
			items.clear();
		}
		for (int i = 0; i < data.length; i++) {
			if (data[i] != null) {
				items.add(data[i]);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
