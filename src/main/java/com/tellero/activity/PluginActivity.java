package com.tellero.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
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
import com.tellero.util.CommonUtil;
import com.tellero.util.ImageWorker;
import com.tellero.util.ToastUtil;
import com.tellero.view.BannerImageLoader;
import com.tellero.view.BannerItem;
import com.tellero.view.ScrollBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈圈辅助: the helper list, paged, with a banner of the helpers that have a banner image. The
 * first page is kept in banner_record for the next start.
 */
public class PluginActivity extends BaseActivity implements PacketListener2, RefreshListener, BannerImageLoader {

	// 刷新区
	protected PullToRefreshListView listView = null;

	// 数据区
	protected List items = new ArrayList();

	// 适配
	protected AppListAdapter adapter = null;

	protected ScrollBanner banner = null;
	private boolean bannerFilled = false;

	/** 请求ID */
	private int requestId = -1;

	// 已加载的页数
	int pageIndex = 1;

	// 声明app
	private HHAssitantApp app = HHAssitantApp.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plugin);

		TextView text = (TextView) findViewById(R.id.titletext);
		text.setText("圈圈辅助");

		banner = (ScrollBanner) findViewById(R.id.plugin_banner);
		banner.setImageLoader(this);
		banner.setSize(getWindowManager().getDefaultDisplay().getWidth(), -1);
		banner.setBannerVisible(false);

		listView = (PullToRefreshListView) findViewById(R.id.channel_list);
		listView.setLoadMoreEnabled(false);
		listView.setOnRefreshListener(this);
		adapter = new AppListAdapter(this, items);
		listView.setAdapter(adapter);

		// 先显示上次的列表
		showItems((AppOrPluginInfo[]) RecordStore.getInstance(this, "banner_record").getAll().toArray(new AppOrPluginInfo[0]), false);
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
		if (page == 1) {
			requestId = app.getHelper().requestTimeline(this, 1000, AppConfig.getUid(this));
		} else {
			requestId = app.getHelper().requestTimelinePage(this, 1001, AppConfig.getUid(this), page, AppConfig.RETRY_COUNT * 2);
		}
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
			RecordStore store = RecordStore.getInstance(this, "banner_record");
			store.clear();
			for (int i = 0; i < data.length; i++) {
				store.save(data[i]);
			}
		} else {
			pageIndex++;
		}
		showItems(data, actionCode != 1000);
		listView.setLoadMoreEnabled(data.length >= AppConfig.RETRY_COUNT * 2);
	}

	void showItems(AppOrPluginInfo[] data, boolean append) {
		if (!append) {
			items.clear();
		}
		List bannerItems = new ArrayList();
		for (int i = 0; i < data.length; i++) {
			if (data[i] != null) {
				items.add(data[i]);
				if (!TextUtils.isEmpty(data[i].bannerurl)) {
					bannerItems.add(new BannerItem(data[i]));
				}
			}
		}
		// the banner takes its items once
		if (!bannerFilled && bannerItems.size() > 0) {
			banner.setItems(bannerItems);
			bannerFilled = true;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void loadImage(ImageView imageView, String url) {
		ImageWorker.getInstance().loadImageResource(url, R.drawable.desdefaultpic, imageView);
	}

	@Override
	public void onItemClick(BannerItem item) {
		CommonUtil.openAppDetail(this, item.info, getString(R.string.back));
	}
}
