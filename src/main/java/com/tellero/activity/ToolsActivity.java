/*
 * Fills the PagedListActivity contract for the tool list with a single server call for every page,
 * and shows a back link that closes the page.
 */
package com.tellero.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tellero.AppConfig;
import com.tellero.R;
import com.tellero.pulltorefresh.PullToRefreshListView;

/**
 * 常用工具: the tool list, paged; the first page is kept in tools_record for the next start.
 */
public class ToolsActivity extends PagedListActivity {

	public ToolsActivity() {
		super("tools_record");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools);

		TextView text = (TextView) findViewById(R.id.titletext);
		text.setText("常用工具");
		findViewById(R.id.return_main).setVisibility(View.VISIBLE);
		findViewById(R.id.return_main_text).setVisibility(View.VISIBLE);

		listView = (PullToRefreshListView) findViewById(R.id.channel_list);
		startList();
	}

	/**
	 * Both back views finish the activity; any other id does nothing.
	 */
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.return_main:
		case R.id.return_main_text:
			finish();
			break;
		}
	}

	@Override
	void requestPage(int page) {
		// Unlike the helper list, page 1 uses the same call, also sending its page number and
		// size. Page 3, for example, goes out with callback id 1001 and size 20 by default.
		requestId = app.getHelper().requestTimelineNext(this, page == 1 ? 1000 : 1001, AppConfig.getUid(this), page, AppConfig.RETRY_COUNT * 2);
	}
}
