/*
 * Guide screen shown before device binding. onContentReady colors both instruction texts and both
 * image backgrounds with the current theme color, sets the images, and gives the next button its
 * label and a theme-colored filled style with white text. initViews sets the title bar caption.
 * Tapping next starts BindDeviceActivity through its LAUNCHER intent with true. This screen does
 * not call finish, so it stays on the back stack.
 */
package com.torravel.foreign.main.view.activity;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.measure.view.view.BindDeviceActivity;
import com.torravel.foreign.other.widget.custombtntextview.HasBgButton;
import com.torravel.foreign.util.display.DensityUtils;
import com.qnniu.masaru.R;

public class BindDeviceGuideActivity extends BaseActivity {

  @BindView(R.id.putBateriesTv)
  TextView putBateriesTv;
  @BindView(R.id.putBateriesIv)
  ImageView putBateriesIv;
  @BindView(R.id.ledOnTv)
  TextView ledOnTv;
  @BindView(R.id.ledOnIv)
  ImageView ledOnIv;
  @BindView(R.id.nextBtn)
  HasBgButton nextBtn;


  @Override
  protected int getLayoutResId() {
    return R.layout.bind_device_guide_activity;
  }

  @Override
  protected void onContentReady() {
    // getCurrentThemeColor() serves as the color for the text, the image backgrounds and the button
    // fill.
    putBateriesTv.setTextColor(getCurrentThemeColor());
    putBateriesIv.setImageResource(R.drawable.put_bateries_on_image);
    putBateriesIv.setBackgroundColor(getCurrentThemeColor());
    ledOnTv.setTextColor(getCurrentThemeColor());
    ledOnIv.setBackgroundColor(getCurrentThemeColor());
    ledOnIv.setImageResource(R.drawable.led_light_on_image);
    nextBtn.setText(getContext().getResources().getString(R.string.LoginAndRegister_next));
    // The third argument is 25dp converted to pixels for the screen density, for example 75px at
    // density 3.
    nextBtn.setFilledStyle(getCurrentThemeColor(), Color.WHITE, DensityUtils.dpToPx(25F));
  }

  @OnClick(R.id.nextBtn)
  public void onClickNextBtn() {
    startActivity(BindDeviceActivity.LAUNCHER.createIntent(getContext(), true));
  }

  @Override
  protected void initViews() {
    getTitleBar().setCaptionText(getContext().getResources().getString(R.string.bind_device));
  }
}
