/*
 * Wi-Fi check screen that runs its flow on each onResume. If Wi-Fi is on, it spins the ring with
 * no end listener and asks PairPresenter to connect: success hides the ring and shows the current
 * SSID, a 5G warning when the name ends in "5G", and a Next button to MatchNetworkActivity;
 * failure shows a dialog. If Wi-Fi is off, a 5.4 s spin ends in onAnimationComplete, which shows a
 * button to the system Wi-Fi settings. Both dialogs open the settings on confirm and finish the
 * activity on cancel.
 */
package com.torravel.foreign.wifidevice.wifiview.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.measure.view.view.AddDeviceActivity;
import com.torravel.foreign.network.presenter.PairPresenter;
import com.torravel.foreign.wifi.WifiUtils;
import com.torravel.foreign.titlebar.TitleBar;
import com.torravel.foreign.drawables.ShapeDrawables;
import com.torravel.foreign.wifidevice.widget.AnimatedProgressView;
import com.torravel.foreign.wifidevice.widget.LVCircularRing;
import com.torravel.foreign.wifidevice.wifiview.widget.CustomTextDialog;
import com.qnniu.masaru.R;

/**
 * Implements AnimationEndListener so the ring's end can drive the Wi-Fi-off layout; checkWifiState
 * registers it only in that branch.
 */
public class NativeWifiSacleActivity extends BaseActivity implements AnimatedProgressView.AnimationEndListener {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.native_small_wifi)
    ImageView nativeSmallWifi;
    @BindView(R.id.native_wifi_checkout)
    TextView nativeWifiCheckout;
    @BindView(R.id.native_wifi_name)
    TextView nativeWifiName;
    @BindView(R.id.native_wifi_password)
    EditText nativeWifiPassword;
    @BindView(R.id.wifi_btn)
    Button wifiBtn;
    @BindView(R.id.native_wifi_nonsupport_5g)
    TextView nonSupport5G;
    @BindView(R.id.native_wifi_progressbar)
    LVCircularRing progressBar;
    @BindView(R.id.native_wifi_close)
    LinearLayout nativeWifiClose;
    @BindView(R.id.native_wifi_open)
    LinearLayout nativeWifiOpen;
    @BindView(R.id.native_wifi_close_text)
    TextView nativeWifiCloseText;


    /**
     * Kept so onPause can call setCancelOnClick(true) on whichever dialogs were built; each
     * showing replaces the stored builder.
     */
    private CustomTextDialog.Builder warningDialog;
    private CustomTextDialog.Builder failureDialog;

    /**
     * Created with the activity; observeWifiConnection sets its callback and calls connect() each
     * time Wi-Fi is found on.
     */
    private PairPresenter wifiPresenter = new PairPresenter();

    /**
     * Set in onResume from WifiUtils.isWifiEnabled just before checkWifiState reads it.
     */
    private boolean isWifiOpen;

    /**
     * This activity does its setup in onResume through checkWifiState, so the setup runs again
     * each time the screen returns, e.g. from the Wi-Fi settings.
     */
    @Override
    protected void initViews() {

    }

    private void observeWifiConnection() {
        wifiPresenter.setCallback(new PairPresenter.PresenterListener() {
            @Override
            public void onConnected() {
                // The animation listener was cleared when this spinner started, so stopping it
                // does not show the settings prompt.
                if (null != progressBar) {
                    progressBar.stopAnimation();
                    progressBar.setVisibility(View.GONE);
                }
                //显示连接时候的UI
                showSetupOptions();
            }

            @Override
            public void onFailed() {
                // Same spinner teardown as onConnected, followed by the failure dialog instead of
                // the setup layout.
                if (null != progressBar) {
                    progressBar.stopAnimation();
                    progressBar.setVisibility(View.GONE);
                }
                //显示连接失败
                showFailureDialog();
            }
        });
        wifiPresenter.connect();
    }

    private void showFailureDialog() {
        (failureDialog = new CustomTextDialog.Builder())
                .setMessage("")
                .setButtonColor(getCurrentThemeColor())
                .setListener(new CustomTextDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        startActivity(WifiUtils.createSettingsIntent());
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
        // The builder is stored in the field before the dialog is created, so onPause can reach
        // it; the labels are given cancel first, then sure.
        failureDialog.setItems(
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.sure)
        )
                .setContext(getContext())
                .create().show();
    }

    //显示连接时候的UI
    private void showSetupOptions() {
        // Returns early when the view bindings are absent, so a late presenter callback touches no
        // views.
        if (null == nativeWifiOpen) {
            return;
        }
        getTitleBar().getBottomLineView().setVisibility(View.VISIBLE);
        showWifiInfo();

        //设置点击事件
        nativeWifiCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(WifiUtils.createSettingsIntent());
            }
        });
        // This replaces any settings-opening listener set by showWifiSettingsPrompt, so wifiBtn's
        // action depends on which path ran last.
        wifiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NativeWifiSacleActivity.this, MatchNetworkActivity.class);
                // Both values are trimmed, e.g. " pass1 " is sent as "pass1"; after the finish,
                // MatchNetworkActivity's back action is what starts this screen again.
                intent.putExtra("wifiName", nativeWifiName.getText().toString().trim());
                intent.putExtra("password", nativeWifiPassword.getText().toString().trim());
                startActivity(intent);
                finish();

            }
        });
    }


    private void show5GWarningDialog() {
        (warningDialog = new CustomTextDialog.Builder())
                .setMessage("")
                .setButtonColor(getCurrentThemeColor())
                .setListener(new CustomTextDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        startActivity(WifiUtils.createSettingsIntent());
                    }

                    @Override
                    public void onCancel() {
                        finish();//收起模态框时强制关闭当前配置页面
                    }
                });
        warningDialog.setItems(
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.sure)
        )
                .setContext(getContext())
                .create().show();
    }

    //显示网络信息
    private void showWifiInfo() {
        String ssid = WifiUtils.getSsid(getApplicationContext());
        // Checks only the last two characters, case-sensitively: "Home_5G" and "5G" match, while
        // "Home_5g" and "G" do not.
        boolean is5GWifi = ssid.length() >= 2 && ssid.substring(ssid.length() - 2, ssid.length()).equals("5G");
        Drawable point = getResources().getDrawable(R.drawable.native_wifi_point);
        Drawable pointed = getResources().getDrawable(R.drawable.native_wifi_red_point);

        point.setBounds(0, 0, point.getMinimumWidth(), point.getMinimumHeight());
        pointed.setBounds(0, 0, pointed.getMinimumWidth(), pointed.getMinimumHeight());

        if (ssid == "") {
            nativeWifiName.setText(ssid);
            nonSupport5G.setTextColor(getResources().getColor(R.color.color_gray_808080));
        } else if (is5GWifi) {
            nativeWifiName.setText(ssid);
            nonSupport5G.setTextColor(getResources().getColor(R.color.color_gray_f74c31));
            show5GWarningDialog();
        } else {
            nativeWifiName.setText(ssid);
            nonSupport5G.setTextColor(getResources().getColor(R.color.color_gray_808080));
        }
        // Swaps the Wi-Fi-closed panel for the open one and shows a theme-coloured Next button.
        wifiBtn.setVisibility(View.VISIBLE);
        wifiBtn.setText(getResources().getString(R.string.LoginAndRegister_next));
        wifiBtn.setBackground(ShapeDrawables.greyStrokeRoundedDrawable(getCurrentThemeColor(), 80.0F));
        nativeWifiClose.setVisibility(View.GONE);
        nativeWifiOpen.setVisibility(View.VISIBLE);
        nativeWifiCheckout.setBackground(ShapeDrawables.strokeRoundedDrawable(60.0F, getCurrentThemeColor(), 2));
        nativeWifiCheckout.setTextColor(getCurrentThemeColor());
    }


    /**
     * Called from each onResume, so the flow restarts on return; startAnimation stops any running
     * cycle first, and the Wi-Fi-on branch makes another connect() attempt.
     */
    private void checkWifiState() {
        if (isWifiOpen) {
            if (null != progressBar) {
                progressBar.setVisibility(View.VISIBLE);
                // If the 9-second run (9 × 1000 ms) ends before the presenter reports, nothing
                // changes layout and the ring stays visible with the arc at its end position.
                progressBar.setAnimationListener(null);
                progressBar.startAnimation();
                progressBar.setBarColor(getCurrentThemeColor());

            }
            getTitleBar().setCaptionText(getResources().getString(R.string.connect));
            getTitleBar().getBottomLineView().setVisibility(View.VISIBLE);
            nativeWifiClose.setVisibility(View.VISIBLE);
            nativeWifiOpen.setVisibility(View.GONE);
            wifiBtn.setVisibility(View.GONE);
            observeWifiConnection();
        } else {
            showConnectingState();
            if (null != progressBar) {
                // Attaching the listener after the start still works, since it is read only when
                // the run ends, 9 × 600 ms = 5.4 s later or at an earlier stop.
                progressBar.setAnimationListener(this);
            }
        }
        // Back clears the end listener so a run that is still spinning cannot show the settings
        // prompt, then opens AddDeviceActivity and finishes.
        getTitleBar().setBackClickAction(new Runnable() {
            @Override
            public void run() {
                progressBar.setAnimationListener(null);
                Intent intent = new Intent(NativeWifiSacleActivity.this, AddDeviceActivity.class);
                startActivity(intent);
                finish();

            }
        });
    }

    /**
     * Wi-Fi-off layout while the short spin runs: ring visible, connecting caption, Wi-Fi-closed
     * panel shown and Next button hidden.
     */
    private void showConnectingState() {
        if (null != progressBar) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.startAnimation(600);
            progressBar.setBarColor(getCurrentThemeColor());
        }
        getTitleBar().setCaptionText(getResources().getString(R.string.connect));
        getTitleBar().getBottomLineView().setVisibility(View.VISIBLE);

        nativeWifiClose.setVisibility(View.VISIBLE);
        nativeWifiOpen.setVisibility(View.GONE);
        wifiBtn.setVisibility(View.GONE);
    }

    /**
     * Reached from onAnimationComplete; wifiBtn now opens the system Wi-Fi settings, and the next
     * onResume reruns checkWifiState with the new Wi-Fi state.
     */
    private void showWifiSettingsPrompt() {
        getTitleBar().setCaptionText(getResources().getString(R.string.connect));
        getTitleBar().getBottomLineView().setVisibility(View.VISIBLE);

        wifiBtn.setVisibility(View.VISIBLE);
        wifiBtn.setBackground(ShapeDrawables.greyStrokeRoundedDrawable(getCurrentThemeColor(), 80.0F));
        nativeWifiClose.setVisibility(View.VISIBLE);
        nativeWifiOpen.setVisibility(View.GONE);
        wifiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(WifiUtils.createSettingsIntent());
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.native_wifi_scale_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != progressBar) {
            // Stops the animator so it no longer redraws the view; the listener is cleared first
            // so the cancel does not reach onAnimationComplete.
            progressBar.setAnimationListener(null);
            progressBar.stopAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only builders that were created get the flag, and none exist until a dialog has been
        // shown.
        if (warningDialog != null) {
            warningDialog.setCancelOnClick(true);
        }
        if (failureDialog != null) {
            failureDialog.setCancelOnClick(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume: for example, after the user turns Wi-Fi on in settings, the
        // next resume takes the Wi-Fi-on branch.
        this.isWifiOpen = WifiUtils.isWifiEnabled(this.getApplicationContext());
        DebugLog.logDebug("devuser", "wifiIsOpen==" + isWifiOpen);
        checkWifiState();
    }

    @Override
    public void onAnimationComplete() {
        if (null != progressBar) {
            progressBar.setVisibility(View.GONE);
        }
        showWifiSettingsPrompt();
    }
}
