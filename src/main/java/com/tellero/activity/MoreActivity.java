/*
 * Builds the "more" screen: an auto memory-clean switch stored in shared preferences, and menu
 * rows that log a stats event and then open the tools, feedback or about screen, check for
 * updates, or fetch the current activity notice. Update and notice checks go through the app
 * helper with action codes 1002 and 1001, and their results are routed by that code in onResult.
 * Each check keeps its own request id so a repeat tap cancels the earlier request, and both show a
 * loading dialog until a result or error comes back. downloadApk fetches an APK URL through the
 * system DownloadManager.
 */
package com.tellero.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.tellero.AppConfig;
import com.tellero.HHAssitantApp;
import com.tellero.R;
import com.tellero.base.BaseActivity;
import com.tellero.callback.ApiResultListener;
import com.tellero.device.ChannelUtil;
import com.tellero.dialog.LoadingDialog;
import com.tellero.dialog.PromptDialog;
import com.tellero.model.ApiResult;
import com.tellero.model.NoticeResponse;
import com.tellero.model.UpdateResponse;
import com.tellero.stats.ActivityLauncher;
import com.tellero.util.CommonUtil;
import com.tellero.util.ToastUtil;

import java.io.File;

public class MoreActivity extends BaseActivity implements ApiResultListener{

	/** 请求ID */
	private int updateRequestId = -1;
	private int activityRequestId = -1;

	// 声明app
	private HHAssitantApp app = HHAssitantApp.getInstance();

	LoadingDialog loadingDialog = null;

	/**
	 * Static so any Context can read the flag; it is true when nothing has been saved yet, and
	 * MODE_MULTI_PROCESS is used so other processes read the same file.
	 */
	public static boolean isAutoCleanMem(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("autocleanmem",
				Context.MODE_MULTI_PROCESS);
		return preferences.getBoolean("autocleanmem", true);
	}

	boolean autoCleanMem = false;

	private CheckBox autoCleanCheck;
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);

		initViews();
	}

	private void initViews() {
		TextView text = (TextView) findViewById(R.id.titletext);
		text.setText("更多");
		View shareView = findViewById(R.id.id_share);
		shareView.setVisibility(View.VISIBLE);

		autoCleanCheck = (CheckBox) findViewById(R.id.autocleanmem_switch);
		// The stored value is applied before the listener is attached, so this first setChecked
		// does not trigger ToggleCheckListener.
		autoCleanCheck.setChecked(isAutoCleanMem(this));
		autoCleanCheck.setOnCheckedChangeListener(new ToggleCheckListener(this));

		// The tools row is hidden only for the "gk_anzhi" channel; a null channel leaves it
		// visible.
		if (ChannelUtil.getChannel() != null && ChannelUtil.getChannel().equals("gk_anzhi"))
			findViewById(R.id.more_icon_tools).setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void OnClick(View v) {
		if (v == null) {
			return;
		}

		int id = v.getId();
		switch (id) {
		case R.id.id_share: {
			CommonUtil.shareApp(this);
		}
			break;
		}
	}

	/**
	 * Each row first logs its Chinese label through ActivityLauncher.onItemClick and then acts;
	 * unknown ids do nothing.
	 */
	public void settingItemOnClick(View v) {
		int id = v.getId();
		String ident;
		switch (id) {
		case R.id.more_icon_activity: {
			ident = "活动";
			ActivityLauncher.onItemClick(this, ident);
			loadActivities();
		}
			break;
		case R.id.more_icon_tools: {
			ident = "常用工具";
			ActivityLauncher.onItemClick(this, ident);
			startActivity(new Intent(this, ToolsActivity.class));
		}
			break;
		case R.id.more_icon_update: {
			ident = "检查更新";
			ActivityLauncher.onItemClick(this, ident);
			checkUpdate();
		}
			break;
		case R.id.more_icon_recommand: {
			ident = "反馈意见";
			ActivityLauncher.onItemClick(this, ident);
			startActivity(new Intent(this, FeedbackActivity.class));
		}
			break;
		case R.id.more_icon_about: {
			ident = "关于";
			ActivityLauncher.onItemClick(this, ident);
			startActivity(new Intent(this, AboutActivity.class));
		}
			break;
		}
	}
	
	/***
	 * 检测更新
	 */
	public void checkUpdate() {
		if (updateRequestId != -1) {
			app.getHelper().cancelTask(updateRequestId, true);
			updateRequestId = -1;
		}
		// This fallback version is sent when the package lookup fails.
		String version = "01.00.00.00";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateRequestId = app.getHelper().requestPluginVersion(this, 1002,
				version);
		// -1 means the request was never issued, so the network error is shown at once and no
		// loading dialog appears.
		if (updateRequestId != -1) {
			showLoading(true);
		} else {
			ToastUtil.showToast(getString(R.string.neterr_tip), Toast.LENGTH_SHORT);
		}
	}
	
	@Override
	public void onError(int errorCode, String errorMess, int actionCode) {
		// Both request types end up here with the same generic network toast, since actionCode is
		// not checked.
		ToastUtil.showToast(getString(R.string.neterr_tip), Toast.LENGTH_SHORT);
		showLoading(false);
	}

	@Override
	public void onResult(ApiResult response, int actionCode) {
		// The dialog is closed first for every result, including codes this screen does not
		// handle.
		showLoading(false);
	
		
		if (1002 == actionCode) {
			if (response != null && response.isSuccess()) {

				UpdateResponse updateResponse = response.getUpdateResponse();
				// A missing response or updateType -1 means no update.
				if (updateResponse == null || updateResponse.updateType == -1) {
					ToastUtil.showToast(getString(R.string.noupdate_tip), Toast.LENGTH_SHORT);
					return;
				}

				String msg = "亲，检测到更新，升级新版本体验更多精彩吧！";
				if (updateResponse.updateBrief != null && updateResponse.updateBrief.length() > 0) {
					msg = updateResponse.updateBrief;
				}
				// 升级对话框
				PromptDialog dialog = null;
				// Type 1 is forced and is the only case that passes false to PromptDialog; type 0
				// and any other value are treated as optional.
				if (updateResponse.updateType == 1) {
					// 强制升级
					dialog = new PromptDialog(this, msg, false);
				} else if (updateResponse.updateType == 0) {
					// 可升级
					dialog = new PromptDialog(this, msg, true);
				} else {
					dialog = new PromptDialog(this, msg, true);
				}

				dialog.setCancelable(true);
				dialog.setLeftButtonListener(new ConfirmClickListener(this, updateResponse));
				// A forced update gets no right-button listener, leaving only the confirm action.
				if (updateResponse.updateType != 1)
					dialog.setRightButtonListener(new MoreCancelListener(this));

				dialog.show();
			} else {
				ToastUtil.showToast(getString(R.string.noupdate_tip), Toast.LENGTH_SHORT);
			}
		} 
		
		else if (1001 == actionCode) {
			if (response != null && response.isSuccess()) {
				NoticeResponse noticeResponse = response.getNoticeResponse();
				
				// A notice is shown only when its type is non-zero and its text is non-empty;
				// otherwise a "no activity" toast appears.
				if (noticeResponse == null || noticeResponse.type == 0
						|| noticeResponse.text == null || noticeResponse.text.length() <= 0) {
					ToastUtil.showToast(getString(R.string.noactivity_tip), Toast.LENGTH_SHORT);
				} else {
					PromptDialog dialog = new PromptDialog(this, noticeResponse.text, true);

					dialog.setCancelable(true);
					dialog.setLeftButtonListener(new MoreDialogClickListener(this, noticeResponse));
					dialog.show();
				}
			} else {
				ToastUtil.showToast(getString(R.string.noactivity_tip), Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * 下载
	 * 
	 * @param url
	 */
	public void downloadApk(String url) {

		// A null or empty URL is ignored.
		if (url == null || url.length() <= 0) {
			return;
		}
		// 记录下载ID
		long downloadId;
		SharedPreferences preference = getSharedPreferences("updatedownload", Context.MODE_PRIVATE);
		// The previous download id is kept under "updatedownload", 0 meaning none. Removing that
		// download first keeps at most one update download queued.
		downloadId = preference.getLong("downloadId", 0);

		final DownloadManager downloadManager = (DownloadManager) getSystemService(
				Context.DOWNLOAD_SERVICE);

		if (downloadId != 0) {
			downloadManager.remove(downloadId);
		}

		// 发起下载任务
		final Uri uri = Uri.parse(url);
		// DownloadManager exists only from API 9, so FROYO and older devices open the URL in a
		// viewer instead.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
			try {
				DownloadManager.Request request = new DownloadManager.Request(uri);
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
				request.setVisibleInDownloadsUi(true);

				String fileName = "ootemp.apk";
				String downLoadPath = AppConfig.TEMP_DIR;

				// The APK goes to TEMP_DIR/ootemp.apk, or to the parent of the app's files
				// directory when TEMP_DIR is empty.
				if (downLoadPath != null && downLoadPath.length() > 0) {
					downLoadPath += File.separator + fileName;
				} else {
					downLoadPath = getFilesDir().getParent() + File.separator + fileName;
				}

				File file = new File(downLoadPath);
				// An old file at the target path is deleted so the download starts from a fresh
				// path.
				if (file != null && file.exists())
					file.delete();
				Uri apkUri = Uri.fromFile(file);
				request.setDestinationUri(apkUri);
				downloadId = downloadManager.enqueue(request);

				SharedPreferences.Editor editor = preference.edit();
				if (editor != null) {
					// The new id is saved so the next call can remove this download.
					editor.putLong("downloadId", downloadId);
					editor.commit();
				}

			} catch (Exception e) {
				// If building or queuing the request throws, the URL is handed to an ACTION_VIEW
				// intent instead.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	public void setAutoCleanMem(boolean bClean) {
		SharedPreferences preferences = getSharedPreferences("autocleanmem",
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();
		// The whole "autocleanmem" file is cleared first, so it only ever holds this one key.
		editor.clear();// 清空
		editor.putBoolean("autocleanmem", bClean);
		editor.commit();
	}

	public void loadActivities() {
		if (activityRequestId != -1) {
			app.getHelper().cancelTask(activityRequestId, true);
			activityRequestId = -1;
		}

		// The notice is fetched with requestUpdateCheck under code 1001, and its reply is handled
		// in onResult's 1001 branch.
		activityRequestId = app.getHelper().requestUpdateCheck(this, 1001);
		if (activityRequestId != -1) {
			showLoading(true);
		} else {
			ToastUtil.showToast(getString(R.string.neterr_tip), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Same lazy, reused dialog as the other screens: a first call with false still creates it
	 * before dismissing.
	 */
	public void showLoading(boolean show) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, getString(R.string.netloading_tip));
		}
		if (show) {
			loadingDialog.setMessageText(getString(R.string.netloading_tip));
			loadingDialog.show();
		} else {
			loadingDialog.dismiss();
		}
	}
}
