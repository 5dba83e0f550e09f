/*
 * Launch screen that attaches itself to a LauncherPresenter and starts it in initViews. The
 * presenter calls showMessage with strings, which are loaded into imageView through
 * ImageUtils.displayImage on the UI thread. The empty onBackPressed means the back button does
 * nothing here. When the stored language code is Arabic, a WebView is inserted as the first child
 * of the root layout.
 */
package com.torravel.foreign.main.view.activity;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import app.widget.base.CheckableListView;

import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.presenter.LauncherPresenter;
import com.torravel.foreign.sync.data.MessageView;
import com.torravel.foreign.other.image.ImageUtils;
import com.torravel.foreign.measure.view.UiContract;
import com.qnniu.masaru.R;

public class LauncherActivity extends CheckableListView implements MessageView {
  @BindView(R.id.imageView)
  ImageView imageView;

  LauncherPresenter presenter = new LauncherPresenter();

  @Override
  protected int getLayoutResId() {
    return R.layout.launcher_activity;
  }

  @Override
  protected void onContentReady() {
  }

  @Override
  public void onBackPressed() {
  }

  @Override
  protected void initViews() {
    // The view is attached before start so that anything the presenter does during start can
    // already call showMessage.
    presenter.setView(this);
    presenter.start();
    //初始化webview
    SettingsStore instance = SettingsStore.getInstance();
    // Reads the same sp_key_language key that FirstLanguageChooseActivity writes.
    String languageCode = instance.getStringFrom("sp_key_language", "", true);
    if (languageCode.equals(UiContract.LanguageType.ARABIC_TRAD_TYPE.code) || languageCode.equals("ar")) {
      LinearLayout parent = (LinearLayout) findViewById(R.id.root_ll);
      WebView webView = new WebView(LauncherActivity.this);
      webView.setHorizontalScrollBarEnabled(false);
      parent.addView(webView, 0);
    }
  }

  //必须要在主线程跑
  @Override
  public void showMessage(final String message) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The posted Runnable may run after LauncherActivity_ViewBinding.unbind has set imageView
        // to null, so the null check avoids a crash.
        if (imageView != null) {
          ImageUtils.displayImage(message, imageView);
        }
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
