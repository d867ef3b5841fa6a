package com.tellero.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tellero.AppConfig;
import com.tellero.HHAssitantApp;
import com.tellero.R;
import com.tellero.adapter.AppListAdapter;
import com.tellero.base.BaseActivity;
import com.tellero.callback.PacketListener2;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.db.RecordStore;
import com.tellero.model.ApiResult;
import com.tellero.pulltorefresh.PullToRefreshListView;
import com.tellero.pulltorefresh.RefreshListener;
import com.tellero.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用工具: the tool list, paged; the first page is kept in tools_record for the next start.
 */
public class ToolsActivity extends BaseActivity implements PacketListener2, RefreshListener {

	// 刷新区
	protected PullToRefreshListView listView = null;

	// 数据区
	protected List items = new ArrayList();

	// 适配
	protected AppListAdapter adapter = null;

	/** 请求ID */
	private int requestId = -1;

	// 已加载的页数
	int pageIndex = 1;

	// 声明app
	private HHAssitantApp app = HHAssitantApp.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools);

		TextView text = (TextView) findViewById(R.id.titletext);
		text.setText("常用工具");
		findViewById(R.id.return_main).setVisibility(View.VISIBLE);
		findViewById(R.id.return_main_text).setVisibility(View.VISIBLE);

		listView = (PullToRefreshListView) findViewById(R.id.channel_list);
		listView.setLoadMoreEnabled(false);
		listView.setOnRefreshListener(this);

		// 先显示上次的列表
		List stored = RecordStore.getInstance(this, "tools_record").getAll();
		for (int i = 0; i < stored.size(); i++) {
			if (stored.get(i) != null) {
				items.add(stored.get(i));
			}
		}
		adapter = new AppListAdapter(this, items);
		listView.setAdapter(adapter);

		loadPage(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.release();
	}

	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.return_main:
		case R.id.return_main_text:
			finish();
			break;
		}
	}

	void loadPage(int page) {
		if (requestId != -1) {
			app.getHelper().cancelTask(requestId, true);
		}
		requestId = app.getHelper().requestTimelineNext(this, page == 1 ? 1000 : 1001, AppConfig.getUid(this), page, AppConfig.RETRY_COUNT * 2);
	}

	@Override
	public void onRefresh() {
		loadPage(1);
	}

	@Override
	public void onLoadMore() {
		loadPage(pageIndex + 1);
	}

	@Override
	public void onError(int actionCode, String errorMess, int type) {
		requestId = -1;
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		ToastUtil.showToast(getString(R.string.neterr_tip), Toast.LENGTH_SHORT);
	}

	@Override
	public void onResult(ApiResult response, int actionCode) {
		requestId = -1;
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		if (response == null || !response.isSuccess()) {
			ToastUtil.showToast(getString(R.string.neterr_tip), Toast.LENGTH_SHORT);
			return;
		}
		AppOrPluginInfo[] data = response.getAppList();
		if (data == null) {
			data = new AppOrPluginInfo[0];
		}
		if (actionCode == 1000) {
			pageIndex = 1;
			items.clear();
			RecordStore store = RecordStore.getInstance(this, "tools_record");
			store.clear();
			for (int i = 0; i < data.length; i++) {
				store.save(data[i]);
			}
		} else {
			pageIndex++;
		}
		for (int i = 0; i < data.length; i++) {
			items.add(data[i]);
		}
		listView.setLoadMoreEnabled(data.length >= AppConfig.RETRY_COUNT * 2);
		adapter.notifyDataSetChanged();
	}
}
