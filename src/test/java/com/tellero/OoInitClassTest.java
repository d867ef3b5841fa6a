/*
 * Robolectric tests for ooInitClass, the helper menu laid over a game activity. Each test installs
 * helper packages in the shadow package manager and writes HelperTool's apk and global entries. It
 * then builds a game activity and inspects the static ooInitClass.instance: its menu rows, its
 * childItems and the views it adds to the content root. instance is cleared before and after every
 * test, so no menu carries over. tearDown removes the entry files and only the folders the test
 * itself created.
 */
package com.tellero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellero.example.ExampleChild;
import com.tellero.example.ExampleHostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OoInitClassTest {

	private static final String HELPER = "com.example.maphelper";
	private static final String HELPER_NAME = "地图助手";

	private Application app;
	/** The helper folder and those of its parents that this test creates, deepest first. */
	private final List<File> madeDirs = new ArrayList<File>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// init is expected to build a fresh instance, so one left over from an earlier test would
		// hide what this test sets up.
		ooInitClass.instance = null;
		// Walks up from HELPER_DIR until it reaches an existing folder, so the helper folder comes
		// first and its topmost missing ancestor last.
		for (File dir = new File(HelperTool.HELPER_DIR); !dir.exists(); dir = dir.getParentFile()) {
			madeDirs.add(dir);
		}
	}

	@After
	public void tearDown() {
		// The entry files go first so the folders are empty, as File.delete needs; madeDirs is
		// deepest first for the same reason.
		new File(HelperTool.APK_FILE).delete();
		new File(HelperTool.GLOBAL_FILE).delete();
		for (File dir : madeDirs) {
			dir.delete();
		}
		ooInitClass.instance = null;
	}

	/** Installs a helper apk with a launcher activity. */
	private void installHelper(String pkg) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.installPackage(info);
		// A MAIN/LAUNCHER activity lets the helper's launch intent resolve;
		// hostMenuListsHelpersAndOpensThem expects exactly pkg + ".MainActivity".
		ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	/** Writes a helper's entries as the app does, offering it to this package's games. */
	private void writeEntries(String id, String pkg, int onOff) {
		HelperTool.addApkEntry(app, id, pkg, pkg, HELPER_NAME, "", 1);
		ArrayList<String> games = new ArrayList<String>();
		// The only game listed is this test app's own package, which every host activity here runs
		// as.
		games.add(app.getPackageName());
		// onOff 0 is what disabledAndUninstalledHelpersAreLeftOut passes for a helper that is
		// switched off.
		HelperTool.updateGlobalEntries(app, id, games, onOff, 1);
	}

	@Test
	public void hostMenuListsHelpersAndOpensThem() throws Exception {
		installHelper(HELPER);
		installHelper("com.example.bagHelper");
		writeEntries("101", HELPER, 1);
		writeEntries("102", "com.example.bagHelper", 1);

		ActivityController<ExampleHostActivity> host = Robolectric.buildActivity(ExampleHostActivity.class).setup();
		LinearLayout menu = ooInitClass.instance.menuLayout;
		// Two package helpers plus the ExampleChild row that ExampleHostActivity's setup adds; the
		// package rows come before it.
		assertEquals(3, menu.getChildCount());
		assertEquals(HELPER_NAME, ((TextView) menu.getChildAt(0)).getText().toString());
		assertEquals(ExampleChild.NAME, ((TextView) menu.getChildAt(2)).getText().toString());

		menu.getChildAt(0).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(HELPER, HELPER + ".MainActivity"), started.getComponent());
		// The helper learns which game started it through the pkg extra.
		assertEquals(app.getPackageName(), started.getStringExtra("pkg"));

		// The class-backed helper shows its view over the game, and destroy hides it.
		ViewGroup root = (ViewGroup) menu.getParent();
		menu.getChildAt(2).performClick();
		// The overlay holding the menu stays child 0, and the helper's own view is added after it.
		assertEquals(2, root.getChildCount());
		assertEquals(ExampleChild.NAME, ((TextView) root.getChildAt(1)).getText().toString());
		host.destroy();
		// Destroying the host removes the helper's view again, leaving only the menu overlay.
		assertEquals(1, root.getChildCount());
	}

	@Test
	public void menuIsBuiltOnceMoreAfterDestroy() throws Exception {
		installHelper(HELPER);
		writeEntries("101", HELPER, 1);
		Activity game = Robolectric.buildActivity(ExampleHostActivity.class).setup().get();
		ViewGroup content = game.findViewById(android.R.id.content);
		// as a game may do on pause and resume
		ooInitClass.destroy(game);
		ooInitClass.init(game);
		// the game's own view and one overlay, whose menu has both helpers
		assertEquals(2, content.getChildCount());
		LinearLayout menu = ooInitClass.instance.menuLayout;
		// One package helper and ExampleChild, whose row comes last at index 1.
		assertEquals(2, menu.getChildCount());
		assertEquals(ExampleChild.NAME, ((TextView) menu.getChildAt(1)).getText().toString());
	}

	@Test
	public void disabledAndUninstalledHelpersAreLeftOut() throws Exception {
		installHelper(HELPER);
		// Switched off in the global entries, so it must not appear even though its package is
		// installed.
		writeEntries("101", HELPER, 0);
		// Enabled, but its package was never installed, so it is left out too.
		writeEntries("102", "com.example.missing", 1);

		// A plain Activity adds no class-backed helper, so both counts below can be zero.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		ooInitClass.init(game);
		assertEquals(0, ooInitClass.instance.childItems.size());
		assertEquals(0, ooInitClass.instance.menuLayout.getChildCount());
		// With nothing to offer, checkhidemenu takes the panel away.
		ooInitClass.checkhidemenu(game);
		assertNull(ooInitClass.instance.menuLayout.getParent());
	}

	@Test
	public void classWithoutOoInit2IsRefused() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		ooInitClass.init(game);
		// Object has no ooInit2 method, so addchild refuses it with -1 and records nothing.
		assertEquals(-1, ooInitClass.addchild(game, Object.class, ""));
		assertEquals(0, ooInitClass.instance.childItems.size());
		assertEquals(0, ooInitClass.instance.menuLayout.getChildCount());
	}
}
