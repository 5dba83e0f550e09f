/* Stand-in for the vendor jsbridge wrapper (com.dravanex.jsbridge) over the jsbridge library: written from its callers in this app. */
package com.dravanex.jsbridge;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/** What the bridge reports about the page it hosts. */
public interface ProgressCallback {
    void onShowLoading();
    void onHideLoading();
    void onStartLoad();
    void onProgress(int progress);
    void onPageFinished();
    void onReceivedError(WebView view);
    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
    void onTitle(String title);
}
