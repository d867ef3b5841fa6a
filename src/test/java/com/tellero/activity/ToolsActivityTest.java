/*
 * Tests ToolsActivity, the tool list, against the local DataServer. One tool is installed and one
 * is not, and clicking each row's operate button either launches the tool or opens its detail
 * page. freePluginTipShown is static and set to false in setUp, so the first launch meets the
 * free-helper tip dialog.
 */
package com.tellero.activity;

import static com.tellero.activity.MainActivityTest.idle;
import static com.tellero.activity.MainActivityTest.install;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tellero.R;
import com.tellero.TestEnv;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.stubs.DataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 常用工具: the tool list, a tool launched after the free-helper tip, or its detail. */
@RunWith(RobolectricTestRunner.class)
public class ToolsActivityTest {

	private DataServer server;

	@Before
	public void setUp() {
		server = TestEnv.startServer();
		MyGameActivity.freePluginTipShown = false;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void toolsAreListedAndLaunchedOrShown() {
		install("com.example.cleaner");
		ToolsActivity page = Robolectric.buildActivity(ToolsActivity.class).setup().get();
		// The server lists two tools; only the cleaner is installed.
		TestEnv.waitFor(() -> page.items.size() == 2);
		assertEquals("清理大师", ((AppOrPluginInfo) page.items.get(0)).name);

		// the first launch waits for the free-helper tip; 不用了 lets it go on
		page.adapter.getView(0, null, page.listView).findViewById(R.id.id_apporplg_opr).performClick();
		// right_btn is the dismiss choice that lets the launch go on.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
		// Runs the queued launch steps before the started activity is read.
		idle(400);
		Intent launch = shadowOf(page).getNextStartedActivity();
		assertEquals("com.example.cleaner.Main", launch.getComponent().getClassName());

		// a tool that is not installed opens its detail
		page.adapter.getView(1, null, page.listView).findViewById(R.id.id_apporplg_opr).performClick();
		idle(100);
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(AppOrPlgDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("手电筒", ((AppOrPluginInfo) detail.getSerializableExtra("AppOrPlg_DetailInfo")).name);
	}
}
