/*
 * Binds one shared instance to an activity, lays a floating vertical menu over its content and
 * lists child helpers in it. Children arrive two ways: addApkChildren reads ids from one config
 * file and hands each enabled id to addMyApkChild, which adds installed packages as plain launch
 * items, while addchild registers a class whose static oo_init_2(Integer, Object[]) is then called
 * reflectively with command 0 (init), 1 (show), 2 (hide) or 3 (name). This class's own oo_init_2
 * takes state reports back, and state 0 adds that child's menu item. Taps reach showChildView
 * through per-index listeners, which either sends the show command or launches the package. The
 * static entry points work on instance, so init must run first.
 */
package com.tellero;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellero.util.LogUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ooInitClass {
	/**
	 * The activity the menu is attached to; it is replaced on rebind and is the first argument of
	 * every child command.
	 */
	private Activity activity = null;
	/**
	 * screenWidth and screenHeight are overwritten by each constructor run, and screenHeight is
	 * used to place the panel vertically.
	 */
	static int screenWidth, screenHeight, touchX, touchY = 0;
	/**
	 * Created once by init; the static methods that check it return -1 or an empty name while it
	 * is null.
	 */
	static ooInitClass instance = null;
	/**
	 * Display scale used to turn the 4-unit panel padding into pixels.
	 */
	private float density;
	/**
	 * Full-screen root created by addMenuView; null before that and after a rebind detaches it.
	 */
	private ViewGroup rootLayout;
	/**
	 * Shared by every menu item TextView added in addMenuItem.
	 */
	private LinearLayout.LayoutParams menuLayoutParams;
	private RelativeLayout.LayoutParams menuButtonParams;
	// 定义面板和按钮
	LinearLayout menuLayout;
	
	/**
	 * Guards addMenuView against building twice; destroy and the rebind path clear it.
	 */
	boolean menuInitialized;
	/**
	 * Holds ChildHelperItem objects, and a position in this list is the index used by the
	 * listeners, initChild, showChild, hideChild and oo_init_2; the shown code only appends to it.
	 */
	List childItems = new ArrayList();
	/**
	 * Host package name, set by the constructor and sent as the "pkg" extra when a child package
	 * is launched.
	 */
	public static String myPackageName = "";
	/**
	 * Click listeners by child index; its size caps which indices addMenuItem will show.
	 */
	private List itemListeners = new ArrayList();
	/**
	 * Receives the delayed 1001 messages queued by addMenuItem; destroy removes any still pending.
	 */
	public Handler handler = new InitMessageHandler(this);
	/**
	 * Attached to the root layout in buildMenuView.
	 */
	private View.OnTouchListener touchListener = new MenuTouchListener(this);

	/**
	 * 构造器，记录屏幕尺寸和包名
	 */
	public ooInitClass(Activity act) {
		activity = act;
		DisplayMetrics metric = new DisplayMetrics();
		// Metrics come from the default display, so the sizes are in raw pixels.
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(metric);

		// At density 1.5 the 4-unit padding becomes 6 px.
		density = metric.density; // 密度（0.75 /1 /1.5）

		menuInitialized = false;

		screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		screenHeight = metric.heightPixels; // 屏幕高度（像素)
		LogUtil.log("hhlib", "MAINMENU OOINITCLASS SCREENW:" + screenWidth
				+ " OOINITCLASS.SCREENH:" + screenHeight);

		// The host package name comes from the activity's own ApplicationInfo.
		ApplicationInfo localApplicationInfo = activity.getApplicationInfo();
		LogUtil.log("hhlib", "my packagename:"
				+ localApplicationInfo.packageName);
		myPackageName = localApplicationInfo.packageName;
	}

	/**
	 * Sends command 0 to the child with (activity, native path, ooInitClass.class, index) and
	 * returns its int result, or -1 when there is no instance, the index is past the end, the item
	 * has no method or the call throws.
	 */
	public static int initChild(int index) {
		int result = -1;
		if ((instance == null) || (index >= instance.childItems.size()))
			return result;

		ChildHelperItem localChildHelperItem = (ChildHelperItem) instance.childItems
				.get(index);

		// Items from the config files have no method, so they stay at -1 but are still logged.
		if (localChildHelperItem.localMethod != null)
			try { 
				Object[] args = new Object[4];
				args[0] = instance.activity;
				args[1] = localChildHelperItem.strSoPath;
				args[2] = ooInitClass.class;
				args[3] = Integer.valueOf(index);

				// The target takes (Integer, Object[]), so the inner array goes in as the second
				// element instead of being spread as varargs.
				Object[] callArgs = new Object[2];
				callArgs[0] = Integer.valueOf(0);
				callArgs[1] = args;
				// invoke with a null receiver needs oo_init_2 to be static; any failure, including
				// a non-Integer result, ends in the catch and gives -1.
				result = ((Integer) localChildHelperItem.localMethod.invoke(null,
						callArgs)).intValue();
			} catch (Exception localException) {
				result = -1;
				localException.printStackTrace();
			}

		LogUtil.log("hhlib", "OO_INIT_2_CREATE INDEX: " + index + " RET:"
				+ result + " SOPATH:" + localChildHelperItem.strSoPath);
		return result;
	}

	/**
	 * 解析自身配置表
	 */
	public static int addMyApkChild(Context context, String id) {

		// Scans ooapk.sys line by line, decoding each line with HelperTool.decodeString and
		// splitting it on '|'. Each entry whose id matches (ignoring case) and whose package is
		// installed becomes a method-less item, and addMenuView later shows it as a launch entry.
		// It always returns -1.
		LogUtil.log("hhlib", "AddMyApkChild id:" + id);

		/**
		 * 第一步：读取ooapk.sys文件中关于自己应用的列表（读完或出错时关闭）
		 */
		try (FileInputStream localFileInputStream = new FileInputStream(
					"/data/data/com.tellero/helper/ooapk.sys");
			BufferedReader localBufferedReader = new BufferedReader(
					new InputStreamReader(localFileInputStream, "UTF-8"))) {
			while (true) {
				String line = localBufferedReader.readLine();
				if (line == null)
					break;
				// 解密配置表中每项的字符串
				String[] fields = HelperTool.decodeString(context, line).split("\\|");

				// Lines with fewer than six fields are skipped, and any extra fields are ignored.
				if (fields.length >= 6) {
					
					String entryId = fields[0];
					String apkName = fields[1];
					String startIntent = fields[2];
					String apkTitle = fields[3];
					String nativeName = fields[4];
					String type = fields[5];
					LogUtil.log("hhlib", "AddMyApkChild aID:" + entryId
							+ " aApkName:" + apkName + " aStartIntent:" + startIntent
							+ " aApkTitle:" + apkTitle + " aNative:" + nativeName
							+ " aType:" + type);

					// All six fields must be non-empty before the entry is checked further.
					if ((!TextUtils.isEmpty(entryId))
							&& (!TextUtils.isEmpty(apkName))
							&& (!TextUtils.isEmpty(startIntent))
							&& (!TextUtils.isEmpty(apkTitle))
							&& (!TextUtils.isEmpty(nativeName))
							&& (!TextUtils.isEmpty(type))) {
						/**
						 * 第二步：校验应用是否在配置表中、应用是否安装了、
						 */
						LogUtil.log("hhlib", "AddMyApkChild id:" + id
								+ " aApkName:" + apkName);

						// 进行应用程序安装，配置信息，进行校验
						if (entryId.equalsIgnoreCase(id)) {
							// Entries whose package is missing on the device are left out.
							if (isPackageInstalled(context, apkName)) {
								if (!TextUtils.isEmpty(apkTitle)) {
									ChildHelperItem localChildHelperItem = new ChildHelperItem();
									// A non-numeric type field throws NumberFormatException, which
									// the IOException catch does not handle, so it leaves the
									// method.
									localChildHelperItem.iType = Integer
											.parseInt(type);
									localChildHelperItem.strTile = apkTitle;
									localChildHelperItem.strApk = apkName;
									localChildHelperItem.strNative = nativeName;
									localChildHelperItem.strApkStartIntent = startIntent;
									// Relies on instance already existing.
									instance.childItems.add(localChildHelperItem);
									LogUtil.log("hhlib", "AddMyApkChild id:"
											+ id + " aApkName:" + apkName
											+ " add child");
								}
							}
						}
					}
				}
			}
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}

		return -1;
	}

	/**
	 * 子apk启动
	 */
	public static int startHelperApk(Context context,
			String startIntent, String gamePackage) {
		// Stays 0 for null input or any failure, and only the package path returns 1; the
		// "intent:" path returns 0 even when it starts an activity.
		int result = 0;

		// 是否启动主类为空
		if ((context == null) || (startIntent == null))
			return result;

		LogUtil.log("hhlib", "StartHelperApk packagename:" + startIntent
				+ " gamepkgname:" + gamePackage);

		// 以"intent:"开头时，按其后的action直接启动
		if (startIntent.startsWith("intent:")) {

			try {
				// For example "intent:a.b.OPEN" gives the action "a.b.OPEN".
				String myintent = startIntent.substring("intent:".length());
				LogUtil.log("hhlib", "StartHelperApk myintent:" + myintent);

				Intent i = new Intent(myintent);
				// setFlags replaces any flags already on the intent with these two.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("pkg", gamePackage);
				// Uses the bound activity rather than context, so the instance must already
				// exist.
				instance.activity.startActivityForResult(i, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Otherwise startIntent is treated as a package name.
			PackageManager localPackageManager = context
					.getPackageManager();
			try {
				LogUtil.log("hhlib", "StartHelperApk packagename:"
						+ startIntent);
				// 已知包名，获取主Activity的类名
				PackageInfo localPackageInfo1 = localPackageManager
						.getPackageInfo(startIntent, 0);
				Intent localIntent1 = new Intent(Intent.ACTION_MAIN, null);
				localIntent1.addCategory(Intent.CATEGORY_LAUNCHER);
				localIntent1.setPackage(localPackageInfo1.packageName);
				// Asks for the launcher activities of that one package.
				List localList = localPackageManager.queryIntentActivities(
						localIntent1, 0);
				// Only the first match is used; an empty result falls through to return 0.
				if ((localList.iterator().hasNext())) {
					ResolveInfo localResolveInfo1 = (ResolveInfo) localList
							.iterator().next();
					String packageName = localResolveInfo1.activityInfo.packageName;
					String className = localResolveInfo1.activityInfo.name;
					Intent localIntent2 = new Intent(Intent.ACTION_MAIN);
					// NEW_TASK is required because context can be an application context, as
					// in showChildView. Starting an activity from a non-activity context without
					// this flag fails.
					localIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					localIntent2.addCategory(Intent.CATEGORY_LAUNCHER);
					localIntent2.setComponent(new ComponentName(packageName, className));
					localIntent2.putExtra("pkg", gamePackage);
					context.startActivity(localIntent2);
					return 1;
				}
			} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
				localNameNotFoundException.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Returns the initChild result for the new item, or -1 when there is no instance or the class
	 * lacks a matching oo_init_2.
	 */
	public static int addchild(Activity activity, Class<?> child, String nativepath) {
		// 文件加载在外包or native
		int result = -1;

		if (instance != null) {
			ChildHelperItem localChildHelperItem = new ChildHelperItem();

			// oo_init_2 的参数类型: (Integer, Object[])
			Class[] paravalues = new Class[2];
			paravalues[0] = Integer.class;
			// An empty Object array's class is Object[].class, the second parameter type.
			paravalues[1] = new Object[1].getClass();

			localChildHelperItem.childClass = child;
			localChildHelperItem.strSoPath = nativepath;
			try {
				// Throws NoSuchMethodException when absent; the add below is skipped, so no item
				// is stored.
				localChildHelperItem.localMethod = child.getDeclaredMethod(
						"oo_init_2", paravalues);
				instance.childItems.add(localChildHelperItem);

				// size() - 1 is the index of the item just appended.
				result = initChild(instance.childItems.size() - 1);
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 解析和采用apk global
	 */
	public static int addApkChildren(Context context, String packagename) {
		// Ids switched off by "enable" rows. Because rows are read in file order, a disable only
		// affects rows after it: "7|enable|0" then "7|x|pkg" skips id 7, while the reverse order
		// loads it.
		ArrayList disabledIds = new ArrayList();
		/**
		 * 第一步：读取ooglobal.sys文件中关于机制列表（读完或出错时关闭）
		 */
		try (FileInputStream localFileInputStream = new FileInputStream(
					"/data/data/com.tellero/helper/ooglobal.sys"
			);
			BufferedReader localBufferedReader = new BufferedReader(
					new InputStreamReader(localFileInputStream))) {

			while (true) {
				String line = localBufferedReader.readLine();
				if (line == null) {
					break;
				} else {
					// 解密文件内容
					String[] fields = HelperTool.decodeString(context, line).split("\\|");
					// Rows need at least id, name and package; shorter rows are skipped.
					if (fields.length >= 3) {

						String entryId = fields[0];
						String soName = fields[1];

						/** 增加通过配置表读取支持子apk */
						final String entryPackage = fields[2];
						LogUtil.log("hhlib", "AddApkChild aID:" + entryId
								+ "aSoName:" + soName + " aPackageName:" + entryPackage);

						// All three fields must be non-empty.
						if ((!TextUtils.isEmpty(entryId))
								&& (!TextUtils.isEmpty(soName))
								&& !TextUtils.isEmpty(entryPackage)) {

							// A row whose second field is "enable" carries a flag in its third
							// field, not a package name.
							if (soName.equalsIgnoreCase("enable")) {
								// 记录被禁用的子项ID
								int enabled = Integer.parseInt(entryPackage);
								if (enabled == 0)
									disabledIds.add(entryId);
							} else if (entryPackage.equalsIgnoreCase(packagename)) {

								// Linear search; index equal to the size means the id was not
								// disabled.
								int index = 0;
								for (index = 0; index < disabledIds.size(); ++index)
									if (entryId
											.equalsIgnoreCase((String) disabledIds
													.get(index)))
										break;

								if (index == disabledIds.size()) {
									LogUtil.log("hhlib", "AddApkChild aID:"
											+ entryId);

									// Each enabled id re-reads ooapk.sys from the start.
									addMyApkChild(context, entryId); // 未被禁用则加载

								}
							}
						}
					}
				}
			}

		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
		// Always -1, so callers cannot tell how many children were added.
		return -1;
	}

	/**
	 * Sends command 3 with (activity, a one-slot String array); when the child returns 0, the name
	 * it wrote into slot 0 is used, and otherwise the result is "".
	 */
	public static String getChildName(int index) {
		String name = "";
		if ((instance == null) || (index >= instance.childItems.size()))
			return name;

		ChildHelperItem localChildHelperItem = (ChildHelperItem) instance.childItems
				.get(index);

		
		// Package items have no method and always get "".
		if (localChildHelperItem.localMethod != null) {
			try {
				Object[] args = new Object[2];
				// 参数1：context
				args[0] = instance.activity;
				// 参数2：name存放地址
				String[] nameHolder = new String[1];
				args[1] = nameHolder;

				// 加载状态
				Object[] callArgs = new Object[2];
				callArgs[0] = Integer.valueOf(3);
				callArgs[1] = args;

				// 返回
				if (((Integer) localChildHelperItem.localMethod.invoke(
						null, callArgs)).intValue() == 0) {
					name = nameHolder[0];
					// 加载成功
				}
			} catch (Exception localException) {
			}
		}
		LogUtil.log("hhlib", "OO_INIT_2_GETNAME INDEX: " + index + " RET:" + name);
		return name;
	}

	/**
	 * Sends command 1 with (activity, rootLayout); rootLayout is null until addMenuView has run.
	 */
	public static int showChild(int index) {
		int result = -1;
		if (instance != null) {
			if (index >= instance.childItems.size())
				return result;
			// 加载子类

			ChildHelperItem localChildHelperItem = (ChildHelperItem) instance.childItems
					.get(index);

			// Items without a method return -1 here; showChildView sends those to startHelperApk
			// instead.
			if (localChildHelperItem.localMethod != null) {
				// 重建加载参数
				try {
					Object[] args = new Object[2];
					args[0] = instance.activity;
					args[1] = instance.rootLayout;

					Object[] callArgs = new Object[2];
					callArgs[0] = Integer.valueOf(1);
					callArgs[1] = args;
					result = ((Integer) localChildHelperItem.localMethod.invoke(
							null, callArgs)).intValue();
				} catch (Exception localException) {
					result = -1;
				}
			}
		}
	
		return result;
	}

	public static boolean isPackageInstalled(Context context,
			String packageName) {
		boolean installed = false;

		// Null or empty names count as not installed.
		if ((packageName != null) && (!"".equals(packageName))) {
			try {
				// GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
				// data.
				context.getPackageManager().getApplicationInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);

				installed = true;
			} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
				installed = false;
			}
		}
		return installed;
	}

	public static void checkhidemenu(Activity parent) {
		// Only the activity the menu is bound to can hide it.
		if ((instance.activity != null) && (instance.activity == parent)) {
			LogUtil.log("hhlib", "MENUVIEW CHECKHIDEMENU");
			instance.removeMenuView();
		}

	}

	/**
	 * Sends command 2 with just the activity; returns -1 for an unknown index, a missing method or
	 * a failed call.
	 */
	public static int hideChild(int index) {
		int result = -1;
		if ((instance != null) && (index < instance.childItems.size()))
			if (((ChildHelperItem) instance.childItems.get(index)).localMethod == null) {
				return -1;
			} else {
				try {
					Object[] args = new Object[1];
					args[0] = instance.activity;
					Object[] callArgs = new Object[2];
					callArgs[0] = Integer.valueOf(2);
					callArgs[1] = args;
					result = ((Integer) ((ChildHelperItem) instance.childItems
							.get(index)).localMethod.invoke(null,
							callArgs)).intValue();
				} catch (Exception localException) {
					result = -1;
				}

			}

		return result;
	}

	public static void destroy(Activity parent) {
		// Ignores activities other than the bound one.
		if ((instance.activity == null) || (instance.activity != parent))
			return;

		// Clearing this makes the next init with the same activity take the rebind path.
		instance.menuInitialized = false;
		LogUtil.log("hhlib", "MENUVIEW DESTROY");

		int iChildSize = instance.childItems.size();
		LogUtil.log("hhlib", "MAINMENU DESTROY CHILD NUM:" + iChildSize);

		for (int i = 0; i < iChildSize; i++) {
			ChildHelperItem localChildHelperItem = (ChildHelperItem) instance.childItems
					.get(i);
			// Only class-backed children get the hide command.
			if (localChildHelperItem.childClass != null) {
				hideChild(i);
			}
		}

		instance.handler.removeMessages(1001);

	}

	/**
	 * 定制缺省状态
	 */
	static int getDefaultState() {
		return 0;
	}

	/**
	 * Fills a four-slot radius array with 4.0 in two neighbouring slots chosen by position 0 to 3;
	 * any other position leaves all four at 0.
	 */
	final void applyCornerRadii(int position) {
		DensityGradientDrawable localRndRectDrawable = new DensityGradientDrawable(
				instance.activity);

		localRndRectDrawable.setColor(Color.BLACK);

		float[] arrayOfFloat = new float[4];
		if (position == 0) {
			arrayOfFloat[0] = 0.0F;
			arrayOfFloat[1] = 4.0F;
			arrayOfFloat[2] = 4.0F;
			arrayOfFloat[3] = 0.0F;
		} else if (position == 1) {
			arrayOfFloat[0] = 0.0F;
			arrayOfFloat[1] = 0.0F;
			arrayOfFloat[2] = 4.0F;
			arrayOfFloat[3] = 4.0F;
		} else if (position == 2) {
			arrayOfFloat[0] = 4.0F;
			arrayOfFloat[1] = 0.0F;
			arrayOfFloat[2] = 0.0F;
			arrayOfFloat[3] = 4.0F;
		} else if (position == 3) {
			arrayOfFloat[0] = 4.0F;
			arrayOfFloat[1] = 4.0F;
			arrayOfFloat[2] = 0.0F;
			arrayOfFloat[3] = 0.0F;
		}

		localRndRectDrawable.setCornerRadii(arrayOfFloat);
		instance.menuLayout.setBackgroundDrawable(localRndRectDrawable);
		// Alpha 160 of 255 leaves the black background about 63 percent opaque.
		instance.menuLayout.getBackground().setAlpha(160);
	}

	/**
	 * Needs rootLayout to exist, so it runs only from addMenuView after the root is created.
	 */
	private void buildMenuView() {
		// 创建布局
		menuLayout = new LinearLayout(activity);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		applyCornerRadii(0);
		menuLayout.setPadding((int) (4 * density), (int) (4 * density),
				(int) (4 * density), (int) (4 * density));
		// The panel's top edge starts at mid-screen, e.g. y = 960 on a 1920 px screen, until
		// updateMenuPosition recentres it by its height.
		int y = screenHeight / 2;

		AbsoluteLayout.LayoutParams localLayoutParams1 = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, y);

		// 创建面板的LayoutParams
		menuLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		menuLayoutParams.topMargin = 0;

		rootLayout.addView(menuLayout, localLayoutParams1);

		// 设置主菜单按钮的LayoutParams
		menuButtonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// 右对齐
		menuButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// 垂直居中
		menuButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Touches anywhere on the full-screen root go to MenuTouchListener.
		rootLayout.setOnTouchListener(touchListener);
	}

	/**
	 * Called by the per-index listeners with their fixed index; class-backed items get the show
	 * command and package items are launched.
	 */
	final void showChildView(int index) {
		
		LogUtil.log("hhlib", "MENUVIEW SHOWCHILDVIEW INDEX:" + index);
		if (instance == null || index >= instance.childItems.size())
			return;
		if (((ChildHelperItem) instance.childItems.get(index)).childClass != null) {
			showChild(index);
		} else {
			LogUtil.log("hhlib", "showChildView StartHelperApk:"
					+ ((ChildHelperItem) instance.childItems.get(index)).strApk
					+ "ooInitClass.mMyPackageName:" + myPackageName);
			// 在这里调用启动子apk
			ooInitClass.startHelperApk(instance.activity
					.getApplicationContext(), ((ChildHelperItem) instance.childItems
					.get(index)).strApkStartIntent,
					ooInitClass.myPackageName); 
		}
	}

	private void removeMenuView() {
		try {
			LogUtil.log("hhlib", "MAINMENU removeMyMenuView:"
					+ childItems.size());
			// The panel is removed only when there are no children at all.
			if (childItems.size() > 0)
				return;
			if (rootLayout == null)
				return;
			rootLayout.removeView(menuLayout);
		} catch (Exception localException) {
		}
	}

	/**
	 * The first call builds the instance and loads the config entries once. A later call with a
	 * different activity, or with the same one after destroy, rebinds everything. It drops the old
	 * root, rebuilds the menu and re-runs initChild on class-backed children, which re-add their
	 * items through oo_init_2. A call with the same activity only adds the menu if it is not built
	 * yet.
	 */
	public static void init(Activity paramActivity) {
		if (instance == null) {
			instance = new ooInitClass(paramActivity);
			addApkChildren(paramActivity.getApplicationContext(),
					myPackageName);
			LogUtil.log("hhlib", "AddApkChild done");
		}

		LogUtil.log("hhlib", "MAINMENU PARAMACTIVITY:" + paramActivity
				+ " OOINITCLASS.ME.MACTIVITY: " + instance.activity);

		if (instance != null) {
			
			// A root without a built menu is what destroy leaves.
			if ((instance.activity != null) && (instance.activity != paramActivity
					|| (instance.rootLayout != null && !instance.menuInitialized))) {
				// The old root is emptied and detached before a new one is added to the new
				// activity.
				LogUtil.log("hhlib", "MAINMENU MACTIVITY CHANGE");
				if (instance.rootLayout != null) {
					instance.rootLayout.removeAllViews();
					((ViewGroup) instance.rootLayout.getParent()).removeView(instance.rootLayout);
					instance.rootLayout = null;
				}
				
				// The activity must be swapped before addMenuView, which builds its views on it.
				instance.activity = paramActivity;
				// Clearing the flag lets addMenuView build again even if it was already set.
				instance.menuInitialized = false;
				
				instance.addMenuView();
				
				int childCount = instance.childItems.size();
				
				LogUtil.log("hhlib", "MAINMENU REINIT CHILD NUM:" + childCount);
				for (int i = 0; i < childCount; ++i) {
					ChildHelperItem localChildHelperItem = (ChildHelperItem) instance.childItems
							.get(i);
					if (localChildHelperItem.childClass != null) {
						initChild(i);
					}
				}
				LogUtil.log("hhlib", "MAINMENU REINIT DONE");
				// Returning here skips the plain addMenuView call below, which the rebind has
				// already made.
				return;
			}

			// 加载主菜单
			instance.addMenuView();

			// Reached on first use and on later calls with the same, still-built activity, where
			// addMenuView does nothing.
			LogUtil.log("hhlib", "MAINMENU INIT DONE");
		}
	}

	private void addMenuView() {
		if (menuInitialized)
			return;
		
		// 根布局
		rootLayout = new AbsoluteLayout(activity);
		// The root covers the whole content area.
		FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// addContentView layers the root over the activity's existing content rather than
		// replacing it.
		activity.addContentView(rootLayout, localLayoutParams);
		// 构造主菜单、面板
		buildMenuView();

		// 向各个按钮添加监听
		registerItemListeners();

		// 为没有oo_init_2方法的子项（子apk）添加菜单项
		int childCount = instance.childItems.size();
		// Only method-less items are added here; class-backed items add themselves through
		// oo_init_2 state 0.
		LogUtil.log("hhlib", "MAINMENU SHOW:" + childCount);

		for (int j = 0; j < childCount; ++j) {
			ChildHelperItem localChildHelperItem = (ChildHelperItem) instance.childItems
					.get(j);
			if (localChildHelperItem.localMethod == null) {
				instance.addMenuItem(j,
						((ChildHelperItem) instance.childItems.get(j)).strTile);
			}

		}

		// Set last, so a throw earlier in the build leaves the flag false.
		menuInitialized = true;
	}

	/**
	 * 用户按钮设置点击事件
	 * 
	 */
	private void registerItemListeners() {
		// 通过列表的方式，加载所有具体事件
		itemListeners.add(new ShowChildView0Listener(this));
		// Sixteen listeners cover indices 0 to 15, so a child at index 16 or higher gets no menu
		// item.
		itemListeners.add(new ShowChildView1Listener(this));
		itemListeners.add(new ShowChildView2Listener(this));
		itemListeners.add(new ShowChildView3Listener(this));
		itemListeners.add(new ShowChildView4Listener(this));
		itemListeners.add(new ShowChildView5Listener(this));
		itemListeners.add(new ShowChildView6Listener(this));
		itemListeners.add(new ShowChildView7Listener(this));
		itemListeners.add(new ShowChildView8Listener(this));
		itemListeners.add(new ShowChildView9Listener(this));
		itemListeners.add(new ShowChildView10Listener(this));
		itemListeners.add(new ShowChildView11Listener(this));
		itemListeners.add(new ShowChildView12Listener(this));
		itemListeners.add(new ShowChildView13Listener(this));
		itemListeners.add(new ShowChildView14Listener(this));
		itemListeners.add(new ShowChildView15Listener(this));
	}

	/**
	 * 子项状态回调
	 * 
	 * @param cmd
	 *            命令值
	 * @param argv
	 *            参数1：子菜单索引; 参数2：子菜单状态
	 * @return 缺省0
	 */
	public static Integer oo_init_2(Integer cmd, Object[] argv) {
		
		// Callback for state reports: for cmd 0, argv[0] is the child index and argv[1] its state.
		LogUtil.log("hhlib", "OO_INIT_2 CMD:" + cmd.intValue());

		// Only command 0 is handled; every other command just returns 0.
		switch (cmd) {
		// 初始化
		case 0: {
			int childIndex = ((Integer) argv[0]).intValue(); // 子菜单角标
			
			switch (((Integer) argv[1]).intValue()) { // 子菜单状态

				case 0:
					// State 0 asks the child for its name with command 3, then adds the item at
					// its own index.
					String name = getChildName(childIndex);
					instance.addMenuItem(childIndex, name);
					LogUtil.log("hhlib", "OO_INIT_2 OO_HELPER_STATE_INITOK");
					break;
				case 1:
					LogUtil.log("hhlib", "OO_INIT_2 OO_HELPER_STATE_SHOW");
					break;
				case 2:
					LogUtil.log("hhlib", "OO_INIT_2 OO_HELPER_STATE_HIDE");
					break;
				}

		}

		break;
		}

		// Always 0, whatever the command or state.
		return 0;
	}

	/**
	 * Centres the panel vertically from its measured height: screenHeight 1920 and height 400 give
	 * y = 760, and a panel taller than the screen is clamped to 0.
	 */
	public void updateMenuPosition() {
		try {
			// Before layout the width and height are 0, which puts the panel at mid-screen.
			int w = instance.menuLayout.getWidth(); 
			
			int h = instance.menuLayout.getHeight();
			
			int y = (screenHeight - h) / 2;
			if (y < 0)
				y = 0;
			LogUtil.log("hhlib", "UPDATEMENUPOSITION w:" + w + " h:" + h
					+ " x:0 y:" + y);

			AbsoluteLayout.LayoutParams localLayoutParams = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, y);

			// Exceptions here, such as a missing menuLayout, are swallowed.
			instance.menuLayout.setLayoutParams(localLayoutParams);
		} catch (Exception localException) {
		}
	}

	/**
	 * index picks the item's click listener; an index beyond the listener count adds nothing.
	 * Removing before sending keeps one 1001 message pending. Five quick additions leave a single
	 * message 100 ms after the last.
	 */
	public void addMenuItem(int index, String stateName) {
		
		if (index < instance.itemListeners.size()) {
			// Each item is a white 20 sp text label.
			TextView localTextView = new TextView(instance.activity);
			localTextView.setText(stateName);
			localTextView.setTextSize(20);
			localTextView.setTextColor(Color.WHITE);
			// The listener at the same index routes taps back to showChildView with that index.
			localTextView.setOnClickListener((View.OnClickListener) instance.itemListeners.get(index));
			instance.menuLayout.addView(localTextView, instance.menuLayoutParams);
			instance.handler.removeMessages(1001);
			Message localMessage = new Message();
			localMessage.what = 1001;
			handler.sendMessageDelayed(localMessage, 100L);
		}
	}

	/**
	 * One child entry: config entries fill the title, package, native name, start string and type,
	 * while class entries fill the class, native path and method. A null method marks a launch
	 * item in addMenuView, and a null class sends showChildView down the launch path.
	 */
	public static final class ChildHelperItem
	{
		public int iType = 0;
		
		public Class childClass = null;
		
		public String strSoPath = "";
		
		/**
		 * Static oo_init_2(Integer, Object[]) looked up on childClass; every command to the child
		 * goes through it.
		 */
		public Method localMethod = null;

		public String strTile = "";
		public String strApk = "";
		public String strNative = "";
		/**
		 * Either a package name or an "intent:"-prefixed action, as handled by startHelperApk.
		 */
		public String strApkStartIntent = "";
		
	}

}
