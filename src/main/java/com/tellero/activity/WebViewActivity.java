/*
 * Shows a web page in a pull-to-refresh WebView with JavaScript enabled. onCreate wires up the
 * view, hands page events to WebViewPageClient and registers WebViewTabReceiver for "tab_changed"
 * broadcasts; that receiver loads the page later. The client and the receiver reach back into this
 * activity's package-visible fields and showLoading.
 */
package com.tellero.activity;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;

import com.tellero.R;
import com.tellero.base.BaseActivity;
import com.tellero.dialog.LoadingDialog;
import com.tellero.pulltorefresh.webview.PullToRefreshWebView;

/**
 * 吐槽圈: the page of the "KEY_URL" extra in a pull-to-refresh WebView, loaded when its tab is first
 * shown (WebViewTabReceiver); WebViewPageClient shows the loading dialog while the first load runs.
 */
public class WebViewActivity extends BaseActivity {

	// set once a page has finished, so later loads run without the dialog
	boolean isLoading = false;

	PullToRefreshWebView refreshView = null;

	WebView webView = null;

	LoadingDialog loadingDialog = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_webview);

		refreshView = (PullToRefreshWebView) findViewById(R.id.webview_link);
		webView = refreshView.getRefreshableView();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewPageClient(this));
		// Nothing is loaded here: the page waits for the tab broadcast, so it stays blank until
		// tab 2 is shown.
		receiver = new WebViewTabReceiver(this);
		registerReceiver(receiver, new IntentFilter("tab_changed"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}

	/**
	 * Creates the dialog on the first call, even a call with show false, and reuses it after that,
	 * so every show or hide acts on the same dialog.
	 */
	public void showLoading(boolean show) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, getString(R.string.netloading_tip));
		}
		if (show) {
			loadingDialog.show();
		} else {
			loadingDialog.dismiss();
		}
	}
}
