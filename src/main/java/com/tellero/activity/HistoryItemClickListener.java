/*
 * Opens HistoryDetailActivity for the tapped history row and passes that item as the
 * AppOrPlg_DetailInfo extra.
 */
package com.tellero.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tellero.data.AppOrPluginInfo;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {

	HistoryItemClickListener(final HistoryListActivity activity) {
		this.activity = activity;
	}

	final HistoryListActivity activity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list has a header row
		position -= 1;
		// After the header shift, tapping the header gives -1 and is ignored; for example,
		// position 3 opens items.get(2). Null items are skipped as well.
		if (position >= 0 && (position < activity.items.size())) {
			AppOrPluginInfo info = null;
			if ((info = (AppOrPluginInfo) activity.items.get(position)) != null) {
				Intent intent = new Intent(activity, HistoryDetailActivity.class);
				intent.putExtra("AppOrPlg_DetailInfo", info);
				activity.startActivity(intent);
			}
		}
	}

}
