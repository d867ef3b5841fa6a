/*
 * Tests PluginActivity, the helper list, against the local DataServer. Each page is built, and the
 * test then waits until items reaches the count it expects, because the list fills from answers
 * that arrive later. One test pages the list with a small server page size. One reads a row icon's
 * pixel inside the main tab host. One goes offline and checks the kept list and the network error
 * toast.
 */
package com.tellero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.tellero.AppConfig;
import com.tellero.R;
import com.tellero.TestEnv;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.eventreceiver.NetEvent;
import com.tellero.stubs.DataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** 圈圈辅助: the helper list with its banner and pages, its rows, and the page offline. */
@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest {

	private DataServer server;

	@Before
	public void setUp() {
		server = TestEnv.startServer();
	}

	@After
	public void tearDown() {
		// RETRY_COUNT is static, so a value lowered by a test is set back to 10 here before the
		// server stops.
		AppConfig.RETRY_COUNT = 10;
		server.stop();
	}

	/**
	 * Waits for exactly count items; callers pass the size that the server's page setting yields.
	 */
	private PluginActivity listHelpers(int count) {
		PluginActivity page = Robolectric.buildActivity(PluginActivity.class).setup().get();
		TestEnv.waitFor(() -> page.items.size() == count);
		return page;
	}

	@Test
	public void helpersAreListedPagedAndOpenTheirDetail() {
		// The server holds five helpers, so a page size of 2 gives pages of 2, 2 and 1. That is
		// why the sizes below go 2, 4, 5.
		server.pageSize = 2;
		AppConfig.RETRY_COUNT = 1;
		PluginActivity page = listHelpers(2);
		// shown for the helpers with a banner image
		assertEquals(View.VISIBLE, page.banner.getVisibility());

		// Row 0 is the first helper, and its operate button opens the detail page for that record.
		page.adapter.getView(0, null, page.listView).findViewById(R.id.id_apporplg_opr).performClick();
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(AppOrPlgDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("三国塔防辅助", ((AppOrPluginInfo) detail.getSerializableExtra("AppOrPlg_DetailInfo")).name);

		// the next pages are asked for as pages 2 and 3 and added to the list
		page.onLoadMore();
		TestEnv.waitFor(() -> page.items.size() == 4);
		// The server log shows the list request as a POST with reqtype 3.
		assertTrue(server.getRequests().contains("POST /api/data reqtype=3"));
		page.onLoadMore();
		TestEnv.waitFor(() -> page.items.size() == 5);
		// pageIndex counts the pages loaded: 1 at the start, then 2 and 3 after each load more.
		assertEquals(3, page.pageIndex);
	}

	/**
	 * NATIVE graphics mode gives bitmaps real pixels, which getPixel needs.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void rowIconIsTheOneTheServerSends() {
		// in its tab, where the list binds a row several times before it is drawn
		PluginActivity page = (PluginActivity) MainActivityTest.start().getLocalActivityManager().getActivity("pagecell1");
		AppOrPlgDetailActivityTest.waitFor(() -> page.items.size() == 5);
		// the first row: 三国塔防辅助, whose icon the stand-in draws in #E67E22
		ImageView icon = page.listView.findViewById(R.id.id_apporplg_icon);
		// Polled because the image arrives later. The wait ends only when the drawable is a bitmap
		// whose top-left pixel is that exact opaque colour, so a placeholder or another row's
		// image keeps it going.
		AppOrPlgDetailActivityTest.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0) == 0xFFE67E22);
	}

	@Test
	public void offlineTheKeptListShowsWithTheNetworkErrorToast() {
		// A first load with the network on fills the kept list with all five helpers.
		listHelpers(5);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network is not seen by the app until NetEvent.refreshNetType reads
		// it again.
		shadowOf(cm).setActiveNetworkInfo(null);
		NetEvent.refreshNetType(RuntimeEnvironment.getApplication());

		PluginActivity page = Robolectric.buildActivity(PluginActivity.class).setup().get();
		// The toast is already shown once setup returns, with no wait.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.neterr_tip), ShadowToast.getTextOfLatestToast());
		// The page still shows the five kept helpers.
		assertEquals(5, page.items.size());
	}
}
