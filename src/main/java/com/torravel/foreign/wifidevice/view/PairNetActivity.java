/*
 * A screen that pairs a device while a ring animation spins and shows a retry panel on failure.
 * Opening it takes a WiFiModel from the intent and starts an attempt at once. Without a known MAC
 * address, it runs the shared WifiConnector with the network's password and SSID. When the
 * connector reports device info, the MAC is formatted and handed to PairPresenter. After that,
 * retries go straight to the presenter. The modify button stops the connector and opens a password
 * dialog. Confirming returns the new password to the caller as result 400 and starts a new
 * attempt.
 */
package com.torravel.foreign.wifidevice.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.drawables.ShapeDrawables;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;
import com.torravel.foreign.other.widget.dialog.InputDialog;
import com.torravel.foreign.wifipair.connector.ConnectorProvider;
import com.torravel.foreign.wifipair.connector.DeviceInfo;
import com.torravel.foreign.wifipair.connector.PairCallback;
import com.torravel.foreign.wifipair.connector.WifiConnector;
import com.torravel.foreign.wifipair.presenter.PairPresenter;
import com.torravel.foreign.wifipair.view.PairView;
import com.torravel.foreign.wifidevice.result.WiFiModel;
import com.torravel.foreign.wifidevice.widget.LVCircularRing;
import com.qnniu.masaru.R;

public class PairNetActivity extends BaseActivity implements PairView, PairCallback {


    @BindView(R.id.resetConnectBtn)
    Button resetConnectBtn;
    @BindView(R.id.modifyPwdBtn)
    Button modifyPwdBtn;
    @BindView(R.id.resetConnectLy)
    LinearLayout resetConnectLy;
    @BindView(R.id.wifiName)
    TextView name;
    @BindView(R.id.judgeHasMac)
    TextView judgeHasMac;


    @BindView(R.id.wifiStatusTv)
    TextView wifiStatusTv;

    /**
     * Set from the intent in initViews; only its password changes afterwards, on dialog confirm.
     */
    WiFiModel wifiModel;
    @BindView(R.id.lvCircularRing)
    LVCircularRing lvCircularRing;


    PairPresenter pairPresenter;

    Handler handler = new Handler();


    /**
     * Extra key shared by createIntent and initViews.
     */
    static String EXTRA_WIFI_MODEL = "key_wifi_model";


    WifiConnector wifiConnector;


    public static Intent createIntent(Context context, WiFiModel wiFiModel) {
        return new Intent(context, PairNetActivity.class)
                .putExtra(EXTRA_WIFI_MODEL, wiFiModel);
    }


    @Override
    protected void initViews() {

        pairPresenter = new PairPresenter();

        pairPresenter.attachView(this);
        // Must be read before resetPairClick below, whose connector path uses ssid and password
        // from it.
        wifiModel = getIntent().getParcelableExtra(EXTRA_WIFI_MODEL);
        getTitleBar().setTitle(getString(R.string.connect));
        lvCircularRing.setBarColor(getCurrentThemeColor());

        wifiConnector = ConnectorProvider.getInstance();
        // macAddress is still null on first open, so this first attempt always goes through the
        // connector.
        resetPairClick();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pair_net_activity;
    }

    @Override
    protected void onContentReady() {
        getTitleBar().setThemeColor(getCurrentThemeColor());
        resetConnectBtn.setBackground(ShapeDrawables.pillDrawable(getCurrentThemeColor()));
        modifyPwdBtn.setBackground(ShapeDrawables.whiteRoundedStroke(getCurrentThemeColor()));
        modifyPwdBtn.setTextColor(getCurrentThemeColor());
    }


    @OnClick(R.id.modifyPwdBtn)
    public void modifyClick() {

        lvCircularRing.stopAnimation();
        lvCircularRing.setVisibility(View.GONE);
        // The callback is cleared before stopping, so the interrupted attempt has no listener left
        // to report to while the dialog is open.
        wifiConnector.setCallback(null);
        wifiConnector.stop();
        InputDialog.InputDialogBuilder builder = new InputDialog.InputDialogBuilder();
        builder.setText(wifiModel.password).setListener(new InputDialog.InputListener() {
                    @Override
                    public boolean onConfirm(String password) {
                        wifiModel.password = password;
                        Intent intent = new Intent();
                        intent.putExtra("key_new_pass_word", password);
                        // Result code 400 with extra key_new_pass_word is what SetWiFiPwdActivity
                        // checks for request 500 to update its password field.
                        setResult(400, intent);
                        resetPairClick();
                        return true;

                    }

                    @Override
                    public boolean onCancel() {

                        // The ring was already hidden above, so cancelling leaves the retry panel
                        // as the only visible state.
                        resetConnectLy.setVisibility(View.VISIBLE);

                        return true;
                    }
                }).setContext(this)
                .create()
                .show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop is only called while the connector is running. The callback is always dropped
        // afterwards so nothing reaches the destroyed activity.
        if (wifiConnector.isRunning()) {
            wifiConnector.stop();
        }
        wifiConnector.setCallback(null);
    }

    @Override
    public void onDeviceConnected(TorraVelDeviceModel peripheral) {

        // Only stops the animation; leaving this screen happens in goToMain.
        lvCircularRing.stopAnimation();

    }

    @Override
    public void goToMain() {
        lvCircularRing.stopAnimation();
        Intent intent = MainActivity.createClearTabIntent(this, 0);
        // setFlags replaces any flags the returned intent already had, leaving only CLEAR_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivityAndFinish(intent);

    }

    @Override
    public void onPairError() {

        showResetState();
    }

    @Override
    public void onCompleted() {

    }


    /**
     * Also called from initViews and after a confirmed password change, not only by the retry
     * button.
     */
    @OnClick(R.id.resetConnectBtn)
    public void resetPairClick() {
        lvCircularRing.setVisibility(View.VISIBLE);
        resetConnectLy.setVisibility(View.GONE);
        lvCircularRing.startAnimation();


        // With a known MAC address, pair directly; otherwise start the Wi-Fi configuration
        if (StringUtils.isNotEmpty(macAddress)) {
            pairPresenter.pairDevice(macAddress);
        } else {
            try {
                wifiConnector.setCallback(this);
                wifiConnector.connect(getApplicationContext(), wifiModel.password, wifiModel.ssid);
            } catch (Exception e) {
                e.printStackTrace();
                showResetState();
            }
        }
    }


    /**
     * Null until onDeviceInfo runs; once set, it routes retries to the presenter and hides the
     * judgeHasMac hint.
     */
    String macAddress;

    @Override
    public void onDeviceInfo(DeviceInfo deviceInfo) {
        // Formats the 12-digit raw MAC as colon-separated pairs
        StringBuffer stringBuffer = new StringBuffer();
        // mac must have at least 12 characters or substring throws
        // StringIndexOutOfBoundsException. Characters after the twelfth are dropped.
        String mac = deviceInfo.getMac();
        // For example, "a1b2c3d4e5f6" becomes "a1:b2:c3:d4:e5:f6".
        macAddress = stringBuffer.append(mac.substring(0, 2)).append(":")
                .append(mac.substring(2, 4)).append(":")
                .append(mac.substring(4, 6)).append(":")
                .append(mac.substring(6, 8)).append(":")
                .append(mac.substring(8, 10)).append(":")
                .append(mac.substring(10, 12)).toString();

        pairPresenter.pairDevice(macAddress);

    }


    @Override
    public void showResetState() {
        lvCircularRing.stopAnimation();
        lvCircularRing.setVisibility(View.GONE);
        resetConnectLy.setVisibility(View.VISIBLE);


        // The judgeHasMac hint appears only when the attempt failed before any MAC address was
        // received.
        if (StringUtils.isNotEmpty(macAddress)) {
            judgeHasMac.setVisibility(View.GONE);
        } else {
            judgeHasMac.setVisibility(View.VISIBLE);

        }
    }
}
