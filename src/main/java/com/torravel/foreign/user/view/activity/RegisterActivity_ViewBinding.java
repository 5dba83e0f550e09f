/*
 * Connects RegisterActivity's fields and click handlers to the inflated layout for ButterKnife,
 * and unbind undoes the connection. The constructor looks up every required view by id, casts it
 * to the field's type and stores it on the activity. Six clickable views also get a
 * DebouncingOnClickListener that calls the matching handler, such as onClickRegister. Those six
 * views are kept in fields here so that unbind can detach their listeners after it nulls the
 * activity's fields.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torravel.foreign.other.widget.edittext.EditTextWithClear;
import com.torravel.foreign.other.widget.imageview.CircleImageView;
import com.torravel.foreign.other.widget.switchbutton.XSwitchButton;
import com.torravel.foreign.titlebar.TitleBar;
import com.qnniu.masaru.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that to detect a second call.
   */
  private RegisterActivity target;

  /**
   * Kept only so that unbind can remove the click listener attached to this view.
   */
  private View registerIvView;

  private View birthdayEtView;

  private View heightEtView;

  private View manLyView;

  private View womanLyView;

  private View registerBtnView;

  /**
   * Every lookup is required: a missing id fails with an error naming the field, and the method if
   * any, from the description string, so the layout ids and the activity's fields must stay in
   * step.
   */
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    // For each clickable view, the same found view is cast for the field, remembered for unbind
    // and given a listener that calls the activity's handler.
    view = Utils.findRequiredView(source, R.id.registerIv, "field 'registerIv' and method 'onClickPhoto'");
    target.registerIv = Utils.castView(view, R.id.registerIv, "field 'registerIv'", CircleImageView.class);
    registerIvView = view;
    // ButterKnife's debouncing listener drops rapid repeated clicks, on top of the activity's own
    // isRepeatClick check for registration.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPhoto();
      }
    });
    target.usernameEt = Utils.findRequiredViewAsType(source, R.id.usernameEt, "field 'usernameEt'", EditTextWithClear.class);
    view = Utils.findRequiredView(source, R.id.birthdayEt, "field 'birthdayEt' and method 'onClickBirthday'");
    target.birthdayEt = Utils.castView(view, R.id.birthdayEt, "field 'birthdayEt'", EditText.class);
    birthdayEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBirthday();
      }
    });
    view = Utils.findRequiredView(source, R.id.heightEt, "field 'heightEt' and method 'onClickHeight'");
    target.heightEt = Utils.castView(view, R.id.heightEt, "field 'heightEt'", EditText.class);
    heightEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHeight();
      }
    });
    target.registerManIv = Utils.findRequiredViewAsType(source, R.id.registerManIv, "field 'registerManIv'", ImageView.class);
    target.registerManTv = Utils.findRequiredViewAsType(source, R.id.registerManTv, "field 'registerManTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.manLy, "field 'manLy' and method 'selectSexMan'");
    target.manLy = Utils.castView(view, R.id.manLy, "field 'manLy'", LinearLayout.class);
    manLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectSexMan();
      }
    });
    target.registerWomanIv = Utils.findRequiredViewAsType(source, R.id.registerWomanIv, "field 'registerWomanIv'", ImageView.class);
    target.registerWomanTv = Utils.findRequiredViewAsType(source, R.id.registerWomanTv, "field 'registerWomanTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.womanLy, "field 'womanLy' and method 'selectSexWoman'");
    target.womanLy = Utils.castView(view, R.id.womanLy, "field 'womanLy'", LinearLayout.class);
    womanLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectSexWoman();
      }
    });
    // athleteSb, registerLy, gdprDescTv and the athlete row get no listener here; the activity
    // attaches its own listeners where it needs them.
    target.athleteSb = Utils.findRequiredViewAsType(source, R.id.athleteSb, "field 'athleteSb'", XSwitchButton.class);
    view = Utils.findRequiredView(source, R.id.registerBtn, "field 'registerBtn' and method 'onClickRegister'");
    target.registerBtn = Utils.castView(view, R.id.registerBtn, "field 'registerBtn'", Button.class);
    registerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRegister();
      }
    });
    target.registerLy = Utils.findRequiredViewAsType(source, R.id.registerLy, "field 'registerLy'", LinearLayout.class);
    target.gdprDescTv = Utils.findRequiredViewAsType(source, R.id.gdprDescTv, "field 'gdprDescTv'", TextView.class);
    target.setAthleteModelRy = Utils.findRequiredViewAsType(source, R.id.set_athlete_model_ry, "field 'setAthleteModelRy'", RelativeLayout.class);
    target.rigthtIconIv = Utils.findRequiredViewAsType(source, R.id.right_icon_iv, "field 'rigthtIconIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // Throws on a second call because target was already nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields releases the activity's references to the views.
    target.mTitleBar = null;
    target.registerIv = null;
    target.usernameEt = null;
    target.birthdayEt = null;
    target.heightEt = null;
    target.registerManIv = null;
    target.registerManTv = null;
    target.manLy = null;
    target.registerWomanIv = null;
    target.registerWomanTv = null;
    target.womanLy = null;
    target.athleteSb = null;
    target.registerBtn = null;
    target.registerLy = null;
    target.gdprDescTv = null;
    target.setAthleteModelRy = null;
    target.rigthtIconIv = null;

    // Removing the listeners breaks the link from each view to the activity that the anonymous
    // listeners held through target.
    registerIvView.setOnClickListener(null);
    registerIvView = null;
    birthdayEtView.setOnClickListener(null);
    birthdayEtView = null;
    heightEtView.setOnClickListener(null);
    heightEtView = null;
    manLyView.setOnClickListener(null);
    manLyView = null;
    womanLyView.setOnClickListener(null);
    womanLyView = null;
    registerBtnView.setOnClickListener(null);
    registerBtnView = null;
  }
}
