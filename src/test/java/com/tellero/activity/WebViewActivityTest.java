/*
 * Tests the forum tab of MainActivity. The WebViewActivity hosted as pagecell2 loads
 * AppConfig.FORUM_URL only after its tab button is clicked. Its WebViewClient shows the loading
 * dialog on the first page start and hides it on finish. The client's callbacks are called
 * directly, since no page really loads in the test.
 */
package com.tellero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellero.AppConfig;
import com.tellero.R;
import com.tellero.TestEnv;
import com.tellero.stubs.DataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 吐槽圈: the forum page loads when its tab is first shown, with the loading dialog for the first load. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	private DataServer server;

	@Before
	public void setUp() {
		server = TestEnv.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void forumTabLoadsTheForumPage() {
		MainActivity main = MainActivityTest.start();
		WebViewActivity forum = (WebViewActivity) main.getLocalActivityManager().getActivity("pagecell2");
		// The WebView sits inside the refresh wrapper; its shadow records the last load and the
		// client set on it.
		WebView webView = forum.refreshView.getRefreshableView();
		// nothing loads over 我的游戏 at the start: the page loads when its tab is first shown
		assertNull(shadowOf(webView).getLastLoadedUrl());
		// Child 2 of the tab layout is the forum's tab.
		main.tabLayout.getChildAt(2).findViewById(R.id.tab_bnt).performClick();
		// Runs what the click queued on the main looper before the load is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AppConfig.FORUM_URL, shadowOf(webView).getLastLoadedUrl());

		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, AppConfig.FORUM_URL, null);
		assertTrue(forum.loadingDialog.isShowing());
		client.onPageFinished(webView, AppConfig.FORUM_URL);
		assertFalse(forum.loadingDialog.isShowing());
		// later loads run without the dialog
		client.onPageStarted(webView, AppConfig.FORUM_URL, null);
		assertFalse(forum.loadingDialog.isShowing());
	}
}
