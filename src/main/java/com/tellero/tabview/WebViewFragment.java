/*
 * Shows one URL from the fragment arguments in a WebView held inside a pull-to-refresh view.
 * onCreateView reads the arguments, replaces any earlier WebView and attaches an
 * ErrorAwareWebClient, which ends the refresh spinner when a load finishes or fails. onViewCreated
 * then starts the first load through reload. onDestroyView dismisses any dialogs and destroys the
 * WebView, after which reload does nothing until a new view is created.
 */
package com.tellero.tabview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tellero.R;
import com.tellero.pulltorefresh.webview.PullToRefreshWebView;

public class WebViewFragment extends Fragment implements View.OnClickListener {

	private String url;
	private String title;
	private String submitUrl;
	/**
	 * Package-visible so ErrorAwareWebClient can reach it; null until onCreateView runs.
	 */
	PullToRefreshWebView refreshView;
	private boolean loaded;
	private TabLoadingDialog loadingDialog = null;
	private TabLoadingDialog errorDialog = null;

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings s = webView.getSettings();
		s.setCacheMode(WebSettings.LOAD_DEFAULT);
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		s.setJavaScriptEnabled(true);
		// The client keeps a reference back to this fragment for its refresh-view calls.
		webView.setWebViewClient(new ErrorAwareWebClient(this));
	}
	
	void setRefreshVisible(boolean visible){
		if(visible){
			refreshView.setVisibility(View.VISIBLE);
		}else{
			refreshView.setVisibility(View.INVISIBLE);
		}
	}

	private WebView webView;

	public void setUserVisible(boolean userVisible) {

	}

	public void reload() {
		if (webView != null) {
			// Both branches load the same URL; loaded only records that a load has been issued at
			// least once.
			if (loaded) {
				webView.loadUrl(url);
			} else {
				loaded = true;
				webView.loadUrl(url);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Bundle bd = getArguments();
		// getArguments() must not be null; a missing key leaves that field null.
		url = bd.getString("KEY_URL");
		title = bd.getString("KEY_TITLE");
		submitUrl = bd.getString("KEY_SUBMIT_URL");

		View v = inflater.inflate(R.layout.fragment_webview, null);
		// A WebView left from an earlier view is stopped and destroyed before the new one replaces
		// it.
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
		refreshView = (PullToRefreshWebView) v
				.findViewById(R.id.webview_link);
		webView = (WebView) refreshView.getRefreshableView();
		webView.requestFocus();
		initWebView();
		return v;
	}


	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		reload();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Any exception while dismissing is swallowed, so the WebView teardown below always runs.
		try {
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			loadingDialog = null;
			if (errorDialog != null && errorDialog.isShowing())
				errorDialog.dismiss();
			errorDialog = null;
		} catch (Exception ex) {
		}
		// Stop, hide, remove children, then destroy; nulling the field makes later reload calls
		// skip loading.
		if (webView != null) {
			webView.stopLoading();
			webView.setVisibility(View.GONE);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
