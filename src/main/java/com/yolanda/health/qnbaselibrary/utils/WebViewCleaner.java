package com.yolanda.health.qnbaselibrary.utils;

import android.view.ViewGroup;
import android.webkit.WebView;

public class WebViewCleaner {

    // Stops the page, detaches the WebView from its parent and destroys it, so it holds no activity.
    public static void clean(WebView webView) {
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.clearHistory();
        if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
        webView.removeAllViews();
        webView.destroy();
    }
}
