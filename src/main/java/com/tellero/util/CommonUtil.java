/*
 * Static helpers shared across the app's screens: converting dip to pixels, launching, installing,
 * uninstalling and opening details for packages, downloading and unzipping files, formatting
 * dates, and keeping a channel code. Shared state lives in static fields: the cached screen
 * density, the channel code, and the single silent-install loading dialog. installApk and
 * SilentInstallClickListener show that dialog before installInBackground starts its thread. The
 * silent-install choice is stored in SharedPreferences by saveSilentInstallMode and read back by
 * getSilentInstallMode, and it picks which path installApk takes. saveChannelCode and
 * loadSavedChannelCode write and read the same Base64 line in a file, and buildQueryString sends
 * whatever code is held when it runs.
 */
package com.tellero.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.tellero.AppConfig;
import com.tellero.HHAssitantApp;
import com.tellero.R;
import com.tellero.activity.AppOrPlgDetailActivity;
import com.tellero.activity.MyGameActivity;
import com.tellero.activity.PluginActivity;
import com.tellero.activity.ToolsActivity;
import com.tellero.device.ChannelUtil;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.dialog.LoadingDialog;
import com.tellero.dialog.PromptDialog;
import com.tellero.db.RecordStore;
import com.tellero.stats.ActivityLauncher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CommonUtil {

	private static int retryLimit = 100;
	/**
	 * Starts empty and is filled by loadSavedChannelCode, by saveChannelCode through ChannelUtil,
	 * or by setChannelCode; buildQueryString appends it as chmd.
	 */
	private static String channelCode = "";
	/**
	 * Stays at or below zero until the first dipToPx call, which reads the density once and keeps
	 * it for every later call.
	 */
	private static float density = -1;
	public  static boolean enabled=true;
	public  static String userId = "";
	/**
	 * 将dip值转换为当前屏幕密度下的像素值
	 * 
	 * @param dip
	 *            dip值
	 * @return 刚好在该密度下的像素点数值。
	 */
	public static int dipToPx(Context context, float dip) {
		// The density comes from the first context passed, and later calls ignore their own
		// context's metrics.
		if (density <= 0) {
			density = context.getResources().getDisplayMetrics().density;
		}

		// Adding 0.5 before the cast rounds to the nearest pixel: 3dip at density 1.5 gives 4.5 +
		// 0.5 = 5.0, so the result is 5.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * 启动包名为packageName的程序
	 */
	public static int launchPackage(Context context, String packageName, String version, String appName) {
		if (context == null || packageName == null) {
			return 0;
		}
		ComponentName component = null;
		PackageManager pm = context.getPackageManager();
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which skips to the failure report below and a return of 0.
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setPackage(pi.packageName);

			List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
			Iterator<ResolveInfo> its = apps.iterator();
			// Only the first launcher activity found is started; a package with none leaves the
			// iterator empty and falls through to the failure report.
			if (its.hasNext()) {
				ResolveInfo ri = its.next();
				String activityPackage = ri.activityInfo.packageName;
				String launchName = ri.activityInfo.name;
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addCategory(Intent.CATEGORY_LAUNCHER);

				component = new ComponentName(activityPackage, launchName);
				i.setComponent(component);
				context.startActivity(i);
				// The launch is recorded by the type of the calling screen, and any other context
				// starts the app with no record.
				if (context instanceof MyGameActivity) {
					ActivityLauncher.onGameLaunched(context, packageName, version);
				} else if (context instanceof ToolsActivity) {
					ActivityLauncher.onToolLaunched(context);
				}
				return 1;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (context instanceof MyGameActivity) {
			ActivityLauncher.onGameLaunchFailed(context);
		} else if (context instanceof ToolsActivity) {
			ActivityLauncher.onToolLaunchFailed(context);
		}
		return 0;
	}

	/**
	 * 安装指定路径的apk，设置了静默安装时会在后台进行安装
	 */
	public static int installApk(Context context, String apkPath, boolean silent) {
		if (context == null) {
			return 0;
		}
		if (apkPath == null) {
			return 0;
		}

		if (!FileUtil.exists(apkPath)) {
			return 0;
		}
		// The prompt and silent paths run only when silent is requested and launchCount equals 1;
		// otherwise the system installer is opened.
		if (HHAssitantApp.launchCount == 1 && silent) {
			// Mode 0 (never chosen) shows the prompt. Its left button saves mode 1 and installs
			// silently, and its right button opens the system installer without saving anything,
			// so the prompt can return on a later install.
			int mode = getSilentInstallMode(context);
			if (mode == 1) {
				showSilentInstallDialog(context, true);
				// installInBackground starts a thread and returns 0 at once, so the logged ret
				// does not reflect the install's outcome.
				int ret = installInBackground(context, apkPath);
				LogUtil.log("IntallApk", "ret:" + ret);
			} else if (mode == 2) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK,
				// which is added just above.
				context.getApplicationContext().startActivity(intent);
			} else {
				PromptDialog dlg = null;
				if (context instanceof Activity) {
					dlg = new PromptDialog(context, "亲，检测到您的机器已经root，开启一键安装？", false);
				} else {
					// A dialog needs an Activity window, so a non-Activity context borrows
					// MyGameActivity.instance, which must already be set.
					dlg = new PromptDialog(MyGameActivity.instance, "亲，检测到您的机器已经root，开启一键安装？", false);
				}
				dlg.setCancelable(true);
				dlg.setLeftButtonListener(new SilentInstallClickListener(context, apkPath));
				dlg.setRightButtonListener(new OpenApkClickListener(apkPath, context));
				dlg.show();
			}
		} else {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.getApplicationContext().startActivity(intent);
		}
		// Returns 0 on every path, including after an install has been started.
		return 0;
	}

	/**
	 * 下载指定的url文件，主要用于下载apk 下载到指定path
	 */
	public static int downloadFile(String url, String path) {
		//先创建folder
		try {
			// Creates the parent folder of path first; a path with no File.separator makes
			// substring throw, and the empty catch lets the download go on.
			String folder = path.substring(0, path.lastIndexOf(File.separator));
			File folderFile = new File(folder);
			folderFile.mkdirs();
		} catch (Exception e) {
		}
		int result = 0;

		HttpURLConnection urlc = null;
		try {
			urlc = (HttpURLConnection) new URL(url)
					.openConnection();
			urlc.setConnectTimeout(10 * 1000);
			urlc.setRequestMethod("GET");
			urlc.connect();
			
			// A 404 returns the status code itself. Other error codes reach getInputStream, which
			// throws for them, and the catch below handles that.
			if (urlc.getResponseCode() == 404) {
				return 404;
			}
			
			InputStream is = urlc.getInputStream();
			if (is != null) {
				try (InputStream in = is; FileOutputStream fos = new FileOutputStream(path)) {
					byte[] buf = new byte[1024];
					int ch = -1;
					while ((ch = in.read(buf)) != -1) {
						fos.write(buf, 0, ch);
					}
					// sync pushes the written bytes to storage before the stream closes, so a
					// return of 1 means the whole file is on disk.
					fos.getFD().sync();
				}
			} else {
				return result;
			}
			result = 1;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure deletes the partial file and leaves result at 0, so callers see 1 for
			// success, 0 for failure and 404 for a missing file.
			new File(path).delete();
			LogUtil.log("Util", "url="+url+"path = " + path);
		} finally {
			if (urlc != null) {
				urlc.disconnect();
			}
		}

		return result;
	}

	private static SoftReference dateCache;

	/**
	 * 转换一个给定的长整形毫秒数字为特定格式的字符串
	 */
	public static String formatDate(long time, String format) {
		// One Date and one SimpleDateFormat are reused through SoftReference holders; if the
		// collector clears either one, a new object is made and cached again.
		Date date = null;
		// 缓存中存在
		if (dateCache != null) {
			date = (Date) dateCache.get();
		}
		// 缓存中不存在
		if (date == null) {
			date = new Date();
			dateCache = null;
			// 使用软应用来引用时间对象，当内存不够时，会自动回收。防止OOM
			dateCache = new SoftReference(date);
		}
		date.setTime(time);
		SimpleDateFormat simpleDateFormat = getDateFormat();
		// The cached format is given a new pattern on every call, so each caller's format string
		// always takes effect.
		simpleDateFormat.applyPattern(format);
		return simpleDateFormat.format(date);
	}

	/**
	 * 分享应用
	 */
	public static void shareApp(Activity activity) {
		if (activity != null) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain"); // 纯文本
			intent.putExtra(Intent.EXTRA_TEXT,activity.getString(R.string.share_tip));
			activity.startActivity(Intent.createChooser(intent, "独乐乐不如众乐乐"));
		}
	}

	/*
	 * 保存静默安装设置
	 */
	public static void saveSilentInstallMode(Context context, int mode) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("slientinstall", Context.MODE_PRIVATE); // 私有数据
		SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
		// clear removes every other key in this preference file, so only the mode remains.
		editor.clear();
		editor.putInt("slientinstall", mode);
		editor.commit();
	}

	/**
	 * 返回上次静默安装的设置，0为未设置，1为静默安装，2为普通安装
	 */
	public static int getSilentInstallMode(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("slientinstall", Context.MODE_PRIVATE); // 私有数据
		// Returns 0 when nothing has been saved; SilentInstallClickListener stores 1, and
		// installApk treats 2 as the system installer.
		int result = sharedPreferences.getInt("slientinstall", 0);
		return result;
	}

	/**
	 * 获取指定包名的程序图标
	 */
	public static Drawable getAppIcon(Context context, String packageName) {
		if (context == null || packageName == null || packageName.length() <= 0) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		if (pm == null) {
			return null;
		}
		// Any failure, including an unknown package, yields null rather than an exception.
		try {
			return pm.getApplicationIcon(packageName);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 跳转到程序详情界面
	 */
	public static void openAppDetail(Context context, AppOrPluginInfo info, String settingItemName) {
		if (info != null) {

			// Both branches report the same way: opening from MyGameActivity records nothing,
			// while PluginActivity and ToolsActivity each record their own detail event.
			if (info.type == 1 || info.type == 4) {
				if (!(context instanceof MyGameActivity)) {
					if (context instanceof PluginActivity) {
						ActivityLauncher.onPluginDetailOpened(context, info.name, info.packagename, info.ver);
					} else if (context instanceof ToolsActivity) {
						ActivityLauncher.onToolDetailOpened(context, info.name, info.packagename, info.ver);
					}
				}
			} else {
				if (context instanceof MyGameActivity) {

				} else {
					if (context instanceof PluginActivity) {
						ActivityLauncher.onPluginDetailOpened(context, info.name, info.packagename, info.ver);
					} else if (context instanceof ToolsActivity) {
						ActivityLauncher.onToolDetailOpened(context, info.name, info.packagename, info.ver);
					}
				}
			}

			// info can be put as an extra only because AppOrPluginInfo is Parcelable or
			// Serializable, as putExtra requires.
			Intent intent = new Intent(context, AppOrPlgDetailActivity.class);
			// 通过 intent.putxx方法，可以将数据传递出去。

			intent.putExtra("AppOrPlg_DetailInfo", info);
			intent.putExtra("AppOrPlg_title", settingItemName);
			context.startActivity(intent);
		}
	}

	public static LoadingDialog silentInstallDialog = null;

	/**
	 * 显示或隐藏静默安装loading界面
	 */
	public static void showSilentInstallDialog(Context context, boolean show) {
		if (show) {
			// At most one dialog is held at a time; showing again reuses it, and hiding clears the
			// field so the next show builds a new one.
			if (silentInstallDialog == null) {
				if (context instanceof Activity) {
					silentInstallDialog = new LoadingDialog(context, context.getString(R.string.slientintall_tip));
					silentInstallDialog.setMessageText(context.getString(R.string.slientintall_tip));
				} else {
					// A non-Activity context borrows MyGameActivity.instance as the dialog's
					// window owner.
					silentInstallDialog = new LoadingDialog(MyGameActivity.instance, context.getString(R.string.slientintall_tip));
					silentInstallDialog.setMessageText(MyGameActivity.instance.getString(R.string.slientintall_tip));

				}
			}
			silentInstallDialog.setCancelable(true);
			silentInstallDialog.show();
		} else {
			if (silentInstallDialog != null) {
				silentInstallDialog.dismiss();
				silentInstallDialog = null;
			}
		}
	}

	/**
	 * 卸载指定packagename的应用
	 */
	public static void uninstallApp(Context context, String packageName) {
		// No FLAG_ACTIVITY_NEW_TASK is added, so context is expected to be an Activity.
		Uri packageUri = Uri.parse("package:" + packageName);
		Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
		context.startActivity(intent);
	}

	private static SoftReference formatCache;

	/**
	 * 获取SimpleDateFormat
	 * */
	public static SimpleDateFormat getDateFormat() {
		SimpleDateFormat dateFormat = null;
		if (formatCache != null) {
			dateFormat = ((SimpleDateFormat) formatCache.get());
		}
		if (dateFormat == null) {
			// The default pattern is only a placeholder, because formatDate applies its own
			// pattern before every use.
			dateFormat = new SimpleDateFormat();
			formatCache = null;
			formatCache = new SoftReference(dateFormat);
		}
		return dateFormat;
	}

	public static void unzip(File zipFile, String descDir) throws IOException {

		File pathFile = new File(descDir);
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}

		// The canonical target folder is built with the same charset conversion as each entry
		// path, so the two compare the same way below.
		String destPath = new File(new String(descDir.getBytes("8859_1"), "GB2312")).getCanonicalPath();
		ZipFile zip = new ZipFile(zipFile);
		// 用ZipFile读取ZIP文件
		for (Enumeration entries = zip.entries(); entries.hasMoreElements();) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			// 得到每一个实体
			String zipEntryName = descDir + File.separator + entry.getName();
			zipEntryName = new String(zipEntryName.getBytes("8859_1"), "GB2312");

			File file = new File(zipEntryName);
			String filePath = file.getCanonicalPath();
			// Any entry whose canonical path is neither destPath nor under destPath plus a
			// separator stops the whole unzip, so /a/x fails against /a/b.
			if (!filePath.equals(destPath) && !filePath.startsWith(destPath + File.separator)) {
				// The zip is closed before throwing, as it is on a copy failure; entries written
				// before the failure stay on disk.
				zip.close();
				throw new IOException("Zip entry outside of target directory: " + entry.getName());
			}
			if (!file.exists()) {
				// 必须先建立好文件夹才能创建文件，不然的话会发生异常
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
			}
			if (entry.isDirectory()) {
				// 如果是文件夹的话
				file.mkdirs();
			} else {
				file.createNewFile();
				// 如果是文件的话
				// 利用输入流来读出这个实体
				// 输出流，直接输出到文件
				// 两个流读写完或出错时都会关闭
				try (InputStream in = zip.getInputStream(entry);
						OutputStream out = new FileOutputStream(file)) {
					byte buffer[] = new byte[4096];
					int realLine;// 中间量，只是为了让buffer读出的数据都写到文件中去
					// The loop ends when read returns 0 or -1, and each pass writes only the bytes
					// actually read.
					while ((realLine = in.read(buffer)) > 0) {
						// 一直读到最后返回-1
						out.write(buffer, 0, realLine);
					}
				} catch (IOException e) {
					zip.close();
					throw e;
				}
			}
		}
		zip.close();
	}

	/**
	 * 保存渠道号，防止删除应用时，渠道号丢失。
	 */
	public static void saveChannelCode() {
		try {
			// When no code is held, it is read through ChannelUtil; if that is still empty,
			// nothing is written.
			if (channelCode == null || channelCode.length() <= 0) {
				channelCode = ChannelUtil.readChannelCode();
			}

			if (channelCode != null && channelCode.length() > 0) {
				String saveChannelCodeFile = AppConfig.CONFIG_FILE;
				// Without an SD card, save.cfg in the parent of the app files directory is used;
				// loadSavedChannelCode chooses its path by the same test.
				if (!SdCardUtil.isSdCardAvailable()) {
					saveChannelCodeFile = new StringBuilder(String.valueOf(HHAssitantApp.getInstance().getFilesDir().getParent())).append(File.separator)
							.append("save.cfg").toString();
				}

				// The old file is deleted first so that the append-mode writer starts from an
				// empty file.
				if (FileUtil.exists(saveChannelCodeFile)) {
					FileUtil.deleteFile(saveChannelCodeFile);
				}

				try (FileWriter fileWritter = new FileWriter(saveChannelCodeFile, true)) {

					// getBytes uses the platform charset, and loadSavedChannelCode decodes only
					// the first line it reads back.
					String code = Base64.encodeToString(channelCode.getBytes(), Base64.DEFAULT);

					fileWritter.write(code);
					fileWritter.write("\r\n");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 加载保存的渠道号，防止删除应用时，渠道号丢失。
	 */
	public static void loadSavedChannelCode() {
		try {
			String saveChannelCodeFile = AppConfig.CONFIG_FILE;
			if (!SdCardUtil.isSdCardAvailable()) {
				saveChannelCodeFile = new StringBuilder(String.valueOf(HHAssitantApp.getInstance().getFilesDir().getParent())).append(File.separator)
						.append("save.cfg").toString();
			}
			if (FileUtil.exists(saveChannelCodeFile)) {
				FileInputStream in = new FileInputStream(saveChannelCodeFile);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				// Only the first line is decoded; a missing file or an empty first line leaves
				// channelCode unchanged.
				String tmp = br.readLine();
				if (tmp != null && tmp.length() > 0) {
					byte[] result = Base64.decode(tmp, Base64.DEFAULT);
					if (result != null && result.length > 0) {
						// new String uses the platform charset, matching getBytes in
						// saveChannelCode.
						channelCode = new String(result);
					}
				}
				if (br != null) {
					br.close();
				}
				if (in != null) {
					in.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 浏览器方式打开指定url
	 */
	public static void openUrl(String url, Context context) {
		// A null or empty url does nothing.
		if (url != null && url.length() > 0) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			context.startActivity(intent);
		}
	}

	/**
	 * 非阻塞提示一次免费插件提示 如果已提示过或用户安装过插件，直接返回true
	 * 否则显示提示界面，告知有免费插件，并返回false
	 */
	public static boolean showFreePluginDialog(Activity context, int cancelType) {
		boolean result = false;
		// Returns true without showing anything when the tip was already shown, when context is
		// null, or when a stored plugin record has type 4. Otherwise it shows the prompt, marks
		// the tip as shown and returns false.
		if (MyGameActivity.freePluginTipShown) { // 防止多次提示
			result = true;
		} else {
			if (context == null) {
				result = true;
			} else {
				RecordStore store = RecordStore.getInstance(context, "plugin_record");
				List<?> list = store.getAll();
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						AppOrPluginInfo tmp = (AppOrPluginInfo) list.get(i);
						if (tmp != null) {
							if (tmp.type == 4 ) {
								// This early return comes before the flag is set, so later calls
								// scan the store again.
								return true;
							}
						}
					}
				}

				PromptDialog dlg = new PromptDialog(context, "亲，圈圈还为您提供了免费的内存猎手和变速齿轮等更多精彩辅助，支持精确模糊搜索，无级变速，功能强大，您要不要了解一下？", false);

				dlg.setButtonTexts("我想看看", "不用了");
				dlg.setLeftButtonListener(new ShowPluginClickListener(context));
				dlg.setCancelable(true);
				dlg.setRightButtonListener(new DeclinePluginClickListener(cancelType));
				dlg.show();
				// The static flag keeps the prompt to at most one showing while the process lives.
				MyGameActivity.freePluginTipShown = true;

			}
		}
		return result;
	}

	//判断指定packagename的程序是否安装
	public static boolean isAppInstalled(Context context, String packageName) {
		if (context != null && packageName != null && packageName.length() > 0) {
			PackageManager pm = context.getPackageManager();
			// A package counts as installed only if it has a launch intent, so an installed
			// package with no launcher activity reports false.
			Intent backIntent = pm.getLaunchIntentForPackage(packageName);
			if (backIntent != null)
				return true;
		}
		return false;
	}

	/**
	 * 静默安装
	 */
	protected static int installInBackground(final Context context, final String apkPath) {
		// The work runs in SilentInstallTask on a new thread, and the 0 returned says nothing
		// about how the install ends.
		Thread t = new Thread(new SilentInstallTask(apkPath, context));
		t.start();
		return 0;
	}

	/**
	 * 获取当前应用的packagename
	 */
	public static String getAppPackageName(Context context) {
		// This default is returned only if the lookup throws.
		String packageName = "com.tellero";
		try {
			packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageName;
	}

	/**
	 * 获得当前app的version
	 */
	public static String getVersionName(Context context) {
		// This default is returned only if the lookup throws.
		String versionName = "01.01.00.00";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取sdcard的路径
	 */
	public static String getExternalStoragePath() {
		String state = Environment.getExternalStorageState();
		// Returns null unless the storage state is exactly MEDIA_MOUNTED.
		return Environment.MEDIA_MOUNTED.equals(state) ? Environment.getExternalStorageDirectory().getPath() : null;
	}

	public static String getChannelCode() {
		return channelCode;
	}

	/**
	 * 组合查询链接的query所需要的字符串
	 */
	public static String buildQueryString(Context context) {
		// ChannelUtil is refreshed before its device info is read; the SIM serial and the
		// channelCode held now are then appended as iccid and chmd.
		ChannelUtil.refresh(context);
		String param = ChannelUtil.getDeviceInfo(context);

		param += "&iccid=";
		param += getSimSerial(context);

		param += "&chmd=";
		param += channelCode;
		return param;
	}

	private static String getSimSerial(Context context) {
		String result = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		result = tm.getSimSerialNumber(); // 取出SIM卡序列号
		// A null or empty serial becomes an empty string, so the query never contains the text
		// null.
		if (TextUtils.isEmpty(result)) {
			result = "";
		}
		return result;
	}

	/**
	 * Once a code is set, saveChannelCode writes it instead of reading one through ChannelUtil.
	 */
	public static void setChannelCode(String code) {
		channelCode = code;
	}
	
	
}
