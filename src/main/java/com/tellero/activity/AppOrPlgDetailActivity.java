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
import com.tellero.db.RecordStore;
import com.tellero.dialog.PromptDialog;
import com.tellero.tabview.TabPageIndicator;
import com.tellero.util.CommonUtil;
import com.tellero.util.FileUtil;
import com.tellero.util.ImageWorker;

import java.io.File;

/**
 * Detail page of a game, app or helper (extras AppOrPlg_DetailInfo and AppOrPlg_title), with its
 * info, review and forum tabs. Downloads, installs and the download bar are its twin's,
 * HistoryDetailActivity; the action button here also downloads and launches apps and games.
 */
public class AppOrPlgDetailActivity extends HistoryDetailActivity {
	// true while the tabs are rebuilt, so DetailPagerAdapter removes the old pages
	boolean isDownloadPaused = false;
	ViewPager viewPager;
	TabPageIndicator indicator;

	static void showTab(AppOrPlgDetailActivity activity, int index) {
		activity.indicator.setCurrentItem(index);
	}

	/**
	 * The tabs depend on whether the app is installed, so a package change rebuilds them.
	 */
	static void refreshDetail(AppOrPlgDetailActivity activity, AppOrPluginInfo info) {
		activity.isDownloadPaused = true;
		activity.viewPager.setAdapter(new DetailPagerAdapter(activity, activity.getSupportFragmentManager()));
		activity.isDownloadPaused = false;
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

		AppOrPluginInfo pinfo = appInfo != null ? appInfo : pluginInfo;
		ImageView iv = (ImageView) findViewById(R.id.game_icon);
		Drawable iconDrawable = CommonUtil.getAppIcon(this, pinfo.packagename);
		if (pinfo.icontype != 1 && iconDrawable != null) {
			iv.setImageDrawable(iconDrawable);
		} else {
			ImageWorker.getInstance().loadImageResource(pinfo.iconurl, R.drawable.desdefaultpic, iv);
		}
		((TextView) findViewById(R.id.app_name)).setText(pinfo.name);
		if (pluginInfo != null) {
			findViewById(R.id.id_history).setVisibility(View.VISIBLE);
		}

		downloadBar = (LinearLayout) findViewById(R.id.id_dl_opr);
		startStopButton = (ImageButton) findViewById(R.id.dl_startorstop);
		deleteButton = (ImageButton) findViewById(R.id.dl_del);
		downloadSeekBar = (SeekBar) findViewById(R.id.seekbar_download);
		downloadSeekBar.setEnabled(false);
		detailOpButton = (Button) findViewById(R.id.id_app_opr);

		viewPager = (ViewPager) findViewById(R.id.detail_pager);
		viewPager.setOnPageChangeListener(new DetailPageChangeListener(this));
		indicator = (TabPageIndicator) findViewById(R.id.detail_tabs);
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
			AppOrPluginInfo pinfo = getPluginInfo();
			if (pinfo == null) return;
			boolean isApp = pinfo.type == 2 || pinfo.type == 3;
			if (isApp && pinfo.intallstatus == 2) {
				// the free-helper tip comes first; its 不用了 replays this click
				if (CommonUtil.showFreePluginDialog(this, 2)) {
					new DetailInstallListener(this, pinfo).onClick(null, 0);
				}
			} else if (!isApp && pinfo.intallstatus == 2 && isRecordOf(pinfo)) {
				PromptDialog dialog = new PromptDialog(this, "亲，您确认删除已安装的辅助?", true);
				dialog.setAutoDismiss(true);
				dialog.setLeftButtonListener(new DetailRemoveListener(this, pinfo));
				dialog.setRightButtonListener(new DetailCancelListener(this));
				dialog.show();
			} else if (pinfo.intallstatus == 0 || pinfo.intallstatus == 2) {
				updateDetailButton(pinfo);
				scheduleRefresh(pinfo);
			}
		} else {
			super.OnClick(v);
		}
	}

	private boolean isRecordOf(AppOrPluginInfo pinfo) {
		AppOrPluginInfo installed = RecordStore.getInstance(getApplicationContext(), "plugin_record").getById(pinfo.id);
		return installed != null && installed.ver.compareToIgnoreCase(pinfo.ver) == 0;
	}

	@Override
	public void updateDetailButton(AppOrPluginInfo pinfo) {
		super.updateDetailButton(pinfo);
		// apps and games keep the button here: download, install or launch
		if (pinfo != null && (pinfo.type == 2 || pinfo.type == 3) && (pinfo.intallstatus == 0 || pinfo.intallstatus == 2)) {
			detailOpButton.setVisibility(View.VISIBLE);
			if (pinfo.intallstatus == 2) {
				detailOpButton.setText("启动");
			} else if (FileUtil.exists(AppConfig.SD_DOWNLOAD_DIR + File.separator + pinfo.id + ".apk")) {
				detailOpButton.setText("安装");
			} else {
				detailOpButton.setText("下载");
			}
			detailOpButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_downloadplg_selector));
		}
	}

	@Override
	public void updateButtonVisibility(AppOrPluginInfo pinfo, boolean isflag) {
		super.updateButtonVisibility(pinfo, isflag);
		if (pinfo != null && !isflag) {
			detailOpButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void registerDownloadReceiver() {
		receiver = new DetailBroadcastReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("pluginorapk_changed");
		intentFilter.addAction("globalplugintips_cancel");
		registerReceiver(receiver, intentFilter);
	}
}
