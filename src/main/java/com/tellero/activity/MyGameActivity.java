/*
 * Shows the stored game list at once, then reports the user-installed packages to the server,
 * unless a load already succeeded in this process. A successful reply replaces both the list and
 * the store. The static initialized flag outlives the activity, so after one success reopening the
 * page shows only stored data until the user pulls to refresh. instance points at the live
 * activity from onCreate to onDestroy. requestId holds the single request in flight, whose reply
 * arrives with callback id 1000.
 */
package com.tellero.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.tellero.AppConfig;
import com.tellero.HHAssitantApp;
import com.tellero.R;
import com.tellero.adapter.AppListAdapter;
import com.tellero.base.BaseActivity;
import com.tellero.callback.ApiResultListener;
import com.tellero.data.ApkInfo;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.db.RecordStore;
import com.tellero.model.ApiResult;
import com.tellero.pulltorefresh.PullToRefreshListView;
import com.tellero.pulltorefresh.RefreshListener;
import com.tellero.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的游戏: the installed apps are reported to the server, and the games with helpers that come
 * back are listed and kept in mygame_record for the next start.
 */
public class MyGameActivity extends BaseActivity implements ApiResultListener, RefreshListener {
	public static MyGameActivity instance;

	// 游戏列表已从服务器加载
	public static boolean initialized = false;

	// 免费插件提示已显示
	public static boolean freePluginTipShown = false;

	// 刷新区
	protected PullToRefreshListView listView = null;

	// 数据区
	protected List items = new ArrayList();

	// 适配
	protected AppListAdapter adapter = null;

	/** 请求ID */
	private int requestId = -1;

	// 声明app
	private HHAssitantApp app = HHAssitantApp.getInstance();

	/**
	 * The games last listed, as kept in mygame_record.
	 */
	public static List getGameList() {
		// The store is read on every call, so callers get what the last successful load saved,
		// even when no activity exists.
		return RecordStore.getInstance(HHAssitantApp.getInstance(), "mygame_record").getAll();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools);

		instance = this;

		TextView text = (TextView) findViewById(R.id.titletext);
		text.setText(getString(R.string.mygame));

		listView = (PullToRefreshListView) findViewById(R.id.channel_list);
		listView.setLoadMoreEnabled(false);
		listView.setOnRefreshListener(this);

		// 先显示上次的列表
		List stored = getGameList();
		for (int i = 0; i < stored.size(); i++) {
			// Null entries from the store are skipped, so the adapter never gets a null row.
			if (stored.get(i) != null) {
				items.add(stored.get(i));
			}
		}
		adapter = new AppListAdapter(this, items);
		listView.setAdapter(adapter);

		if (!initialized) {
			loadGames();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.release();
		// Clearing instance keeps the static field from holding a destroyed activity.
		instance = null;
	}

	/**
	 * Installed apps that are neither system apps nor this app.
	 */
	List getInstalledApps() {
		List apps = new ArrayList();
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
		for (PackageInfo packageInfo : packages) {
			// Only user-installed packages other than this app are reported. versionName can be
			// null for some packages.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					|| packageInfo.packageName.equals(getPackageName())) {
				continue;
			}
			ApkInfo apk = new ApkInfo();
			apk.packagename = packageInfo.packageName;
			apk.ver = packageInfo.versionName;
			apk.appname = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
			apps.add(apk);
		}
		return apps;
	}

	void loadGames() {
		// A request still in flight is cancelled first, so only the newest reply updates the list;
		// -1 means none is pending.
		if (requestId != -1) {
			app.getHelper().cancelTask(requestId, true);
		}
		// The reply comes back to onResult or onError with actionCode 1000, and the installation
		// id from getUid is sent with the list.
		requestId = app.getHelper().reportInstalledApps(this, 1000, AppConfig.getUid(this), getInstalledApps());
	}

	@Override
	public void onRefresh() {
		loadGames();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onError(int errorCode, String errorMess, int actionCode) {
		// requestId is reset on every reply so the next load does not cancel a finished task. The
		// games already shown stay on screen.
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
		RecordStore store = RecordStore.getInstance(this, "mygame_record");
		// Store and list are cleared only after a successful reply, so a failure keeps the
		// previous games. A success with a null app list leaves both empty.
		store.clear();
		items.clear();
		for (int i = 0; data != null && i < data.length; i++) {
			items.add(data[i]);
			store.save(data[i]);
		}
		// Set only here, so a failed first load is tried again on the next onCreate.
		initialized = true;
		adapter.notifyDataSetChanged();
	}
}
