/*
 * Boots the app through WelcomeActivity into MainActivity and checks the tabbed main screen.
 * start() builds the welcome screen, advances the main looper two seconds, and builds MainActivity
 * from the intent the welcome screen started. The tests then drive tab clicks, page scrolls and
 * back key presses, reading results from the tab layout, broadcasts, dialogs and toasts.
 * MyGameActivity's flags are static, so setUp clears them and earlier tests cannot carry them
 * over.
 */
package com.tellero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.tellero.R;
import com.tellero.TestEnv;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.db.RecordStore;
import com.tellero.stubs.DataServer;
import com.tellero.view.PageGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start (launcher to the four tabs), the tabs, and the back key of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private DataServer server;

	@Before
	public void setUp() {
		server = TestEnv.startServer();
		// freePluginTipShown gates the back-key tip; clearing it makes the first back press show
		// the tip again, as the third test also does before its second press.
		MyGameActivity.freePluginTipShown = false;
		// The screenshot test waits on initialized, so it must start false.
		MyGameActivity.initialized = false;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Installs an app with a launcher activity. */
	static void install(String pkg) {
		// Registers the package with the shadow package manager and adds a Main activity with a
		// MAIN and LAUNCHER filter, so the package is found as a launchable app; screenshot
		// installs two before starting.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, filter);
	}

	static void idle(long millis) {
		// Advances the main looper's clock by millis, running every posted task that falls due in
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The launcher opens the main screen, as the system starts the app. */
	static MainActivity start() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The welcome screen hands off after a delay; idling two seconds lets it start
		// MainActivity and finish.
		idle(2000);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		// MainActivity is built from the intent the welcome screen started, not from a fresh one.
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	@Test
	public void startShowsFourTabsThatSwitchPages() {
		MainActivity main = start();
		Class<?>[] pages = { MyGameActivity.class, PluginActivity.class, WebViewActivity.class, MoreActivity.class };
		for (int i = 0; i < pages.length; i++) {
			// Each page runs as an embedded activity keyed "pagecell" plus its index in the local
			// activity manager, in tab order.
			assertEquals(pages[i], main.getLocalActivityManager().getActivity("pagecell" + i).getClass());
		}
		assertEquals(4, main.tabLayout.getChildCount());
		assertEquals(0, main.tabLayout.getSelectedIndex());

		// a tap on a tab icon switches the page and tells the pages
		main.tabLayout.getChildAt(2).findViewById(R.id.tab_bnt).performClick();
		assertEquals(2, main.tabLayout.getSelectedIndex());
		// The last broadcast sent is expected to be tab_changed, carrying the index of the new
		// tab.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent changed = sent.get(sent.size() - 1);
		assertEquals("tab_changed", changed.getAction());
		assertEquals(2, changed.getIntExtra("tab_changed_index", -1));

		// a page change selects its tab
		((PageGroup) main.findViewById(R.id.ScrollLayout)).scrollToPage(1);
		// The page scroll is animated; idling 300 ms lets it settle before the selected tab is
		// read.
		idle(300);
		assertEquals(1, main.tabLayout.getSelectedIndex());
	}

	@Test
	public void backKeyShowsTheTipOnceThenExitsOnASecondPress() {
		MainActivity main = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// The first back press, with the tip not yet shown, opens a dialog instead of finishing.
		main.dispatchKeyEvent(back);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		// 不用了: the press-again toast
		tip.findViewById(R.id.right_btn).performClick();
		// The dismissal and the toast run after a delay; 400 ms covers them.
		idle(400);
		assertEquals("亲，再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		// A second back press after the toast finishes the activity.
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void tipOpensTheHelpersTabAndIsNotShownWithAGlobalHelper() {
		MainActivity main = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		// 我想看看
		ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
		idle(400);
		// Tab 1 holds PluginActivity, per the page order checked in the first test.
		assertEquals(1, main.tabLayout.getSelectedIndex());

		// with a type-4 helper installed the first back goes straight to the press-again toast
		MyGameActivity.freePluginTipShown = false;
		// Reset so getLatestDialog is null unless a new dialog appears.
		ShadowDialog.reset();
		AppOrPluginInfo global = new AppOrPluginInfo();
		global.id = 7;
		global.type = 4;
		// A type-4 record in plugin_record is what makes the back key skip the tip.
		RecordStore.getInstance(main, "plugin_record").save(global);
		main.dispatchKeyEvent(back);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("亲，再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	/** Saves what the main screen shows to target/screenshots/main.png. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void screenshot() throws Exception {
		install("com.example.game1");
		install("com.example.game2");
		MainActivity main = start();
		// Waits until the games page has finished loading, so the drawn screen includes it.
		TestEnv.waitFor(() -> MyGameActivity.initialized);
		View screen = main.getWindow().getDecorView();
		// NATIVE graphics mode makes draw produce real pixels; the bitmap matches the decor view's
		// laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Written under the working directory; a non-empty file shows the PNG was encoded.
		File dir = new File(System.getProperty("user.dir"), "target/screenshots");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "main.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(new File(dir, "main.png").length() > 0);
	}
}
