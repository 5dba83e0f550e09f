/*
 * Shows the about screen: the app name with its version, a fixed developer label, the company of
 * the latest cached device, and a marker for a newer app version. In initViews the marker's
 * visibility comes from the stored "key_new_version" flag. After that, the VersionChecker
 * registered there can change it through showNewVersion. The checker is unregistered in onDestroy.
 * Tapping the version row opens an upgrade dialog built from the stored newer-version JSON, and
 * only does so while that same flag is set.
 */
package com.torravel.foreign.system.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.device.cache.DeviceUseCase;
import com.torravel.foreign.domain.network.AppConfig;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.girth.widget.UpgradeDialog;
import com.torravel.foreign.main.model.VersionData;
import com.torravel.foreign.feedback.presenter.NewVersionReceiver;
import com.torravel.foreign.feedback.presenter.VersionChecker;
import com.torravel.foreign.measure.view.MeasureToggleView;
import com.qnniu.masaru.R;

public class AboutActivity extends BaseActivity implements MeasureToggleView {

    @BindView(R.id.newVersionIv)
    ImageView newVersionIv;
    @BindView(R.id.versionTv)
    TextView versionTv;
    @BindView(R.id.companyNameTv)
    TextView companyNameTv;

    @BindView(R.id.softWareDeveloper)
    TextView softWareDeveloper;

    NewVersionReceiver versionPresenter = new NewVersionReceiver();

    VersionChecker aboutPresenter = new VersionChecker();
    DeviceUseCase companyInfoManager = new DeviceUseCase();

    SettingsStore settingsStore = SettingsStore.getInstance();

    /**
     * Plain launch intent with no extras; the screen reads all its data from preferences,
     * AppConfig and the device cache.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.system_about_activity;
    }

    @Override
    public void showNewVersion(boolean hasNewVersion) {
        newVersionIv.setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onContentReady() {
        getTitleBar().setBackgroundColor(getCurrentThemeColor());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register() in initViews, so the listener registration ends when the screen is
        // destroyed.
        aboutPresenter.unregister();
    }

    @OnClick(R.id.newVersionLy)
    public void onVersionClick() {
        // Same flag that drives the marker; while it is false or missing, the click does nothing.
        boolean newVersion = settingsStore.getConfigBoolean("key_new_version",false);
        if (newVersion){
            Gson gson = new Gson();
            // Parses the stored JSON for the newer version into VersionData; it is only read when
            // the flag above is set.
            VersionData data = gson.fromJson(settingsStore.getConfigString("key_newer_version",""),VersionData.class);
            UpgradeDialog versionDialog = new UpgradeDialog(getContext(),data);
            versionDialog.show();
        }
    }

    @Override
    protected void initViews() {
        getTitleBar().setTitle(getContext().getResources().getString(R.string.SystemViewController_about));
        aboutPresenter.setListener(this);
        // setListener runs first, so the checker has a target as soon as it is registered.
        aboutPresenter.register();
        // Initial marker state from the stored flag; later checker results arrive through
        // showNewVersion.
        boolean newVersion = settingsStore.getConfigBoolean("key_new_version",false);
        if (newVersion){
            newVersionIv.setVisibility(View.VISIBLE);
        }else{
            newVersionIv.setVisibility(View.GONE);
        }
        versionTv.setText(getResources().getString(R.string.app_name) + "  " + AppConfig.appVersion);
        softWareDeveloper.setText("MASARU");
        // Both the device and its deviceInfo may be null; in that case companyNameTv keeps
        // whatever text the layout gives it.
        if (companyInfoManager.getLatestDevice() != null && companyInfoManager.getLatestDevice().deviceInfo != null) {
            companyNameTv.setText(companyInfoManager.getLatestDevice().deviceInfo.getCompany());
        }

    }


}
