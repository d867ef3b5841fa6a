/*
 * Passes WebView load outcomes back to the owning WebViewFragment. A finished load or a load error
 * ends the pull-to-refresh spinner, and an error also makes the refresh view visible.
 */
package com.tellero.tabview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellero.util.LogUtil;

class ErrorAwareWebClient extends WebViewClient{

	final WebViewFragment fragment;
	
	ErrorAwareWebClient(WebViewFragment fragment){
		super();
		this.fragment = fragment;
	}
	
    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtil.log("ErrorAwareWebClient", "onPageFinished dismissDialog " + url);
        super.onPageFinished(view, url);
        // refreshView is null until the fragment's onCreateView has run, hence the check.
        if(fragment.refreshView != null)
        	fragment.refreshView.onRefreshComplete();
    }
    
    @Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.log("ErrorAwareWebClient", "onReceivedError dismissDialog " + failingUrl);
        if(fragment.refreshView != null)
        	fragment.refreshView.onRefreshComplete();
        // No null check here, so this relies on refreshView already being set, as it is once
        // onCreateView has attached this client.
        fragment.setRefreshVisible(true);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
         // Returning false lets this WebView load every link itself.
         return false;   
    }
}
