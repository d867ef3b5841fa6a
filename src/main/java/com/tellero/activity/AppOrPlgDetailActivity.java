/*
 * Reuses the parent's download, install and receiver handling, and adds a tab pager plus a second
 * action button. initViews uses appInfo when set, otherwise pluginInfo, to fill the header and
 * bind the download bar. It then builds the tabs through refreshDetail, which installs a new
 * DetailPagerAdapter and rebinds the indicator. OnClick handles the history and app buttons itself
 * and passes every other view to the parent. updateDetailButton and updateButtonVisibility let the
 * parent set the helper's button and bar first, then adjust the app button.
 */
package com.tellero.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tellero.AppConfig;
import com.tellero.R;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.tabview.TabPageIndicator;
import com.tellero.util.CommonUtil;
import com.tellero.util.FileUtil;
import com.tellero.util.ImageWorker;

import java.io.File;

/**
 * Detail page of a game, app or helper (extras AppOrPlg_DetailInfo and AppOrPlg_title), with its
 * info, review and forum tabs. Downloads, installs and the download bar are its twin's,
 * HistoryDetailActivity, and so is the helper's button; the app or game has its own button here,
 * which downloads, installs and launches it.
 */
public class AppOrPlgDetailActivity extends HistoryDetailActivity {
	// true while the tabs are rebuilt, so DetailPagerAdapter removes the old pages
	boolean rebuildingTabs = false;
	ViewPager viewPager;
	TabPageIndicator indicator;
	// the app or game's own button; detailOpButton is the helper's
	Button btnAppOpr;

	static void showTab(AppOrPlgDetailActivity activity, int index) {
		activity.indicator.setCurrentItem(index);
	}

	/**
	 * The tabs depend on whether the app is installed, so a package change rebuilds them.
	 */
	static void refreshDetail(AppOrPlgDetailActivity activity, AppOrPluginInfo info) {
		// The flag is raised only around setAdapter, the one call during which the old pages are
		// dropped. Setting it after that call would have no effect. info plays no part in the
		// rebuild.
		activity.rebuildingTabs = true;
		activity.viewPager.setAdapter(new DetailPagerAdapter(activity, activity.getSupportFragmentManager()));
		activity.rebuildingTabs = false;
		// The indicator is rebound after every rebuild, so its tabs follow the new adapter's
		// pages.
		activity.indicator.setViewPager(activity.viewPager);
	}

	@Override
	void initViews() {
		setContentView(R.layout.activity_apporplgdetail);
		((TextView) findViewById(R.id.titletext)).setText("详情");
		findViewById(R.id.id_share).setVisibility(View.VISIBLE);
		TextView returnText = (TextView) findViewById(R.id.return_main_text);
		returnText.setVisibility(View.VISIBLE);
		if (getIntent().getStringExtra("AppOrPlg_title") != null) {
			returnText.setText(getIntent().getStringExtra("AppOrPlg_title"));
		}
		findViewById(R.id.return_main).setVisibility(View.VISIBLE);

		// At least one of appInfo and pluginInfo must be set by the parent before initViews runs.
		AppOrPluginInfo pinfo = appInfo != null ? appInfo : pluginInfo;
		ImageView iv = (ImageView) findViewById(R.id.game_icon);
		Drawable iconDrawable = CommonUtil.getAppIcon(this, pinfo.packagename);
		// icontype 1 always uses the server icon. Otherwise the installed app's icon is shown, and
		// the server url is used only when getAppIcon gives none.
		if (pinfo.icontype != 1 && iconDrawable != null) {
			iv.setImageDrawable(iconDrawable);
		} else {
			ImageWorker.getInstance().loadImageResource(pinfo.iconurl, R.drawable.desdefaultpic, iv);
		}
		((TextView) findViewById(R.id.app_name)).setText(pinfo.name);
		// The history entry is shown only for helpers, and its click reads pluginInfo.id.
		if (pluginInfo != null) {
			findViewById(R.id.id_history).setVisibility(View.VISIBLE);
		}

		downloadBar = (LinearLayout) findViewById(R.id.id_dl_opr);
		startStopButton = (ImageButton) findViewById(R.id.dl_startorstop);
		deleteButton = (ImageButton) findViewById(R.id.dl_del);
		downloadSeekBar = (SeekBar) findViewById(R.id.seekbar_download);
		// The bar only shows progress; the user cannot drag it.
		downloadSeekBar.setEnabled(false);
		btnAppOpr = (Button) findViewById(R.id.id_app_opr);
		detailOpButton = (Button) findViewById(R.id.id_detailinfo_opr);

		viewPager = (ViewPager) findViewById(R.id.detail_pager);
		// all of the page's tabs (at most four) stay in the pager, so a rebuild removes every old page
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(new DetailPageChangeListener(this));
		indicator = (TabPageIndicator) findViewById(R.id.detail_tabs);
		// First build of the tabs; later package changes call refreshDetail again.
		refreshDetail(this, pinfo);
	}

	@Override
	public void OnClick(View v) {
		if (v == null) return;

		if (v.getId() == R.id.id_history) {
			Intent intent = new Intent(this, HistoryListActivity.class);
			intent.putExtra("id", pluginInfo.id);
			startActivity(intent);
		} else if (v.getId() == R.id.id_app_opr) {
			if (appInfo == null) return;
			// Only two statuses act. Status 2 is the one updateDetailButton sets once the package
			// is found; status 0 takes the download path. Any other value makes the click do
			// nothing.
			if (appInfo.intallstatus == 2) {
				// the free-helper tip comes first; its 不用了 replays this click
				if (CommonUtil.showFreePluginDialog(this, 2)) {
					// A false return means the tip dialog is showing and will replay this click
					// itself, so nothing runs now.
					new DetailInstallListener(this, appInfo).onClick(null, 0);
				}
			} else if (appInfo.intallstatus == 0) {
				// The buttons are refreshed before the download is queued, so their state reflects
				// the current status first.
				updateDetailButton(appInfo);
				scheduleDownload(appInfo);
			}
		} else {
			super.OnClick(v);
		}
	}

	@Override
	public void updateDetailButton(AppOrPluginInfo pinfo) {
		// The parent handles the helper's button; this override only adds the app button.
		super.updateDetailButton(pinfo);
		// the app or game's button: download, install or launch
		if (appInfo == null) {
			btnAppOpr.setVisibility(View.GONE);
		} else if (CommonUtil.isAppInstalled(this, appInfo.packagename)) {
			// The status is written back here, so the next app-button click takes the installed
			// path after any refresh that finds the package.
			appInfo.intallstatus = 2;
			btnAppOpr.setText("启动");
		} else {
			// The downloaded file is named after the app id; id 42 is looked for as
			// SD_DOWNLOAD_DIR/42.apk.
			btnAppOpr.setText(FileUtil.exists(AppConfig.SD_DOWNLOAD_DIR + File.separator + appInfo.id + ".apk") ? "安装" : "下载");
		}
	}

	@Override
	public void updateButtonVisibility(AppOrPluginInfo pinfo, boolean downloading) {
		super.updateButtonVisibility(pinfo, downloading);
		// the download bar takes the place of both buttons
		if (pinfo != null && appInfo != null) {
			btnAppOpr.setVisibility(downloading ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	protected void registerDownloadReceiver() {
		// The parent's receiver field is replaced by one that also hears the free-helper tip being
		// cancelled. The action names must match what the senders broadcast.
		receiver = new DetailBroadcastReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("pluginorapk_changed");
		intentFilter.addAction("globalplugintips_cancel");
		registerReceiver(receiver, intentFilter);
	}
}
