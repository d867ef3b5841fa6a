/*
 * Tests the page that lists installed games, run against a local DataServer. Each test installs
 * packages, builds MyGameActivity, waits for its static initialized flag, then clicks row buttons
 * taken from the adapter. It then checks the intents started, the toasts shown and the records
 * kept. The flags initialized and freePluginTipShown are static, so they outlive one activity and
 * one test, and setUp resets both every time. freePluginTipShown set to true keeps the free-helper
 * tip out of these launches; ToolsActivityTest covers that tip with the flag false.
 */
package com.tellero.activity;

import static com.tellero.activity.MainActivityTest.idle;
import static com.tellero.activity.MainActivityTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.tellero.R;
import com.tellero.TestEnv;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.db.RecordStore;
import com.tellero.stubs.DataServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的游戏: installed games reported and listed, launched, and their helper switched. */
@RunWith(RobolectricTestRunner.class)
public class MyGameActivityTest {

	/**
	 * A new server comes from TestEnv.startServer for each test and is stopped after it.
	 */
	private DataServer server;

	@Before
	public void setUp() {
		server = TestEnv.startServer();
		// Set back to false so that listGames waits for this test's own load and not one finished
		// by an earlier test.
		MyGameActivity.initialized = false;
		MyGameActivity.freePluginTipShown = true;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds and fully sets up a new page, then blocks until the static initialized flag turns
	 * true, so items is filled before the caller reads it.
	 */
	private MyGameActivity listGames() {
		MyGameActivity page = Robolectric.buildActivity(MyGameActivity.class).setup().get();
		TestEnv.waitFor(() -> MyGameActivity.initialized);
		return page;
	}

	/**
	 * Binds a new row view for position through the page's own adapter, with no recycled view, so
	 * clicks reach the listeners the adapter wires. A view bound earlier does not show later
	 * record changes, so callers fetch the row again after saving a record.
	 */
	private View row(MyGameActivity page, int position) {
		return page.adapter.getView(position, null, page.listView);
	}

	@Test
	public void installedGamesAreListedKeptAndLaunched() {
		install("com.example.game1");
		install("com.example.notagame");
		// Two packages are installed, but only the game is expected in the list; notagame is
		// filtered out.
		MyGameActivity page = listGames();
		assertEquals(1, page.items.size());
		AppOrPluginInfo game = (AppOrPluginInfo) page.items.get(0);
		assertEquals("com.example.game1", game.packagename);
		// kept for the next start, which shows them without asking again
		assertEquals(1, MyGameActivity.getGameList().size());
		// This second page is read straight after setup, with no wait for initialized.
		assertEquals(1, Robolectric.buildActivity(MyGameActivity.class).setup().get().items.size());

		// a background app, cleaned before the launch (auto clean is on by default)
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("other", 99, new String[] { "com.example.other" });
		// IMPORTANCE_CACHED marks the process as a background one, and getBackgroundPackage below
		// shows whether the launch killed it.
		other.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(Collections.singletonList(other));

		// the helper is not installed: offered first, 直接启动 starts the game without it
		row(page, 0).findViewById(R.id.id_apporplg_opr).performClick();
		// right_btn on the offer dialog is the start-without-the-helper choice.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
		// Runs the steps the click queued on the main looper before the started activity is read.
		idle(400);
		Intent launch = shadowOf(page).getNextStartedActivity();
		// The launch intent names the game's Main class under its package.
		assertEquals("com.example.game1.Main", launch.getComponent().getClassName());
		assertEquals("com.example.other", shadowOf(am).getBackgroundPackage());
		assertEquals("圈圈助手以兼容模式运行", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helperButtonSwitchesTheInstalledHelperOrOpensTheDetail() {
		install("com.example.game1");
		MyGameActivity page = listGames();
		AppOrPluginInfo game = (AppOrPluginInfo) page.items.get(0);

		// no helper installed: the detail page
		Button helper = (Button) row(page, 0).findViewById(R.id.id_apporplg_pluginopr);
		// With no helper installed, this button opens the detail page. It passes the record under
		// the extra AppOrPlg_DetailInfo, and the matching id shows that record is the game's own.
		helper.performClick();
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(AppOrPlgDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(game.id, ((AppOrPluginInfo) detail.getSerializableExtra("AppOrPlg_DetailInfo")).id);

		// installed and on: the button turns it off in plugin_record, and on again
		AppOrPluginInfo installed = game.pPluginInfo;
		// pPluginInfo is the helper linked to the game. Giving it a save directory and storing it
		// in plugin_record is what the row is expected to read as installed and on.
		installed.pluginsavedir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
		RecordStore.getInstance(page, "plugin_record").save(installed);
		// Fetched again because the row bound earlier was made before the record existed.
		helper = (Button) row(page, 0).findViewById(R.id.id_apporplg_pluginopr);
		assertTrue(helper.getText().toString().contains("开启"));
		// Each click flips pluginon in the stored record, 1 to 0 here and back to 1 on the next
		// click, and relabels the same button.
		helper.performClick();
		assertEquals(0, RecordStore.getInstance(page, "plugin_record").getById(installed.id).pluginon);
		assertTrue(helper.getText().toString().contains("关闭"));
		helper.performClick();
		assertEquals(1, RecordStore.getInstance(page, "plugin_record").getById(installed.id).pluginon);

		// with its helper installed the game starts at once
		row(page, 0).findViewById(R.id.id_apporplg_opr).performClick();
		// Lets the queued launch run before the intent is read; no dialog comes up this time.
		idle(100);
		assertEquals("com.example.game1.Main", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
