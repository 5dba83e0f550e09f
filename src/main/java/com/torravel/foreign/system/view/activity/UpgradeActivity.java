/*
 * Shows an app-update prompt built from a VersionData passed in the launching intent under "data",
 * and lets the user either leave or go to the store listing. initViews fills the texts, and
 * onNewIntent runs it again so a second launch of the same instance shows the newer data.
 * onContentReady styles the two buttons with the theme color. Whether the version is forced
 * decides both the cancel label and whether cancelling records anything through markNewVersion.
 */
package com.torravel.foreign.system.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.domain.network.ApiClient;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.util.display.DensityUtils;
import com.torravel.foreign.main.model.VersionData;
import com.qnniu.masaru.R;

public class UpgradeActivity extends BaseActivity {

    SettingsStore settingsStore = SettingsStore.getInstance();

    ApiClient apiClient = ApiClient.getInstance();

    @BindView(R.id.contentTv)
    TextView contentTv;

    @BindView(R.id.progressTv)
    TextView progressTv;

    @BindView(R.id.cancelBtn)
    Button cancelBtn;

    @BindView(R.id.confirmBtn)
    Button confirmBtn;

    @BindView(R.id.buttonBar)
    LinearLayout buttonBar;

    @BindView(R.id.captionProgressBar)
    ProgressBar captionProgressBar;

    VersionData versionData;

    @Override
    protected void initViews() {
        // A missing extra closes the screen at once, and the early return keeps the label code
        // below from dereferencing null.
        versionData = getIntent().getParcelableExtra("data");
        if (versionData == null) {
            finish();
            return;
        }
        contentTv.setText(versionData.versionName);
        // A forced update offers only exit or upgrade, so the cancel button is labelled as exit
        // rather than as skip.
        if (versionData.forced) {
            cancelBtn.setText(getResources().getString(R.string.version_exit));

        } else {
            cancelBtn.setText(getResources().getString(R.string.version_not_update));
        }
        confirmBtn.setText(getResources().getString(R.string.version_upgrade_immediately));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initViews, because initViews reads getIntent(); without it
        // the old extra would be shown again.
        setIntent(intent);
        initViews();
    }

    @OnClick(R.id.cancelBtn)
    void onCancelClick() {
        // For a forced version the screen just closes without calling markNewVersion; only an
        // optional update is recorded in settingsStore before closing.
        if (versionData.forced) {
            finish();
        } else {
            versionData.markNewVersion(this, settingsStore);
            finish();
        }
    }

    @OnClick(R.id.confirmBtn)
    void onConfirmClick() {
        openAppStore();
    }

    public void openAppStore() {
        try {
            // The market: URI is tried first. If no installed app handles it, the same package id
            // is retried as a web URL, and if that also resolves to nothing the click has no
            // effect. Any exception while starting the activity is caught and ignored, so the
            // screen stays open.
            String url = "market://details?id=" + getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                intent.setData(Uri.parse(url));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            // unknow error
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.upgrade_dialog;
    }

    @Override
    protected void onContentReady() {

        // Cancel gets a white fill with a 1dp theme-colored outline and confirm gets a solid
        // theme-colored fill, both with 5dp rounded corners converted to pixels.
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE); //设置背景色
        border.setStroke(DensityUtils.dpToPx(1.0F), getCurrentThemeColor()); //设置边框粗细和颜色
        border.setCornerRadius(DensityUtils.dpToPx(5.0F));
        cancelBtn.setBackground(border);

        GradientDrawable fill = new GradientDrawable();
        fill.setColor(getCurrentThemeColor()); //设置背景色
        fill.setCornerRadius(DensityUtils.dpToPx(5.0F));
        confirmBtn.setBackground(fill);

    }
}
