/*
 * Fills the PagedListActivity contract for the helper list. Page 1 comes from requestTimeline and
 * later pages from requestTimelinePage at the shared page size. Every page shown, stored or fresh,
 * also feeds the banner. As the banner's BannerImageLoader, the activity loads images through
 * ImageWorker and opens the detail page of a tapped item.
 */
package com.tellero.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellero.AppConfig;
import com.tellero.R;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.pulltorefresh.PullToRefreshListView;
import com.tellero.util.CommonUtil;
import com.tellero.util.ImageWorker;
import com.tellero.view.BannerImageLoader;
import com.tellero.view.BannerItem;
import com.tellero.view.ScrollBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈圈辅助: the helper list, paged, with a banner of the helpers that have a banner image. The
 * first page is kept in banner_record for the next start.
 */
public class PluginActivity extends PagedListActivity implements BannerImageLoader {

	protected ScrollBanner banner = null;
	private boolean bannerFilled = false;

	public PluginActivity() {
		super("banner_record");
	}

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
		startList();
	}

	@Override
	void requestPage(int page) {
		if (page == 1) {
			requestId = app.getHelper().requestTimeline(this, 1000, AppConfig.getUid(this));
		} else {
			// Later pages pass the page number and RETRY_COUNT * 2, the same size onResult
			// compares against to decide whether more pages exist.
			requestId = app.getHelper().requestTimelinePage(this, 1001, AppConfig.getUid(this), page, AppConfig.RETRY_COUNT * 2);
		}
	}

	@Override
	void showItems(AppOrPluginInfo[] data, boolean append) {
		// Items without a banner url stay out of the banner but are still listed.
		List bannerItems = new ArrayList();
		for (int i = 0; i < data.length; i++) {
			if (data[i] != null && !TextUtils.isEmpty(data[i].bannerurl)) {
				bannerItems.add(new BannerItem(data[i]));
			}
		}
		// the banner takes its items once
		if (!bannerFilled && bannerItems.size() > 0) {
			banner.setItems(bannerItems);
			bannerFilled = true;
		}
		// The banner is handled first, and the list is updated even when no banner item is found.
		super.showItems(data, append);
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
