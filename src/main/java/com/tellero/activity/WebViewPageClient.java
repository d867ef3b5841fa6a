/*
 * Ties WebViewActivity's loading indicator and pull-to-refresh view to page events. A page start
 * shows the indicator only while isLoading is still false. The first finished page sets isLoading
 * and this client never clears it, so later page starts show no indicator. A finish hides the
 * indicator and ends any refresh, an error only ends the refresh, and every URL is left to the
 * WebView itself.
 */
package com.tellero.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewPageClient
  extends WebViewClient
{
  final WebViewActivity activity;
  
  WebViewPageClient(WebViewActivity paramWebViewActivity)
  {
    this.activity = paramWebViewActivity;
  }
  
  @Override
  public void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);
    this.activity.isLoading = true;
    this.activity.showLoading(false);
    if (this.activity.refreshView != null) {
      this.activity.refreshView.onRefreshComplete();
    }
  }
  
  @Override
  public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    super.onPageStarted(paramWebView, paramString, paramBitmap);
    if (!this.activity.isLoading) {
      this.activity.showLoading(true);
    }
  }
  
  @Override
  public void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
  {
    super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
    if (this.activity.refreshView != null) {
      this.activity.refreshView.onRefreshComplete();
    }
  }
  
  @Override
  public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    return false;
  }
}
