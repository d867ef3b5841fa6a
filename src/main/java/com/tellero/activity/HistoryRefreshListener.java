/*
 * Pull-to-refresh callbacks for HistoryListActivity that drive its paging through the shared
 * pageIndex field.
 */
package com.tellero.activity;

import com.tellero.stats.ActivityLauncher;
import com.tellero.pulltorefresh.RefreshListener;

class HistoryRefreshListener implements RefreshListener {
	HistoryRefreshListener(final HistoryListActivity activity) {
		this.activity = activity;
	}

	final HistoryListActivity activity;

	@Override
	public void onRefresh() {
		// Refresh restarts at page 1 and also reports the page open through ActivityLauncher.
		activity.pageIndex = 1;
		activity.loadPage(activity.pageIndex);
		ActivityLauncher.openPage(activity);
	}

	@Override
	public void onLoadMore() {
		// Load-more increments before loading, so from page 1 it fetches page 2.
		activity.pageIndex += 1;
		activity.loadPage(activity.pageIndex);
	}

}
