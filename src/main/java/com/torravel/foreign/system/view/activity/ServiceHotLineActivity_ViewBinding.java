/*
 * Binds ServiceHotLineActivity's two call buttons, two number rows and two number labels by id,
 * and routes button taps to viewClickEn and viewClickUs with the tapped view. Each lookup throws
 * if its view is missing or of the wrong type. unbind nulls the fields and removes both click
 * listeners, and a second unbind throws.
 */
package com.torravel.foreign.system.view.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qnniu.masaru.R;

public class ServiceHotLineActivity_ViewBinding implements Unbinder {
  private ServiceHotLineActivity target;

  /**
   * Button views are kept in their own fields so unbind can detach their listeners after the
   * target's fields have been nulled.
   */
  private View callPhoneLlEnView;

  private View callPhoneLlUsView;

  public ServiceHotLineActivity_ViewBinding(final ServiceHotLineActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.call_phone_ll_en, "field 'callPhoneLl_en' and method 'viewClickEn'");
    target.callPhoneLl_en = Utils.castView(view, R.id.call_phone_ll_en, "field 'callPhoneLl_en'", LinearLayout.class);
    callPhoneLlEnView = view;
    // Debounced, so clicks are ignored until the current one has been dispatched on the main
    // thread, which stops a fast double tap from starting the dialer twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClickEn(p0);
      }
    });
    // The local view is reused for the second button only after the first button has been saved in
    // callPhoneLlEnView.
    view = Utils.findRequiredView(source, R.id.call_phone_ll_us, "field 'callPhoneLl_us' and method 'viewClickUs'");
    target.callPhoneLl_us = Utils.castView(view, R.id.call_phone_ll_us, "field 'callPhoneLl_us'", LinearLayout.class);
    callPhoneLlUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClickUs(p0);
      }
    });
    target.phoneUsLL = Utils.findRequiredViewAsType(source, R.id.phone_us_LL, "field 'phoneUsLL'", LinearLayout.class);
    target.phoneEnLL = Utils.findRequiredViewAsType(source, R.id.phone_en_LL, "field 'phoneEnLL'", LinearLayout.class);
    target.phoneTvEn = Utils.findRequiredViewAsType(source, R.id.phone_tv_en, "field 'phoneTvEn'", TextView.class);
    target.phoneTvUs = Utils.findRequiredViewAsType(source, R.id.phone_tv_us, "field 'phoneTvUs'", TextView.class);
  }

  @Override
  public void unbind() {
    ServiceHotLineActivity target = this.target;
    // target was cleared by an earlier unbind, so a repeated call throws instead of touching the
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.callPhoneLl_en = null;
    target.callPhoneLl_us = null;
    target.phoneUsLL = null;
    target.phoneEnLL = null;
    target.phoneTvEn = null;
    target.phoneTvUs = null;

    callPhoneLlEnView.setOnClickListener(null);
    callPhoneLlEnView = null;
    callPhoneLlUsView.setOnClickListener(null);
    callPhoneLlUsView = null;
  }
}
