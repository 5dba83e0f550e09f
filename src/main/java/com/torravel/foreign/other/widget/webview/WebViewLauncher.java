package com.torravel.foreign.other.widget.webview;

import android.app.Activity;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

public class WebViewLauncher {

    // Opens uri in a Custom Tab, or hands it to the fallback when no browser supports Custom Tabs.
    public static void launch(Activity activity, CustomTabsIntent tabsIntent, Uri uri, WebViewCallback fallback) {
        String browser = CustomTabsClient.getPackageName(activity, null);
        if (browser == null) {
            fallback.openUri(activity, uri);
        } else {
            tabsIntent.intent.setPackage(browser);
            tabsIntent.launchUrl(activity, uri);
        }
    }
}
