/*
 * A screen that collects the Wi-Fi name, pre-filled from the current connection, and its password,
 * then starts pairing. The first Next swaps the form for a guide. The second Next copies the
 * fields into a WiFiModel and opens PairNetActivity with request 500. A result of 400 brings back
 * a changed password, which is stored in the model and shown in the field. Both the back key and
 * the title bar back action open the main screen's first tab.
 */
package com.torravel.foreign.wifidevice.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.drawables.ShapeDrawables;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.measure.view.view.BindDeviceActivity;
import com.torravel.foreign.other.widget.edittext.EditTextWithClear;
import com.torravel.foreign.wifidevice.result.WiFiModel;
import com.qnniu.masaru.R;

public class SetWiFiPwdActivity extends BaseActivity {

    @BindView(R.id.wifiNameEt)
    EditTextWithClear wifiNameEt;
    @BindView(R.id.wifiPasswordEt)
    EditTextWithClear wifiPasswordEt;

    @BindView(R.id.connectWifi)
    LinearLayout connectWifi;

    @BindView(R.id.toBleDeviceTv)
    TextView toBleDeviceTv;

    @BindView(R.id.guideOpenIv)
    ImageView guideOpenIv;
    @BindView(R.id.guideFlashIv)
    ImageView guideFlashIv;

    @BindView(R.id.nextBtn)
    Button nextBtn;


    WiFiModel wifiModel;

    @BindView(R.id.wifiGuide)
    LinearLayout wifiGuide;
    /**
     * False until the first Next press, which shows the guide instead of starting pairing.
     */
    boolean guideShown = false;


    /**
     * Returns "" when there is no WifiManager or connection info. A quoted SSID longer than two
     * characters loses its outer quotes, so "\"Home\"" becomes "Home".
     */
    private String getCurrentSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                String ssid = connectionInfo.getSSID();
                // The system reports the SSID wrapped in quotes
                return ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")
                        ? ssid.substring(1, ssid.length() - 1) : ssid;
            }
        }
        return "";
    }

    @Override
    protected void onContentReady() {

        getTitleBar().setThemeColor(getCurrentThemeColor());

        Drawable drawable = ShapeDrawables.pillDrawable(getCurrentThemeColor());

        nextBtn.setBackground(drawable);
        toBleDeviceTv.setTextColor(getCurrentThemeColor());

        guideOpenIv.setImageResource(R.drawable.wifi_config_guide_open_fg);
        guideOpenIv.setColorFilter(getCurrentThemeColor());

        guideFlashIv.setImageResource(R.drawable.wifi_config_guide_flash_fg);
        guideFlashIv.setColorFilter(getCurrentThemeColor());
    }

    @OnClick(R.id.nextBtn)
    public void nextClick() {
        if (guideShown) {

            // The fields are read only while password is null, that is before any pairing launch
            // or returned password. Later presses reuse the stored model, so later edits to the
            // fields are not picked up.
            if (wifiModel.password == null) {
                wifiModel.ssid = wifiNameEt.getText().toString().trim();
                wifiModel.password = wifiPasswordEt.getText().toString().trim();
            }

            // Request code 500 is the one onActivityResult checks together with result 400.
            startActivityForResult(PairNetActivity.createIntent(this, wifiModel), 500);
        } else {
            connectWifi.setVisibility(View.GONE);
            wifiGuide.setVisibility(View.VISIBLE);
            guideShown = true;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must match. data is then read without a null check, relying on
        // PairNetActivity always attaching an intent with result 400.
        if (resultCode == 400 && requestCode == 500) {
            String newPwd = data.getStringExtra("key_new_pass_word");
            wifiModel.password = newPwd;
            wifiPasswordEt.setText(wifiModel.password);

        }

    }


    @OnClick(R.id.toBleDeviceLly)
    public void onClickToBleDevice() {
        // Opens the device binding screen on top of this one, passing true to its launcher.
        startActivity(BindDeviceActivity.LAUNCHER.createIntent(getContext(), true));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key opens the main screen's first tab with CLEAR_TOP and is not passed to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = MainActivity.createClearTabIntent(getContext(), 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return false;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initViews() {

        getTitleBar().setTitle(getString(R.string.connect));
        getTitleBar().setBackClickAction(new Runnable() {
            @Override
            public void run() {
                Intent intent = MainActivity.createClearTabIntent(getContext(), 0);
                // The title bar back action uses SINGLE_TOP, unlike the CLEAR_TOP of the hardware
                // back key.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        // A fresh model has a null password, so the next Next press after the guide reads the form
        // fields.
        wifiModel = new WiFiModel();
        wifiGuide.setVisibility(View.GONE);
        connectWifi.setVisibility(View.VISIBLE);

        wifiNameEt.setText(getCurrentSsid());

        if (wifiNameEt.getText().length() > 0) {
            // Puts the cursor after the pre-filled SSID; skipped when the name is empty.
            wifiNameEt.setSelection(wifiNameEt.getText().length());
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.set_wifi_pwd_activity;
    }
}
