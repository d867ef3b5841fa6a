package com.tellero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellero.AppConfig;
import com.tellero.TestEnv;
import com.tellero.stubs.DataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 吐槽圈: the forum page loads in the forum tab, with the loading dialog for the first load. */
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
		WebView webView = forum.refreshView.getRefreshableView();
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
