/*
 * Shows a tutorial page in a JavaScript-enabled WebView, with a loading dialog over it while the
 * page loads. initViews builds the dialog, configures the WebView and starts loading. The
 * WebViewClient shows the dialog at each page start, and the WebChromeClient hides it once
 * progress reaches 70. onDestroy cancels the dialog and drops the reference, and both callbacks
 * check for null, so WebView events arriving after that do nothing.
 */
package com.torravel.foreign.system.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.domain.debug.DebugLog;
import com.qnniu.masaru.R;

public class VideoTutorialActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, VideoTutorialActivity.class);
    }

    /**
     * Returns the same intent as newIntent, so callers may use either name.
     */
    public static Intent createIntent(Context context) {
        return newIntent(context);
    }

    @BindView(R.id.webView)
    WebView webView;

    private Dialog loadingDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video_tutorial;
    }

    private void initLoadingDialog() {
        // The dialog can be cancelled with back, and its window background is made transparent so
        // only the progress_dialog layout is visible.
        loadingDialog = new Dialog(this, R.style.progress_dialog);
        loadingDialog.setContentView(R.layout.progress_dialog);
        loadingDialog.setCancelable(true);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView textView = loadingDialog.findViewById(R.id.id_tv_loadingmsg);
        textView.setText(getString(R.string.HistoryViewController_loading));
    }

    @Override
    protected void onContentReady() {
        getTitleBar().setThemeColor(getCurrentThemeColor());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != loadingDialog) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    @Override
    protected void initViews() {
        getTitleBar().setCaptionText(getContext().getResources().getString(R.string.system_video));
        initLoadingDialog();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // setMixedContentMode exists only from API 21, hence the version check; with ALWAYS_ALLOW
        // an https page may load http resources.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (null != loadingDialog) {
                    loadingDialog.show();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                DebugLog.logDebug("VideoTutorialActivity", newProgress);

                // At 70 percent the dialog is hidden, not dismissed: progress 69 keeps it visible,
                // while 70 or 100 hides it. Because it is only hidden, the next onPageStarted can
                // show it again.
                if (newProgress >= 70) {
                    if (null != loadingDialog) {
                        loadingDialog.hide();
                    }
                }
            }
        });
        webView.loadUrl("");
    }
}
