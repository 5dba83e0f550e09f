/*
 * Lets the current user pick a weight on a ruler and saves it together with a device. initViews
 * reads the device from the launching intent, fetches the current user, connects a
 * UserSettingPresenter to this view and sets the ruler's starting value. Each ruler move rewrites
 * the weight field, and the confirm button copies that field into the user and asks the presenter
 * to update the user and the device. When the presenter reports the device saved through
 * onDeviceSaved, the screen jumps to the main screen's first tab and finishes, while back goes to
 * the Wi-Fi scale screen.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.callback2.UserSettingView;
import com.torravel.foreign.domain.units.WeightConverter;
import com.torravel.foreign.drawables.ShapeDrawables;
import com.torravel.foreign.measure.convert.WeightUnitUtils;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;
import com.torravel.foreign.message.presenter2.UserSettingPresenter;
import com.torravel.foreign.girth.widget.GirthRulerView;
import com.torravel.foreign.user.model.UserModel;
import com.torravel.foreign.user.model.UserModelManager;
import com.torravel.foreign.wifidevice.wifiview.activity.NativeWifiSacleActivity;
import com.qnniu.masaru.R;

public class RegisterWeightActivity extends BaseActivity implements UserSettingView {

  @BindView(R.id.rulerView)
  GirthRulerView rulerView;
  @BindView(R.id.sureBtn)
  Button sureBtn;
  UserSettingPresenter presenter;
  /**
   * Holds the last value the ruler listener reported, after unit handling; it stays 0 until that
   * listener first fires.
   */
  float weight = 0;
  UserModel user;
  TorraVelDeviceModel device;
  static String DEVICE_MODEL_EXTRA = "KEY_TORRAVEL_DEVICE_MODEL";

  /**
   * The device travels as a Parcelable extra under DEVICE_MODEL_EXTRA, which initViews reads back
   * into the device field.
   */
  public static Intent newIntent(Context context, TorraVelDeviceModel deviceModel) {
    return new Intent(context, RegisterWeightActivity.class).putExtra(DEVICE_MODEL_EXTRA, deviceModel);
  }

  @Override
  protected void onContentReady() {
    super.onContentReady();
    getTitleBar().setTheme(getCurrentThemeColor());
    sureBtn.setBackground(ShapeDrawables.pillDrawable(getCurrentThemeColor()));
  }

  @OnClick(R.id.sureBtn)
  public void clickConfirm() {
    // Relies on initViews having set user, device and presenter; the presenter answers through
    // onDeviceSaved.
    user.weight = weight;
    presenter.updateUserAndDevice(user, device);

  }

  @Override
  protected void initViews() {
    // Back starts the Wi-Fi scale activity and finishes this one, instead of returning to whatever
    // screen launched it.
    getTitleBar().setBackClickAction(new Runnable() {
      @Override
      public void run() {
        Intent intent = new Intent(RegisterWeightActivity.this, NativeWifiSacleActivity.class);
        startActivity(intent);
        finish();

      }
    });

    device = getIntent().getParcelableExtra(DEVICE_MODEL_EXTRA);

    user = UserModelManager.INSTANCE.getCurrentUser();
    presenter = new UserSettingPresenter();
    presenter.setView(this);
    final String unit = WeightUnitUtils.getWeightUnitLabel(this);
    rulerView.setThemeColor(getCurrentThemeColor());
    // A stored weight of 0 starts the ruler at the user's default goal weight; otherwise it starts
    // at the raw goal weight when the unit label is kg, or at the normalized goal weight for other
    // labels.
    if (user.weight == 0) {

      rulerView.setDefaultValue(user.getDefaultGoalWeight());
    } else {
      // the ruler in pounds ends at 330
      if (unit.equals("lb") && WeightConverter.normalizeWeight(user.goalWeight) > 330) {

        // For example, a normalized goal of 350 with the lb label starts the ruler at 330 instead.
        rulerView.setDefaultValue(330f);

      } else {
        rulerView.setDefaultValue(unit.equals("kg") ? user.goalWeight : WeightConverter.normalizeWeight(user.goalWeight));

      }
    }

    rulerView.updateScrollBounds();

    rulerView.setValueChangeListener(new GirthRulerView.OnValueChangeListener() {
      @Override public void onValueChange(float value) {
        // With the lb label the ruler value goes through convertKgToWeightUnit before it is
        // stored; any other label stores the value unchanged.
        if (unit.equals("lb")) {
          weight = WeightConverter.convertKgToWeightUnit(value);
        } else {

          weight = value;
        }
      }
    });
  }

  @Override
  public void onDeviceSaved() {
    // Clear-top closes any screens above an existing main screen, so it comes to the front on tab
    // 0 instead of a new copy being stacked.
    Intent intent = MainActivity.createClearTabIntent(this, 0);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivityAndFinish(intent);
  }

  /**
   * Required by UserSettingView; this screen ignores the user it is given.
   */
  @Override public void showUser(UserModel user) {

  }

  @Override
  protected int getLayoutResId() {
    return R.layout.register_weight_activity;
  }
}
