/*
 * Shows the detail page for one app or helper record received in the intent, and drives its
 * download, install, launch and removal. onCreate splits the record into appInfo and pluginInfo
 * and builds the views. updateDetailButton and restoreDownloadState then pick the visible controls
 * from the stored records "plugin_record" and "dl_record". Clicks go through scheduleDownload,
 * which posts message 1002 to HistoryDetailHandler after a one-second delay; progress arrives
 * through onDownloadUpdate, which posts message 1000. Types 2 and 3 use secondaryDownloader and
 * every other type uses downloader, so one download of each kind can run at a time.
 */
package com.tellero.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tellero.AppConfig;
import com.tellero.HelperTool;
import com.tellero.R;
import com.tellero.base.BaseFragmentActivity;
import com.tellero.db.RecordStore;
import com.tellero.dialog.PromptDialog;
import com.tellero.download.DownloadListener;
import com.tellero.download.DownloadTask;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.stats.ActivityLauncher;
import com.tellero.util.CommonUtil;
import com.tellero.util.FileUtil;
import com.tellero.util.ImageWorker;
import com.tellero.util.SdCardUtil;
import com.tellero.util.ToastUtil;

import java.io.File;

public class HistoryDetailActivity extends BaseFragmentActivity implements DownloadListener{
	
	/**
	 * Record read from the "AppOrPlg_DetailInfo" extra in onCreate; stays null when the extra is
	 * missing.
	 */
	AppOrPluginInfo detailInfo=null;
	/**
	 * Filled by onCreate from detailInfo and its pPluginInfo: types 2 and 3 count as apps and the
	 * rest as helpers. Either may stay null.
	 */
	AppOrPluginInfo appInfo=null,pluginInfo=null;
	String statusText="";
	/**
	 * Slot for downloads of every type other than 2 and 3. startDownload replaces it with a fresh
	 * task on each start, and onDestroy cancels it if it is still running.
	 */
	private DownloadTask downloader=null;
	/**
	 * Same role as downloader, but only for types 2 and 3.
	 */
	private DownloadTask secondaryDownloader=null;
	LinearLayout downloadBar=null;
	SeekBar downloadSeekBar;
	ImageButton startStopButton;
	ImageButton deleteButton;
	Button detailOpButton;
	/**
	 * Time of the last start/stop click in milliseconds, used to drop clicks that come less than
	 * one second apart.
	 */
	private long lastClickTime=0;
	/**
	 * Set once message 1000 is posted, so repeated progress callbacks queue only one message;
	 * startDownload clears it for the next download.
	 */
	private boolean messagePending=false;
	
	/**
	 * Receives the delayed messages 1000 and 1002 posted by onDownloadUpdate and scheduleDownload.
	 */
	Handler handler = new HistoryDetailHandler(this);
	
	/**
	 * Starts or resumes fetching info.downurl and returns 1, or returns 0 when the URL is missing
	 * or an SD-card type finds no card. Types 1 and 4 download into a per-id folder under the
	 * app's data directory as a .zip; all other types go to AppConfig.SD_DOWNLOAD_DIR as an .apk.
	 * Both write first to a .tmp path, which is the path passed to the task.
	 */
	final int startDownload(final AppOrPluginInfo info){
		int ret=1;
		if(info!=null && info.downurl!=null){
			// The paths are stored on info below so that the saved record lets
			// restoreDownloadState and the delete button find the files later.
			String pluginalldir=getFilesDir().getParent()+File.separator+ AppConfig.PLUGIN_DIR_NAME;
			String pluginsavedir=pluginalldir+File.separator+info.id;
			String tmppath,apkpath;
			
			if(info.type==1 || info.type==4){
				FileUtil.createDir(pluginsavedir);
				tmppath=pluginsavedir+File.separator+info.id+".tmp";
				apkpath=pluginsavedir+File.separator+info.id+".zip";
			}else{
				if(!SdCardUtil.isSdCardAvailable()){
					ToastUtil.showToast("亲，未检测到存储卡，请插入存储卡后重试！",Toast.LENGTH_SHORT);
					info.intallstatus=0;
					return 0;
				}
				FileUtil.createDir(AppConfig.SD_DOWNLOAD_DIR);
				tmppath=AppConfig.SD_DOWNLOAD_DIR+File.separator+info.id+".tmp";
				apkpath=AppConfig.SD_DOWNLOAD_DIR+File.separator+info.id+".apk";
			}
			
			info.pluginalldir=pluginalldir;
			info.pluginsavedir=pluginsavedir;
			info.downloadtmppath=tmppath;
			info.downloadpath=apkpath;
			
			messagePending=false;
			
			// For types 2, 3 or 5, a finished .apk already on disk is installed straight away
			// instead of being downloaded again, and the status returns to 0.
			if((info.type==2 || info.type==3 || info.type==5) && FileUtil.exists(info.downloadpath)){
				HelperTool.prepareInstallFile(info.downloadpath);
				CommonUtil.installApk(this, info.downloadpath,false);
				sendPluginChangedBroadcast(info);
				info.intallstatus=0;
			}else{
				// Status 1 is what the start/stop button treats as a download in progress.
				info.intallstatus = 1;
				updateButtonVisibility(info,true);
				
				startStopButton.setImageDrawable(getResources().getDrawable(
						R.drawable.btn_stopdl));
				
				DownloadTask dl=null;
				if(info.type==2 || info.type==3){
					// Nulling the slot first means the null check always passes, so each start
					// creates a new task rather than reusing the previous one.
					secondaryDownloader=null;
					if(secondaryDownloader==null)
						secondaryDownloader=new DownloadTask(this,this);
					dl=secondaryDownloader;
				}else{
					downloader=null;
					if(downloader==null)
						downloader=new DownloadTask(this,this);
					dl=downloader;
				}

				dl.setInfo(info);
				// Passing the stored downloadsize and totalsize lets the task continue a partial
				// file. The bar is set to match: for example, 300 of 1200 gives 25.
				dl.start(info.downurl, tmppath,info.downloadsize,info.totalsize);
				
				if (info.totalsize > 0) {
					if(downloadSeekBar!=null)downloadSeekBar.setProgress((int)(info.downloadsize * 100 / info.totalsize));
				} else {
					if(downloadSeekBar!=null)downloadSeekBar.setProgress(0);
				}
				
				// Saved so that restoreDownloadState can find this download after the page is
				// reopened.
				RecordStore.getInstance(getApplicationContext(), "dl_record").save(info);
			}
			
		}else{
			ToastUtil.showToast(getString(R.string.neterr_tip),Toast.LENGTH_LONG);
			ret=0;
		}
		return ret;
	}
	
	/**
	 * Brings the page in line with any saved "dl_record" entry of the same id and version. If a
	 * task is running on the same record, this activity is passed to it through update and the bar
	 * shows the stop icon. If there is a partial .tmp file but no running task, the bar shows the
	 * start icon. Otherwise the stale record is deleted and the status reset to 0. With flag true
	 * and a partial file present, a prompt offers to resume.
	 */
	private void restoreDownloadState(final AppOrPluginInfo info,boolean flag){
		if (info != null) {
			AppOrPluginInfo mdlinfo = RecordStore.getInstance(getApplicationContext(), "dl_record").getById(info.id);

			// A record of another version is ignored, leaving only the detail button visible.
			if (mdlinfo != null && mdlinfo.ver.equalsIgnoreCase(info.ver)) {
				DownloadTask dl = null;
				if (mdlinfo.type == 2 || mdlinfo.type == 3) {
					dl = secondaryDownloader;
				} else {
					dl = downloader;
				}
				if (dl != null && dl.isRunning()) {
					if (dl.getInfo() != null && dl.getInfo().id == info.id && dl.getInfo().ver.equalsIgnoreCase(info.ver)) {
						dl.update(this, this);
						
						updateButtonVisibility(info,true);
						
						// Paths are copied only while the .tmp file still exists; otherwise info
						// keeps the paths it already had.
						if (FileUtil.exists(mdlinfo.downloadtmppath)) {
							info.downloadpath = mdlinfo.downloadpath;
							info.downloadtmppath = mdlinfo.downloadtmppath;
						}

						if (mdlinfo.totalsize > 0)downloadSeekBar.setProgress((int) (mdlinfo.downloadsize * 100 / mdlinfo.totalsize));

						startStopButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_stopdl));
						
						info.downloadsize=mdlinfo.downloadsize;
						info.totalsize=mdlinfo.totalsize;
					} else {
						updateButtonVisibility(info,false);
					}
				} else if (mdlinfo.downloadsize > 0 && FileUtil.exists(mdlinfo.downloadtmppath)) {
					updateButtonVisibility(info,true);
					info.downloadpath = mdlinfo.downloadpath;
					info.downloadtmppath = mdlinfo.downloadtmppath;

					startStopButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_startdl));

					downloadSeekBar.setProgress((int) (mdlinfo.downloadsize * 100 / mdlinfo.totalsize));
					info.downloadsize=mdlinfo.downloadsize;
					info.totalsize=mdlinfo.totalsize;
				} else {
					RecordStore.getInstance(getApplicationContext(), "dl_record").deleteById(info.id);
					
					info.intallstatus=0;
					updateButtonVisibility(info,false);
				}
				
				// onCreate passes true, so the resume prompt appears only when the page opens.
				if(mdlinfo.downloadsize>0 && FileUtil.exists(mdlinfo.downloadtmppath) && flag){
					PromptDialog dialog = new PromptDialog(HistoryDetailActivity.this, "亲，下载任务尚未完成，"
		                    + " 是否为您启动断点续传继续下载？", false);
		            dialog.setLeftButtonListener(new HistoryDeleteListener(this,info));
		            dialog.setCancelable(true);
		            dialog.setRightButtonListener(new HistoryDismissListener(this));
		            dialog.show();
				}
			} else {
				updateButtonVisibility(info,false);
				
			}
		}
	}
	
	/**
	 * If the task in the same slot is running a different record, it is cancelled and that record
	 * saved so its progress is kept. The handler is then asked to start info one second later.
	 * Always returns 1 for a non-null info.
	 */
	final int scheduleDownload(final AppOrPluginInfo info){
		int ret=1;
		if (info == null)return 0;
		
		DownloadTask dl=null;
		if(info.type==2 || info.type==3){
			dl=secondaryDownloader;
		}else{
			dl=downloader;
		}
		
		if (dl != null && dl.isRunning()) {
			AppOrPluginInfo dlinfo=dl.getInfo();
			// equals is the only test here, so a task already running for an equal record is left
			// running.
			if(dlinfo!=null && !dlinfo.equals(info)){
				if (dl != null && dl.isRunning()){
					dl.cancelDownload();
				}
				
				RecordStore.getInstance(getApplicationContext(), "dl_record").save(dlinfo);
			}
		} else {
			if (dl != null && dl.isRunning())
				dl.cancelDownload();
		}
		
		// Removing any pending 1002 first keeps only the latest request, so several clicks within
		// a second lead to one start.
		handler.removeMessages(1002);
		Message msg = handler.obtainMessage(1002);
		msg.what = 1002;
		msg.obj = info;
		handler.sendMessageDelayed(msg, 1000);
		
		return ret;
	}
	
	/**
	 * Sends "pluginorapk_changed" with no extras; registerDownloadReceiver listens for the same
	 * action, so this page receives it too.
	 */
	final void sendPluginChangedBroadcast(AppOrPluginInfo info){
		if(info!=null){
			Intent intent=new Intent();
			intent.setAction("pluginorapk_changed");
			sendBroadcast(intent);
		}
	}


	/**
	 * Builds the header from appInfo when present, else pluginInfo, and fills the text fields from
	 * detailInfo.
	 */
	void initViews(){
		setContentView(R.layout.activity_historydetail);
		TextView idtitletext=(TextView)findViewById(R.id.titletext);
		idtitletext.setText("历史辅助详情");
		findViewById(R.id.id_share).setVisibility(View.VISIBLE);
		findViewById(R.id.return_main_text).setVisibility(View.VISIBLE);
		findViewById(R.id.return_main).setVisibility(View.VISIBLE);
		AppOrPluginInfo pinfo=appInfo!=null? appInfo: pluginInfo;
		ImageView iv=(ImageView)findViewById(R.id.game_icon);
		// icontype 1 loads iconurl. Other icon types prefer the icon of the installed package and
		// fall back to iconurl with a default picture.
		if(pinfo.icontype==1){
			if(pinfo.iconurl!=null){
				ImageWorker.getInstance().loadImageResource(pinfo.iconurl, R.drawable.desdefaultpic, iv);
			}
		}else{
			if(pinfo.packagename!=null){
				Drawable iconDrawable=CommonUtil.getAppIcon(this,pinfo.packagename);
				if(iconDrawable!=null){
					iv.setImageDrawable(iconDrawable);
				}else{
					if(pinfo.iconurl!=null){
						ImageWorker.getInstance().loadImageResource(pinfo.iconurl, R.drawable.desdefaultpic, iv);
					}
				}
			}
		}
		
		TextView pversion=(TextView)findViewById(R.id.app_name);
		if(pinfo!=null && pinfo.name!=null){
			pversion.setText(pinfo.name+getString(R.string.plugin));
		}
		pversion=(TextView)findViewById(R.id.plugininfo_version);
		if(detailInfo!=null && detailInfo.ver!=null){
			pversion.setText(detailInfo.ver);
		}
		pversion=(TextView)findViewById(R.id.plugininfo_size);
		if(detailInfo!=null ){
			// Sizes above 1000 are shown as size*100/100000.0 followed by M, so 2500 gives 2.5M;
			// smaller sizes are shown unchanged followed by K.
			if(detailInfo.size>1000){
				double dsize=detailInfo.size*100/100000.0;
				pversion.setText(dsize+"M");
			}else pversion.setText(detailInfo.size+"K");
		}
		pversion=(TextView)findViewById(R.id.adapte_game_version);
		if(detailInfo!=null && detailInfo.applyver!=null){
			pversion.setText(detailInfo.applyver);
		}
		pversion=(TextView)findViewById(R.id.update_time);
		if(detailInfo!=null && detailInfo.createtime!=null){
			pversion.setText(detailInfo.createtime);
		}
		pversion=(TextView)findViewById(R.id.infotips_title);
		if(detailInfo!=null ){
			if(detailInfo.type==3)pversion.setText(getString(R.string.gameexplain));
			else if(detailInfo.type==2)pversion.setText(getString(R.string.appexplain));
			else pversion.setText(getString(R.string.pluginexplain));
		}
		pversion=(TextView)findViewById(R.id.infotips);
		if(detailInfo!=null && detailInfo.explain!=null){
			pversion.setText(detailInfo.explain);
		}
		pversion=(TextView)findViewById(R.id.updatetips);
		if(detailInfo!=null && detailInfo.uexplain!=null){
			pversion.setText(detailInfo.uexplain);
		}
		
		downloadBar=(LinearLayout)findViewById(R.id.id_dl_opr);
		startStopButton = (ImageButton) downloadBar.findViewById(R.id.dl_startorstop);
		deleteButton = (ImageButton) downloadBar.findViewById(R.id.dl_del);
		downloadSeekBar = (SeekBar) downloadBar.findViewById(R.id.seekbar_download);
		// The bar only displays progress; it is disabled so the user cannot drag it.
		downloadSeekBar.setEnabled(false);
		downloadSeekBar.setProgress(0);
		
		detailOpButton = (Button) (findViewById(R.id.id_detailinfo_opr));
	}
	
	/**
	 * The record the page acts on: the app while it is not installed or has no helper, else the helper.
	 */
	AppOrPluginInfo getPluginInfo(){
		if(appInfo!=null && (pluginInfo==null || !CommonUtil.isAppInstalled(this, appInfo.packagename)))return appInfo;
		return pluginInfo;
	}
	
	/**
	 * Handles clicks on the header, the detail button and the download bar; each branch acts on
	 * the record returned by getPluginInfo.
	 */
	public void OnClick(View v) {
		if(v==null)return ;
		
		switch (v.getId()) {
		//头部title返回按钮
		case R.id.return_main:
		case R.id.return_main_text:
			finish();
			break;
		case R.id.id_share:
			CommonUtil.shareApp(this);
			break;
			
		case R.id.id_detailinfo_opr:{
			AppOrPluginInfo pinfo=getPluginInfo();
			if(pinfo!=null){
				// For helper types, status 2 with a matching installed version in "plugin_record"
				// asks the user to confirm removal. A mismatched version refreshes the button and
				// downloads again. Status 0 downloads, and status 1 does nothing.
				if(pinfo.type==1 || pinfo.type==4|| pinfo.type==5){
					if (pinfo.intallstatus == 1) {
						
					} else if (pinfo.intallstatus == 2) {
						Activity pa=getParent();
						AppOrPluginInfo installed=RecordStore.getInstance(getApplicationContext(), "plugin_record").getById(pinfo.id);
						if(installed!=null && installed.ver.equalsIgnoreCase(pinfo.ver)){
							if(pa!=null){
								// The page the activity sits in decides which ActivityLauncher
								// call is made; with no parent, the MyGameActivity call is used.
								if(pa instanceof MyGameActivity){
									ActivityLauncher.onUninstallFromMyGame(HistoryDetailActivity.this);
								}else if(pa instanceof PluginActivity){
									ActivityLauncher.onUninstallFromPluginPage(HistoryDetailActivity.this);
								}
							}else{
								ActivityLauncher.onUninstallFromMyGame(HistoryDetailActivity.this);
							}
							
							PromptDialog dialog = new PromptDialog(HistoryDetailActivity.this, "亲，您确认删除已安装的辅助?", true);
							dialog.setAutoDismiss(true);
							dialog.setLeftButtonListener(new HistoryRemoveListener(this,pinfo));
							dialog.setRightButtonListener(new HistoryCancelListener(this));
							dialog.show();
						}else{
							updateDetailButton(pinfo);
							
							scheduleDownload(pinfo);
						}
						
					}else if (pinfo.intallstatus==0){
						Activity parent=getParent();
						if(parent!=null && !(parent instanceof MyGameActivity) ){
							if(parent instanceof PluginActivity){
								ActivityLauncher.onDownloadFromPluginPage(HistoryDetailActivity.this);
							}
						}
						
						scheduleDownload(pinfo);
					}
				}else if(pinfo.type==2 || pinfo.type==3){
					if (pinfo.intallstatus == 0) {
						updateDetailButton(pinfo);
						
						scheduleDownload(pinfo);
					} else if (pinfo.intallstatus == 1) {
						
					} else if (pinfo.intallstatus == 2) {
						CommonUtil.launchPackage(HistoryDetailActivity.this,pinfo.packagename,pinfo.ver,pinfo.name);
						updateDetailButton(pinfo);
					}
				}
				
				
				
			}
			break;
		}
		//下载或者暂停
		case R.id.dl_startorstop:
			AppOrPluginInfo pinfo=getPluginInfo();
			if(pinfo!=null){
				DownloadTask dl=null;
				if(pinfo.type==2 || pinfo.type==3){
					dl=secondaryDownloader;
				}else{
					dl=downloader;
				}
				
				// Both branches store the click time, so a rejected click restarts the one-second
				// window. With clicks at 0, 800 and 1600 ms, only the first runs, because each
				// later click is within 1000 ms of the one before.
				if (System.currentTimeMillis() - lastClickTime >1000) {
					lastClickTime=System.currentTimeMillis();
					if (pinfo != null) {
						// Status 1 pauses: the status becomes 3, the start icon is shown, the task
						// is cancelled and the record is saved with its progress. Any other status
						// schedules a new start.
						if (pinfo.intallstatus == 1){
							pinfo.intallstatus = 3;
							
							startStopButton.setImageDrawable(getResources().getDrawable(
									R.drawable.btn_startdl));
							
							if (dl != null && dl.isRunning()) {
								dl.cancelDownload();
							}
							
							RecordStore.getInstance(getApplicationContext(), "dl_record").save(pinfo);
						} else{
							pinfo.intallstatus=1;
							
							startStopButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_stopdl));
							
							scheduleDownload(pinfo);
						}
					}
				}else {
					lastClickTime=System.currentTimeMillis();
				}
			}
			break;
			
			//删除下载
		case R.id.dl_del:
			// Removes the download entirely: sizes are reset, the task is cancelled, the finished
			// and .tmp files and the "dl_record" entry are deleted, and then the bar is hidden.
			AppOrPluginInfo info1=getPluginInfo();
			if(info1!=null){
				info1.intallstatus=0;
				info1.totalsize=0;
				info1.downloadsize=0;
				DownloadTask dl=null;
				if(info1.type==2 || info1.type==3){
					dl=secondaryDownloader;
				}else{
					dl=downloader;
				}
				
				if (dl != null && dl.isRunning()) {
					dl.cancelDownload();
				}
				
				if (downloadSeekBar != null) {
					downloadSeekBar.setProgress(0);
				}
				
				FileUtil.deleteFile(info1.downloadpath);
				FileUtil.deleteFile(info1.downloadtmppath);
				RecordStore.getInstance(getApplicationContext(), "dl_record").deleteById(info1.id);
				
				updateButtonVisibility(info1,false);
				
				updateDetailButton(info1);
			}
			break;
		}
	}
	
	/**
	 * Called by DownloadTask. updatetyp 0 posts message 1000 after 500 ms. updatetyp 1 pauses with
	 * status 3, saves the record and shows the network error toast. Any other value reports
	 * progress, with statflag as the downloaded bytes and totalsize as an Integer total.
	 */
	@Override
	public void onDownloadUpdate(int updatetyp, int statflag, Object totalsize,
			AppOrPluginInfo info) {
		if(info!=null){
			DownloadTask dl=null;
			if(info.type==2 || info.type==3){
				dl=secondaryDownloader;
			}else{
				dl=downloader;
			}
			
			if (updatetyp == 0) {
				// messagePending stops later callbacks from posting a second 1000 before
				// startDownload clears it.
				if (handler != null && !messagePending) {
					Message msg = new Message();
					msg.what = 1000;
					msg.obj = info;
					handler.sendMessageDelayed(msg, 500);
					
					messagePending=true;
				}
			} else if (updatetyp == 1) {
				info.intallstatus = 3;
				
				startStopButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_startdl));
				
				if (dl != null && dl.isRunning()) {
					dl.cancelDownload();
				}
				
				updateDetailButton(info);
				
				RecordStore.getInstance(getApplicationContext(), "dl_record").save(info);
				
				ToastUtil.showToast(getString(R.string.neterr_tip),Toast.LENGTH_LONG);
			} else {
				long total=(Integer)totalsize;
				long downloadSize = statflag;
				
				// Negative sizes or a zero total are ignored, which also avoids dividing by zero
				// below.
				if (downloadSize < 0 || total<=0){
					return;
				}
				
				AppOrPluginInfo pinfo=getPluginInfo();
				// The bar moves only when the callback's record matches the page's current record
				// by id and type, since the other slot may be downloading something else.
				if (pinfo != null && pinfo.id==info.id && pinfo.type==info.type && downloadSeekBar != null) {
					downloadSeekBar.setProgress((int)(downloadSize * 100 / total));
				}
				
				// The first reported total is kept; later totals do not replace it.
				if (info.totalsize == 0)
					info.totalsize=total;
				
				info.downloadsize = downloadSize;
				
				// Reaching the total counts as finished: the task is cancelled and message 1000 is
				// posted, as with updatetyp 0.
				if(downloadSize>=total){
					if (dl != null && dl.isRunning()) {
						dl.cancelDownload();
					}
					
					if (handler != null && !messagePending) {
						Message msg = new Message();
						msg.what = 1000;
						msg.obj = info;
						handler.sendMessageDelayed(msg, 500);
						
						messagePending=true;
					}
				}
			}
		}
	}
	
	/**
	 * Derives the install status from stored state, then sets the detail button's text and
	 * background. Helper types 1, 4 and 5 count as installed (status 2) when "plugin_record" holds
	 * the same version; type 5 also needs its package installed, or the status goes to 0. App
	 * types 2 and 3 count as installed when their package is, and their downloaded file is then
	 * deleted. A null record hides the button.
	 */
	public void updateDetailButton(AppOrPluginInfo pinfo) {
		if (pinfo == null){
			detailOpButton.setVisibility(View.GONE);
			return;
		}
		
		if(pinfo.type==1 || pinfo.type==4 || pinfo.type==5){
			RecordStore store=RecordStore.getInstance(getApplicationContext(), "plugin_record");
			
			AppOrPluginInfo ret = store.getById(pinfo.id);
			
			if(ret!=null && ret.ver!=null && ret.ver.equalsIgnoreCase(pinfo.ver)){
				pinfo.intallstatus=2;
			}
			if(pinfo.type==5 && ret!=null && !CommonUtil.isAppInstalled(this, ret.packagename))pinfo.intallstatus=0;
		}else if(pinfo.type==2 || pinfo.type==3){
			if (pinfo.packagename != null) {
				if (CommonUtil.isAppInstalled(this,pinfo.packagename)) {
					if(FileUtil.exists(pinfo.downloadpath))FileUtil.deleteFile(pinfo.downloadpath);
					pinfo.intallstatus = 2;
				}
			}
		}
		
		// Types 2 and 3 never show the detail button; status 1 leaves the button as it was.
		if(pinfo.type==2 || pinfo.type==3){
			detailOpButton.setVisibility(View.GONE);
		}else{
			if (pinfo.intallstatus == 0) {
				detailOpButton.setVisibility(View.VISIBLE);
				detailOpButton.setText("下载辅助");
				if(pinfo.type==5){
					// For type 5, a finished .apk already in SD_DOWNLOAD_DIR switches the label to
					// the install text.
					if(FileUtil.exists(AppConfig.SD_DOWNLOAD_DIR+File.separator+pinfo.id+".apk")){
						detailOpButton.setText("安装辅助");
					}
				}
				detailOpButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_downloadplg_selector));
			} else if (pinfo.intallstatus == 1) {
				
			} else if (pinfo.intallstatus == 2) {
				detailOpButton.setVisibility(View.VISIBLE);
				if(pinfo.type==1 || pinfo.type==4 || pinfo.type==5){
					detailOpButton.setText("卸载辅助");
					detailOpButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_uninstall_selector));
				}
			}
		}
	}
	
	/**
	 * While downloading, shows the download bar and hides the detail button. Otherwise hides the
	 * bar and shows the detail button, except for types 2 and 3.
	 */
	public void updateButtonVisibility(AppOrPluginInfo pinfo,boolean downloading) {
		if (pinfo == null)return;

		if(downloading){
			detailOpButton.setVisibility(View.GONE);
			downloadBar.setVisibility(View.VISIBLE);
		}else{
			if(pinfo.type==2 || pinfo.type==3)detailOpButton.setVisibility(View.GONE);
			else detailOpButton.setVisibility(View.VISIBLE);
			downloadBar.setVisibility(View.GONE);
		}	
	}
	
	/**
	 * Opens CommonPluginCfgActivity with detailInfo for types 4 and 5 only; other types do
	 * nothing.
	 */
	public void startPluginConfig(){
		if (detailInfo.type == 4 || detailInfo.type == 5) {
			Intent intent = new Intent(HistoryDetailActivity.this,
					CommonPluginCfgActivity.class);
			intent.putExtra("AppOrPlg_Info", detailInfo);
			startActivity(intent);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	protected void registerDownloadReceiver() {
		// Assigns the inherited receiver field and listens for both "pluginorapk_changed" and
		// "globalplugintips_cancel".
		receiver = new HistoryDetailReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("pluginorapk_changed");
		intentFilter.addAction("globalplugintips_cancel");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the record and pairs the app with its helper, then builds the views, registers the
		// receiver and sets the controls. The views must exist before updateDetailButton and
		// restoreDownloadState use them.
		super.onCreate(savedInstanceState);
		
		if(getIntent().hasExtra("AppOrPlg_DetailInfo")){
			detailInfo=(AppOrPluginInfo)getIntent().getSerializableExtra("AppOrPlg_DetailInfo");
		}
		if(detailInfo!=null){
			if (detailInfo.type == 2 || detailInfo.type == 3){
				appInfo = detailInfo;
				// A type 1 companion of an app becomes the helper. The app's package name is
				// copied onto it so that installed checks on the helper use the app's package.
				if(detailInfo.pPluginInfo!=null && detailInfo.pPluginInfo.type==1){
					pluginInfo = detailInfo.pPluginInfo;
					//transfer packagename
					if(appInfo.packagename!=null && appInfo.packagename.length()>0)pluginInfo.packagename=appInfo.packagename;
				}
			}else if (detailInfo.type == 1){
				pluginInfo = detailInfo;
				if(detailInfo.pPluginInfo!=null && (detailInfo.pPluginInfo.type==2|| detailInfo.pPluginInfo.type==3)){
					appInfo = detailInfo.pPluginInfo;
					//transfer packagename
					if(appInfo.packagename!=null && appInfo.packagename.length()>0)pluginInfo.packagename=appInfo.packagename;
				}
			}else if(detailInfo.type==4 || detailInfo.type==5){
				pluginInfo = detailInfo;
				appInfo = null;
			}else{
				pluginInfo = detailInfo;
				appInfo = null;
			}
		}
		
		initViews();
		registerDownloadReceiver();
		
		updateDetailButton(getPluginInfo());
		// Runs after updateDetailButton, so the download bar, if shown, replaces the detail button
		// that call set.
		restoreDownloadState(getPluginInfo(),true);
		
	}
	
	@Override
	protected void onDestroy() {
		// Cancels each slot's running task and saves its record, so the progress is kept for
		// restoreDownloadState on the next visit.
		super.onDestroy();
		
		if (secondaryDownloader != null && secondaryDownloader.isRunning()) {
			if (secondaryDownloader != null && secondaryDownloader.isRunning()) {
				secondaryDownloader.cancelDownload();
			}
			
			AppOrPluginInfo info=secondaryDownloader.getInfo();
			if(info!=null)RecordStore.getInstance(getApplicationContext(), "dl_record").save(info);
		}
		
		if (downloader != null && downloader.isRunning()) {
			if (downloader != null && downloader.isRunning()) {
				downloader.cancelDownload();
			}
			
			AppOrPluginInfo info=downloader.getInfo();
			if(info!=null)RecordStore.getInstance(getApplicationContext(), "dl_record").save(info);
		}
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
	
}
