/*
 * Runs the Wi-Fi pairing screen: it hands the chosen network name and password to a WifiConnector,
 * then registers the device by its MAC address through a PairPresenter, and moves on to weight
 * registration on success. initViews reads the extras and calls startPairing. The connector
 * answers through onDeviceInfo or onConnectTimeout, and the presenter through onPairSuccess,
 * onPairFailed or goToMainActivity. Meanwhile a Timer ticks every 166 ms and a main-thread Handler
 * turns the shared progress counter (0 to 360) into the wheel position and a percentage. A
 * receiver registered between onResume and onPause watches the phone's Wi-Fi, and the timedOut and
 * pairFailed flags decide what the retry button restarts.
 */
package com.torravel.foreign.wifidevice.wifiview.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;
import com.torravel.foreign.pairing.connector.ConnectorProvider;
import com.torravel.foreign.pairing.connector.DeviceInfo;
import com.torravel.foreign.pairing.connector.PairCallback;
import com.torravel.foreign.pairing.connector.WifiConnector;
import com.torravel.foreign.pairing.presenter.PairPresenter;
import com.torravel.foreign.pairing.view.Callback;
import com.torravel.foreign.titlebar.TitleBar;
import com.torravel.foreign.user.view.activity.PrivacyPolicyActivity;
import com.torravel.foreign.user.view.activity.RegisterWeightActivity;
import com.torravel.foreign.drawables.ShapeDrawables;
import com.torravel.foreign.wifidevice.wifiview.widget.CustomTextDialog;
import com.torravel.foreign.wifidevice.wifiview.widget.ProgressWheel;
import com.qnniu.masaru.R;

import java.util.Timer;
import java.util.TimerTask;

public class PairNetWifiActivity extends BaseActivity
  implements PairCallback, Callback
{
  /**
   * The device MAC in colon form, set by onDeviceInfo. When it is already set, startPairing skips
   * the Wi-Fi step and pairs directly.
   */
  private String macAddress;
  private String password;

  @BindView(R.id.check_now)
  TextView mCheckNow;

  @BindView(R.id.curwifiName)
  TextView mCurWifiName;

  @BindView(R.id.pair_net_again)
  Button mPairNetAgain;

  @BindView(R.id.pair_net_failed_hint)
  LinearLayout mPairNetFailedHint;

  @BindView(R.id.progress_text)
  TextView mProgressText;

  @BindView(R.id.progressBarThree)
  ProgressWheel mProgressWheel;

  @BindView(R.id.resetConnectLy)
  LinearLayout mResetConnectLy;

  @BindView(R.id.titleBar)
  TitleBar mTitleBar;

  @BindView(R.id.wifi_pair_fail_iv)
  ImageView mWifiPairFailIv;

  @BindView(R.id.wifiStatusTv)
  TextView mWifiStatusTv;
  private PairPresenter presenter;
  /**
   * Wheel position in degrees of a full turn: 0 is empty, 324 is 90% and 360 is full. Timer ticks
   * and the callbacks both write it.
   */
  private int progress = 0;
  private String wifiName;
  private WifiConnector wifiConnector;
  private WifiStateReceiver wifiReceiver;
  private boolean connecting = false;
  /**
   * Set once the reconnect dialog has been raised and never cleared here, so the receiver raises
   * that dialog at most once per activity.
   */
  private boolean dialogShown = false;
  /**
   * pairFailed and timedOut choose what the retry button redoes. A timeout restarts from the Wi-Fi
   * step, while a pair failure repeats only the presenter call.
   */
  private boolean pairFailed = false;
  private boolean timedOut = false;
  /**
   * A cancelled Timer or TimerTask cannot be scheduled again. Every cancel below therefore also
   * nulls its field, so the next start creates fresh objects.
   */
  private Timer timer = null;
  private TimerTask timerTask;
  /**
   * Created on the main thread, so handleMessage runs there and may touch views, even though the
   * messages come from the Timer's thread. Each what==1 tick shows the current value and then
   * advances it by one. At 166 ms per tick, reaching 360 takes about 60 s.
   */
  private Handler progressHandler = new Handler()
  {
    @Override
    public void handleMessage(Message message)
    {
      if (message.what == 1)
      {
        PairNetWifiActivity.this.mProgressWheel.setProgress(PairNetWifiActivity.this.progress);
        // The cap is applied before the percentage is drawn, so the label never goes past 100%.
        if (PairNetWifiActivity.this.progress >= 360)
          PairNetWifiActivity.this.progress = 360;
        PairNetWifiActivity.this.updateProgressText(PairNetWifiActivity.this.progress);
        PairNetWifiActivity.this.progress = (1 + PairNetWifiActivity.this.progress);
      }
    }
  };
  private Handler defaultHandler = new Handler()
  {
    @Override
    public void handleMessage(Message message)
    {
      super.handleMessage(message);
    }
  };

  /**
   * Builds the tappable text for the failure hint. A ClickableSpan forwards taps to a listener
   * that opens PrivacyPolicyActivity with the argument 8. Its updateDrawState override removes the
   * link underline.
   */
  private SpannableString createPrivacyLinkText()
  {
    final View.OnClickListener privacyClickListener = new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        PairNetWifiActivity.this.startActivity(PrivacyPolicyActivity.Companion.newIntent(PairNetWifiActivity.this, 8));
      }
    };
    String str = "" + "  " + "";
    SpannableString spannable = new SpannableString(str);
    spannable.setSpan(new ClickableSpan()
    {
      @Override
      public void onClick(View view)
      {
        privacyClickListener.onClick(view);
      }

      @Override
      public void updateDrawState(TextPaint paint)
      {
        super.updateDrawState(paint);
        paint.setUnderlineText(false);
      }
    }, 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannable.setSpan(new ForegroundColorSpan(getCurrentThemeColor()), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF808080")), 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannable;
  }

  /**
   * Called by the connector when the Wi-Fi step runs too long, and also by showReconnectDialog. It
   * resets the wheel and stops both timer objects. It stops the connector only while that is still
   * connecting, then detaches the callback so no late result reaches this screen. Setting timedOut
   * makes the retry button run the full startPairing again.
   */
  @Override
  public void onConnectTimeout()
  {
    this.timedOut = true;
    this.mProgressWheel.setProgress(0);
    this.mProgressText.setText("");
    if (this.timer != null)
    {
      this.timer.cancel();
      this.timer = null;
    }
    if (this.timerTask != null)
    {
      this.timerTask.cancel();
      this.timerTask = null;
    }
    if (this.wifiConnector.isConnecting())
    {
      this.wifiConnector.stop();
      this.wifiConnector.setCallback(null);
    }
    showPairFailed();
    DebugLog.logDebug("wifipair", "连接超时==" + System.currentTimeMillis());
  }

  private void readIntentExtras()
  {
    // When there are no extras, wifiName and password stay null and are passed to the connector as
    // they are.
    Intent intent = getIntent();
    if (intent != null)
    {
      this.wifiName = intent.getStringExtra("wifiName");
      this.password = intent.getStringExtra("password");
    }
  }

  private void registerWifiReceiver()
  {
    // Five actions are registered, but only STATE_CHANGE leads to anything beyond logging in
    // onReceive.
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.net.wifi.STATE_CHANGE");
    filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    filter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
    filter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
    this.wifiReceiver = new WifiStateReceiver();
    registerReceiver(this.wifiReceiver, filter);
  }

  /**
   * Used by the retry button after a pair failure. The MAC from the earlier onDeviceInfo is
   * reused, so the Wi-Fi step is not repeated.
   */
  private void restartPairing()
  {
    showPairing();
    this.presenter.pair(this.macAddress);
  }

  /**
   * LinkMovementMethod is what routes taps to the ClickableSpan. The transparent highlight hides
   * the background Android draws behind a pressed link.
   */
  private void setupPrivacyText()
  {
    this.mCheckNow.setText(createPrivacyLinkText());
    this.mCheckNow.setHighlightColor(Color.TRANSPARENT);
    this.mCheckNow.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /**
   * showPairFailed and showPairing set the same five views to opposite visibilities. The failure
   * side also rebuilds the privacy link text.
   */
  private void showPairFailed()
  {
    this.mResetConnectLy.setVisibility(View.GONE);
    this.mPairNetFailedHint.setVisibility(View.VISIBLE);
    setupPrivacyText();
    this.mWifiPairFailIv.setVisibility(View.VISIBLE);
    this.mProgressText.setVisibility(View.GONE);
    this.mPairNetAgain.setVisibility(View.VISIBLE);
  }

  private void showPairing()
  {
    this.mResetConnectLy.setVisibility(View.VISIBLE);
    this.mPairNetFailedHint.setVisibility(View.GONE);
    this.mWifiPairFailIv.setVisibility(View.GONE);
    this.mProgressText.setVisibility(View.VISIBLE);
    this.mPairNetAgain.setVisibility(View.GONE);
  }

  /**
   * Setting dialogShown first keeps later broadcasts from opening a second dialog. The current
   * attempt is then aborted through onConnectTimeout. Of the two listener methods, only confirm
   * acts: it opens NativeWifiSacleActivity and closes this screen.
   */
  private void showReconnectDialog()
  {
    this.dialogShown = true;
    onConnectTimeout();
    CustomTextDialog.Builder builder = new CustomTextDialog.Builder();
    builder.setMessage("").setButtonColor(getCurrentThemeColor()).setListener(new CustomTextDialog.OnDialogClickListener()
    {
      @Override
      public void onCancel()
      {
      }

      @Override
      public void onConfirm()
      {
        PairNetWifiActivity.this.startActivity(new Intent(PairNetWifiActivity.this, NativeWifiSacleActivity.class));
        PairNetWifiActivity.this.finish();
      }
    });
    builder.setItems(getResources().getString(R.string.sure)).setContext(getContext()).create().show();
  }

  /**
   * Resets progress to 0 and shows the pairing layout. When a MAC is already known, it calls the
   * presenter straight away without starting the ticks. Otherwise it starts the ticks, registers
   * this activity as the connector's callback and asks the connector to join wifiName with
   * password. Exceptions from scheduling or connecting are only logged, and the pairing layout
   * stays up.
   */
  private void startPairing()
  {
    DebugLog.logDebug("wifipair", "开始时mac" + this.macAddress);
    this.mProgressText.setTextColor(getCurrentThemeColor());
    this.progress = 0;
    showPairing();
    this.mProgressWheel.setBarColor(getCurrentThemeColor());
    if (StringUtils.isNotEmpty(this.macAddress))
    {
      this.presenter.pair(this.macAddress);
      return;
    }
    try
    {
      if (this.timer == null)
        this.timer = new Timer();
      if (this.timerTask == null)
        this.timerTask = new TimerTask()
        {
          @Override
          public void run()
          {
            new Message().what = 1;
            PairNetWifiActivity.this.progressHandler.sendEmptyMessage(1);
          }
        };
      this.timer.schedule(this.timerTask, 0L, 166L);
      // The callback is set before connect so that results the connector reports straight away
      // already reach this activity.
      this.wifiConnector.setCallback(this);
      DebugLog.logDebug("wifipair", "开始时间==" + System.currentTimeMillis());
      this.wifiConnector.connect(getApplicationContext(), this.password, this.wifiName);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      DebugLog.logDebug("wifipair", "Exception===" + e.getMessage());
    }
  }

  /**
   * Converts degrees to a rounded percentage, drawing the digits at 36dp and the trailing percent
   * sign at 18dp. For example, 324 gives 324/360*100 = 90, shown as "90%". A value of 1 gives
   * 0.28, which rounds to "0%".
   */
  private void updateProgressText(int value)
  {
    String percentText = Math.round(value / 360.0F * 100.0F) + "%";
    SpannableStringBuilder builder = new SpannableStringBuilder(percentText);
    builder.setSpan(new AbsoluteSizeSpan(36, true), 0, -1 + percentText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    builder.setSpan(new AbsoluteSizeSpan(18, true), -1 + percentText.length(), percentText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    this.mProgressText.setText(builder);
  }

  /**
   * Presenter outcome that leads to the main screen instead of weight registration. setFlags
   * replaces the intent's flags with CLEAR_TOP, which removes activities stacked above an existing
   * MainActivity.
   */
  @Override
  public void goToMainActivity()
  {
    this.progress = 360;
    Intent intent = MainActivity.createClearTabIntent(this, 0);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  /**
   * The presenter must be attached and the connector fetched before startPairing, because it uses
   * both.
   */
  @Override
  protected void initViews()
  {
    readIntentExtras();
    this.presenter = new PairPresenter();
    this.presenter.attachView(this);
    this.wifiConnector = ConnectorProvider.getConnector();
    startPairing();
  }

  @Override
  public void onCompleted()
  {
  }

  @Override
  protected void onContentReady()
  {
    // The title bar, retry button border and link colour all follow the current theme colour, the
    // same one the wheel uses.
    getTitleBar().setTheme(getCurrentThemeColor());
    getTitleBar().setCaptionText(getResources().getString(R.string.connect));
    getTitleBar().getBottomLineView().setVisibility(View.VISIBLE);
    this.mPairNetAgain.setBackground(ShapeDrawables.greyStrokeRoundedDrawable(getCurrentThemeColor(), 80.0F));
    this.mCheckNow.setTextColor(getCurrentThemeColor());
  }

  /**
   * Stops an attempt that is still running. It then detaches the callback and view so the
   * connector keeps no reference to this activity, and cancels the timer so no further ticks are
   * sent.
   */
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (this.wifiConnector.isConnecting())
    {
      this.wifiConnector.stop();
    }
    this.wifiConnector.setCallback(null);
    this.wifiConnector.setView(null);
    if (this.timer != null)
    {
      this.timer.cancel();
      this.timer = null;
    }
    if (this.timerTask != null)
    {
      this.timerTask.cancel();
      this.timerTask = null;
    }
    if (StringUtils.isNotEmpty(this.macAddress))
      this.macAddress = null;
  }

  /**
   * Connector callback carrying the device's MAC. The value must be at least 12 characters long,
   * or substring throws. For example, "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6", which is stored
   * and passed to the presenter.
   */
  @Override
  public void onDeviceInfo(DeviceInfo deviceInfo)
  {
    DebugLog.logDebug("wifipair", "mWifiMac==" + deviceInfo.getMac());
    DebugLog.logDebug("wifipair", "获取Mac==" + System.currentTimeMillis());
    StringBuffer buffer = new StringBuffer();
    String mac = deviceInfo.getMac();
    // Turn the 12 hex digits into colon-separated pairs
    this.macAddress = buffer.append(mac.substring(0, 2)).append(":").append(mac.substring(2, 4)).append(":").append(mac.substring(4, 6)).append(":").append(mac.substring(6, 8)).append(":").append(mac.substring(8, 10)).append(":").append(mac.substring(10, 12)).toString();
    // Jumps the wheel to 90% for the final step. The timer keeps ticking from there while the
    // presenter works.
    this.progress = 324;
    this.presenter.pair(this.macAddress);
  }

  /**
   * Presenter failure: stops the ticks and shows the failure layout. pairFailed makes the retry
   * button repeat only the presenter call with the stored MAC.
   */
  @Override
  public void onPairFailed()
  {
    this.pairFailed = true;
    this.mProgressWheel.setProgress(0);
    this.mProgressText.setText("");
    if (this.timer != null)
    {
      this.timer.cancel();
      this.timer = null;
    }
    if (this.timerTask != null)
    {
      this.timerTask.cancel();
      this.timerTask = null;
    }
    showPairFailed();
  }

  /**
   * Shows 100%, then opens RegisterWeightActivity with the paired device model and closes this
   * screen.
   */
  @Override
  public void onPairSuccess(TorraVelDeviceModel model)
  {
    this.mProgressWheel.setProgress(360);
    updateProgressText(360);
    if (this.timer != null)
    {
      this.timer.cancel();
      this.timer = null;
    }
    if (this.timerTask != null)
    {
      this.timerTask.cancel();
      this.timerTask = null;
    }
    startActivity(RegisterWeightActivity.newIntent(getContext(), model));
    finish();
  }

  @Override
  protected void onPause()
  {
    // The receiver is unregistered on every pause and registered again on every resume, so Wi-Fi
    // changes are watched only while this screen is in front.
    super.onPause();
    if (this.wifiReceiver != null)
      unregisterReceiver(this.wifiReceiver);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    registerWifiReceiver();
  }

  @OnClick({R.id.pair_net_again})
  public void onViewClicked(View view)
  {
    // When neither flag is set, a click does nothing.
    if (view.getId() == R.id.pair_net_again)
    {
      if (this.timedOut)
      {
        // After a timeout, the whole attempt runs again, Wi-Fi step included.
        startPairing();
        this.timedOut = false;
      }
      else if (this.pairFailed)
      {
        // After a pair failure, the ticks restart from 324 (90%) with new timer objects, and only
        // the presenter call is repeated.
        if (this.timer == null)
          this.timer = new Timer();
        if (this.timerTask == null)
          this.timerTask = new TimerTask()
          {
            @Override
            public void run()
            {
              new Message().what = 1;
              PairNetWifiActivity.this.progressHandler.sendEmptyMessage(1);
            }
          };
        this.progress = 324;
        this.timer.schedule(this.timerTask, 0L, 166L);
        this.pairFailed = false;
        restartPairing();
      }
    }
  }

  @Override
  protected int getLayoutResId()
  {
    return R.layout.pair_net_wifi_activity;
  }

  /**
   * Watches the phone's Wi-Fi while the screen is in front. Losing the network, or connecting to a
   * network whose name differs from wifiName, aborts pairing through showReconnectDialog, at most
   * once per activity.
   */
  public class WifiStateReceiver extends BroadcastReceiver
  {
    /**
     * Builds debug text listing every extra, reading wifi_state as an int.
     */
    private String bundleToString(Bundle bundle)
    {
      StringBuilder builder = new StringBuilder();
      for (String key : bundle.keySet())
      {
        if (key.equals("wifi_state"))
          builder.append("\nkey:" + key + ", value:" + bundle.getInt(key));
        else
          builder.append("\nkey:" + key + ", value:" + bundle.get(key));
      }
      return builder.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
      String action = intent.getAction();
      Bundle extras = intent.getExtras();
      DebugLog.logDebug("PairNetWifiActivity", "actioin:" + action);
      DebugLog.logDebug("PairNetWifiActivity", "==>" + bundleToString(extras));
      if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action))
      {
        // Returns -1 when the extra is absent, which falls to the default case. Cases 0 to 4 only
        // log the matching WifiManager state name.
        int wifiState = intent.getIntExtra("wifi_state", -1);
        DebugLog.logDebug("WIFI状态", "wifiState:" + wifiState);
        switch (wifiState)
        {
        case 0:
          DebugLog.logDebug("WIFI状态", "wifiState:WIFI_STATE_DISABLING");
          break;
        case 1:
          DebugLog.logDebug("WIFI状态", "wifiState:WIFI_STATE_DISABLED");
          break;
        case 2:
          DebugLog.logDebug("WIFI状态", "wifiState:WIFI_STATE_ENABLING");
          break;
        case 3:
          DebugLog.logDebug("WIFI状态", "wifiState:WIFI_STATE_ENABLED");
          break;
        case 4:
          DebugLog.logDebug("WIFI状态", "wifiState:WIFI_STATE_UNKNOWN");
          break;
        default:
          break;
        }
      }
      if ("android.net.wifi.STATE_CHANGE".equals(action))
      {
        Parcelable networkInfo = intent.getParcelableExtra("networkInfo");
        WifiInfo wifiInfo = (WifiInfo) intent.getParcelableExtra("wifiInfo");
        intent.getStringExtra("bssid");
        if (networkInfo != null)
        {
          NetworkInfo.State state = ((NetworkInfo) networkInfo).getState();
          // A disconnect at any stage of pairing leads to the reconnect dialog.
          if (state == NetworkInfo.State.DISCONNECTED)
          {
            if (!PairNetWifiActivity.this.dialogShown)
              PairNetWifiActivity.this.showReconnectDialog();
          }
          else if ((state == NetworkInfo.State.CONNECTED) && (wifiInfo != null))
          {
            // getSSID wraps a UTF-8 network name in double quotes, so they are removed before the
            // name is compared with the bare wifiName.
            String ssid = wifiInfo.getSSID().toString().replaceAll("\"", "");
            if ((ssid != null) && (!ssid.equals(PairNetWifiActivity.this.wifiName)))
            {
              DebugLog.logDebug("wifipair", "wifi状态已改变");
              if (!PairNetWifiActivity.this.dialogShown)
                PairNetWifiActivity.this.showReconnectDialog();
            }
          }
        }
      }
    }
  }
}
