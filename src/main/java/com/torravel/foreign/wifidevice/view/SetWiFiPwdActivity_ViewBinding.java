/*
 * A ButterKnife binding for SetWiFiPwdActivity that finds its inputs, panels and guide images in
 * the source view. It routes clicks on nextBtn and toBleDeviceLly to nextClick and
 * onClickToBleDevice. unbind() clears every field and both listeners and may run only once.
 */
package com.torravel.foreign.wifidevice.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torravel.foreign.other.widget.edittext.EditTextWithClear;
import com.qnniu.masaru.R;

public class SetWiFiPwdActivity_ViewBinding implements Unbinder {
  private SetWiFiPwdActivity target;

  /**
   * Kept so unbind() can detach their click listeners.
   */
  private View nextBtnView;
  private View toBleDeviceLlyView;

  public SetWiFiPwdActivity_ViewBinding(final SetWiFiPwdActivity target, View source) {
    this.target = target;

    View view;
    target.wifiNameEt = Utils.findRequiredViewAsType(source, R.id.wifiNameEt, "field 'wifiNameEt'", EditTextWithClear.class);
    target.wifiPasswordEt = Utils.findRequiredViewAsType(source, R.id.wifiPasswordEt, "field 'wifiPasswordEt'", EditTextWithClear.class);
    // Throws if nextBtn is missing; the text names the field and its click method.
    view = Utils.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'nextClick'");
    // castView throws if the view is not a Button.
    target.nextBtn = Utils.castView(view, R.id.nextBtn, "field 'nextBtn'", Button.class);
    nextBtnView = view;
    // ButterKnife's debouncing listener drops a click that follows another before the re-enable
    // post runs, so one tap cannot launch pairing twice this way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextClick();
      }
    });
    target.wifiGuide = Utils.findRequiredViewAsType(source, R.id.wifiGuide, "field 'wifiGuide'", LinearLayout.class);
    target.connectWifi = Utils.findRequiredViewAsType(source, R.id.connectWifi, "field 'connectWifi'", LinearLayout.class);
    target.toBleDeviceTv = Utils.findRequiredViewAsType(source, R.id.toBleDeviceTv, "field 'toBleDeviceTv'", TextView.class);
    target.guideOpenIv = Utils.findRequiredViewAsType(source, R.id.guideOpenIv, "field 'guideOpenIv'", ImageView.class);
    target.guideFlashIv = Utils.findRequiredViewAsType(source, R.id.guideFlashIv, "field 'guideFlashIv'", ImageView.class);
    // toBleDeviceLly has no field in the activity; the view is bound only for its click.
    view = Utils.findRequiredView(source, R.id.toBleDeviceLly, "method 'onClickToBleDevice'");
    toBleDeviceLlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickToBleDevice();
      }
    });
  }

  @Override
  public void unbind() {
    SetWiFiPwdActivity target = this.target;
    // A second unbind() fails because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wifiNameEt = null;
    target.wifiPasswordEt = null;
    target.nextBtn = null;
    target.wifiGuide = null;
    target.connectWifi = null;
    target.toBleDeviceTv = null;
    target.guideOpenIv = null;
    target.guideFlashIv = null;

    // Removing the listeners drops the anonymous classes that reference the activity.
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
    toBleDeviceLlyView.setOnClickListener(null);
    toBleDeviceLlyView = null;
  }
}
