package com.torravel.foreign.other.widget.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Fallback of WebViewLauncher: opens the page in any app that views it.
 */
public class WebViewCallback {

    public void openUri(Activity activity, Uri uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
