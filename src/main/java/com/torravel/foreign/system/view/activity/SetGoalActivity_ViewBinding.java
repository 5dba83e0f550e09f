/*
 * Binds the layout views of SetGoalActivity to its fields and routes sureBtn clicks to
 * onClickSure, the ButterKnife way. The constructor looks up each required view in the source view
 * and assigns it to the matching field, throwing if a view is missing or of the wrong type. unbind
 * reverses this once: it clears every field and the click listener, and a second call throws.
 */
package com.torravel.foreign.system.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torravel.foreign.girth.widget.GirthRulerView;
import com.torravel.foreign.system.view.widget.SetGoalBarView;
import com.qnniu.masaru.R;

public class SetGoalActivity_ViewBinding implements Unbinder {
  private SetGoalActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View sureButtonView;

  public SetGoalActivity_ViewBinding(final SetGoalActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.sureBtn, "field 'sureBtn' and method 'onClickSure'");
    target.sureBtn = Utils.castView(view, R.id.sureBtn, "field 'sureBtn'", Button.class);
    sureButtonView = view;
    // The debouncing listener drops a click that arrives while one is already being handled, so
    // one tap gives one save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSure();
      }
    });
    // Each lookup below throws IllegalStateException, with the quoted field name, when the id is
    // absent from the layout.
    target.reportBarView = Utils.findRequiredViewAsType(source, R.id.reportBarView, "field 'reportBarView'", SetGoalBarView.class);
    target.reportBarBfView = Utils.findRequiredViewAsType(source, R.id.reportBarBfView, "field 'reportBarBfView'", SetGoalBarView.class);
    target.rulerView = Utils.findRequiredViewAsType(source, R.id.rulerView, "field 'rulerView'", GirthRulerView.class);
    target.weightTv = Utils.findRequiredViewAsType(source, R.id.weightTv, "field 'weightTv'", TextView.class);
    target.bodyfatDescTv = Utils.findRequiredViewAsType(source, R.id.bodyfatDescTv, "field 'bodyfatDescTv'", TextView.class);
    target.bodyfatRulerView = Utils.findRequiredViewAsType(source, R.id.bodyfatRulerView, "field 'bodyfatRulerView'", GirthRulerView.class);
    target.weightGoalLl = Utils.findRequiredViewAsType(source, R.id.weightGoalLl, "field 'weightGoalLl'", LinearLayout.class);
    target.weightGoalTv = Utils.findRequiredViewAsType(source, R.id.weightGoalTv, "field 'weightGoalTv'", TextView.class);
    target.weightGoalV = Utils.findRequiredView(source, R.id.weightGoalV, "field 'weightGoalV'");
    target.bodyFatLl = Utils.findRequiredViewAsType(source, R.id.bodyFatLl, "field 'bodyFatLl'", LinearLayout.class);
    target.bodyFatTv = Utils.findRequiredViewAsType(source, R.id.bodyFatTv, "field 'bodyFatTv'", TextView.class);
    target.bodyFatV = Utils.findRequiredView(source, R.id.bodyFatV, "field 'bodyFatV'");
  }

  @Override
  public void unbind() {
    SetGoalActivity target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of touching fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sureBtn = null;
    target.reportBarView = null;
    target.reportBarBfView = null;
    target.rulerView = null;
    target.weightTv = null;
    target.bodyfatDescTv = null;
    target.bodyfatRulerView = null;
    target.weightGoalLl = null;
    target.weightGoalTv = null;
    target.weightGoalV = null;
    target.bodyFatLl = null;
    target.bodyFatTv = null;
    target.bodyFatV = null;

    // The listener captures target, so it is removed from the view so the activity is no longer
    // held after unbinding.
    sureButtonView.setOnClickListener(null);
    sureButtonView = null;
  }
}
