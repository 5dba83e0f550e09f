/*
 * Connects WeighRemindActivity's six annotated fields and three row click handlers to views in the
 * inflated layout, and reverses that in unbind. The constructor fills the time labels and switches
 * by id. It then gives each onClickOne/Two/Three row a click listener that calls the matching
 * onClickTime method, keeping those rows so the listeners can be removed. unbind nulls the fields
 * first and then detaches the row listeners.
 */
package com.torravel.foreign.system.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torravel.foreign.other.widget.switchbutton.XSwitchButton;
import com.qnniu.masaru.R;

public class WeighRemindActivity_ViewBinding implements Unbinder {
  private WeighRemindActivity target;

  private View timeOneView;
  private View timeTwoView;
  private View timeThreeView;

  public WeighRemindActivity_ViewBinding(final WeighRemindActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup is required, so a missing id or wrong view type throws during binding, with the
    // field name in the message.
    target.timeOne = Utils.findRequiredViewAsType(source, R.id.showTimeTv1, "field 'timeOne'", TextView.class);
    target.timeTwo = Utils.findRequiredViewAsType(source, R.id.showTimeTv2, "field 'timeTwo'", TextView.class);
    target.timeThree = Utils.findRequiredViewAsType(source, R.id.showTimeTv3, "field 'timeThree'", TextView.class);
    target.switchOne = Utils.findRequiredViewAsType(source, R.id.switchButton1, "field 'switchOne'", XSwitchButton.class);
    target.switchTwo = Utils.findRequiredViewAsType(source, R.id.switchButton2, "field 'switchTwo'", XSwitchButton.class);
    target.switchThree = Utils.findRequiredViewAsType(source, R.id.switchButton3, "field 'switchThree'", XSwitchButton.class);
    // The rows are bound only for clicks and are not stored in activity fields, so this class
    // keeps them itself for unbind.
    view = Utils.findRequiredView(source, R.id.onClickOne, "method 'onClickTimeOne'");
    timeOneView = view;
    // Debouncing drops taps that arrive before the first one has been handled, so a quick double
    // tap opens one picker rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTimeOne();
      }
    });
    view = Utils.findRequiredView(source, R.id.onClickTwo, "method 'onClickTimeTwo'");
    timeTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTimeTwo();
      }
    });
    view = Utils.findRequiredView(source, R.id.onClickThree, "method 'onClickTimeThree'");
    timeThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTimeThree();
      }
    });
  }

  @Override
  public void unbind() {
    WeighRemindActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeOne = null;
    target.timeTwo = null;
    target.timeThree = null;
    target.switchOne = null;
    target.switchTwo = null;
    target.switchThree = null;

    timeOneView.setOnClickListener(null);
    timeOneView = null;
    timeTwoView.setOnClickListener(null);
    timeTwoView = null;
    timeThreeView.setOnClickListener(null);
    timeThreeView = null;
  }
}
