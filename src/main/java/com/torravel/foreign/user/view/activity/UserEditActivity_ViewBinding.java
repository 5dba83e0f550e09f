/*
 * Connects the views of the profile edit layout to the fields of UserEditActivity and routes their
 * clicks to its handler methods, following Butter Knife's Unbinder contract. The constructor looks
 * up each required id in the source view and casts it to the field's type. For clickable views it
 * also keeps the view in a private field and attaches a debouncing listener that calls the
 * activity. unbind reverses this: it nulls every activity field the constructor set, detaches each
 * stored listener and drops the references. The constructor runs once per instance, and unbind may
 * succeed only once.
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

import com.torravel.foreign.other.widget.imageview.CircleImageView;
import com.torravel.foreign.other.widget.switchbutton.XSwitchButton;
import com.qnniu.masaru.R;

/**
 * 修改个人信息
 */
public class UserEditActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bound views. unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private UserEditActivity target;
  /**
   * These views are kept only so unbind can remove their click listeners. Each one is assigned in
   * the constructor right after its view is looked up.
   */
  private View viewUserHead;
  private View viewAgeTv;
  private View viewLAge;
  private View viewHeightTv;
  private View viewLHeight;
  private View viewLPwd;
  private View viewLReg;
  private View viewConfirmBtn;
  private View viewManLy;
  private View viewWomanLy;
  private View viewSetAthleteModelRy;

  /**
   * source is the root view searched for each id. A missing id, or a view of the wrong type,
   * throws here, and the exception message carries the description string passed with the lookup.
   */
  public UserEditActivity_ViewBinding(final UserEditActivity target, View source) {
    this.target = target;
    // findRequiredView returns a plain View. The same reference is cast into the typed activity
    // field and also kept so its listener can be removed later.
    View view = Utils.findRequiredView(source, R.id.user_head, "field 'userHead' and method 'onClickUserHead'");
    target.userHead = Utils.castView(view, R.id.user_head, "field 'userHead'", CircleImageView.class);
    this.viewUserHead = view;
    // Clicks go through DebouncingOnClickListener, which filters rapid repeat clicks before
    // doClick calls the activity handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClickUserHead();
      }
    });
    // Views bound with findRequiredViewAsType get no listener. No reference to them is kept here,
    // and unbind only nulls the activity field.
    target.lUserHead = Utils.findRequiredViewAsType(source, R.id.l_user_head, "field 'lUserHead'", RelativeLayout.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.nameEt, "field 'nameEt'", EditText.class);
    target.nameLly = Utils.findRequiredViewAsType(source, R.id.nameLly, "field 'nameLly'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ageTv, "field 'ageTv' and method 'onClickChangeAge'");
    target.ageTv = Utils.castView(view, R.id.ageTv, "field 'ageTv'", TextView.class);
    this.viewAgeTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClickChangeAge();
      }
    });
    // The age layout and its text view both call onClickChangeAge, so a tap on either runs the
    // same handler. The height text and layout below share onClickHeight in the same way.
    view = Utils.findRequiredView(source, R.id.l_age, "field 'lAge' and method 'onClickChangeAge'");
    target.lAge = Utils.castView(view, R.id.l_age, "field 'lAge'", LinearLayout.class);
    this.viewLAge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClickChangeAge();
      }
    });
    view = Utils.findRequiredView(source, R.id.heightTv, "field 'heightTv' and method 'onClickHeight'");
    target.heightTv = Utils.castView(view, R.id.heightTv, "field 'heightTv'", TextView.class);
    this.viewHeightTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClickHeight();
      }
    });
    view = Utils.findRequiredView(source, R.id.l_height, "field 'lHeight' and method 'onClickHeight'");
    target.lHeight = Utils.castView(view, R.id.l_height, "field 'lHeight'", LinearLayout.class);
    this.viewLHeight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClickHeight();
      }
    });
    view = Utils.findRequiredView(source, R.id.l_pwd, "field 'lPwd' and method 'onClickChangePwd'");
    target.lPwd = Utils.castView(view, R.id.l_pwd, "field 'lPwd'", RelativeLayout.class);
    this.viewLPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClickChangePwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.l_reg, "field 'lReg' and method 'onClickRegister'");
    target.lReg = Utils.castView(view, R.id.l_reg, "field 'lReg'", LinearLayout.class);
    this.viewLReg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClickRegister();
      }
    });
    // confirmBtn forwards to onClickEdit. The two sex rows below call selectSexMan and
    // selectSexWoman, while their icon and text children are bound without listeners.
    view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onClickEdit'");
    target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", Button.class);
    this.viewConfirmBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClickEdit();
      }
    });
    target.registerManIv = Utils.findRequiredViewAsType(source, R.id.registerManIv, "field 'registerManIv'", ImageView.class);
    target.registerManTv = Utils.findRequiredViewAsType(source, R.id.registerManTv, "field 'registerManTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.manLy, "field 'manLy' and method 'selectSexMan'");
    target.manLy = Utils.castView(view, R.id.manLy, "field 'manLy'", LinearLayout.class);
    this.viewManLy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.selectSexMan();
      }
    });
    target.registerWomanIv = Utils.findRequiredViewAsType(source, R.id.registerWomanIv, "field 'registerWomanIv'", ImageView.class);
    target.registerWomanTv = Utils.findRequiredViewAsType(source, R.id.registerWomanTv, "field 'registerWomanTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.womanLy, "field 'womanLy' and method 'selectSexWoman'");
    target.womanLy = Utils.castView(view, R.id.womanLy, "field 'womanLy'", LinearLayout.class);
    this.viewWomanLy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.selectSexWoman();
      }
    });
    target.athleteSb=Utils.findRequiredViewAsType(source,R.id.athleteSb,"field 'athleteSb'",XSwitchButton.class);
    target.gdprDescTv = Utils.findRequiredViewAsType(source, R.id.gdpr_desc_tv, "field 'gdprDescTv'", TextView.class);
    // The lookup is assigned to view inside the castView call. view therefore already holds the
    // athlete row when the next line stores it and attaches its listener.
    target.setAthleteModelRy=Utils.castView(view=Utils.findRequiredView(source,R.id.set_athlete_model_ry,"field 'setAthleteModelRy' and method 'onClickAthlete'"),R.id.set_athlete_model_ry,"field 'setAthleteModelRy'",RelativeLayout.class);
    viewSetAthleteModelRy=view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAthlete();
      }
    });
    // Bound last, with no listener. The field name must match the activity's field exactly,
    // spelling included, for this assignment to compile.
    target.rigthtIconIv =Utils.findRequiredViewAsType(source,R.id.right_icon_iv,"field 'rigthtIconIv'",ImageView.class);
  }

  /**
   * Copies target into a local and clears it before anything else. A second call then finds null
   * and throws, instead of touching fields that are already cleared.
   */
  public void unbind() {
    UserEditActivity userEditActivity = this.target;
    if (userEditActivity != null) {
      this.target = null;
      // Nulls each activity field the constructor set, so the activity no longer holds these views
      // after unbind.
      userEditActivity.userHead = null;
      userEditActivity.lUserHead = null;
      userEditActivity.nameEt = null;
      userEditActivity.nameLly = null;
      userEditActivity.ageTv = null;
      userEditActivity.lAge = null;
      userEditActivity.heightTv = null;
      userEditActivity.lHeight = null;
      userEditActivity.lPwd = null;
      userEditActivity.lReg = null;
      userEditActivity.confirmBtn = null;
      userEditActivity.registerManIv = null;
      userEditActivity.registerManTv = null;
      userEditActivity.manLy = null;
      userEditActivity.registerWomanIv = null;
      userEditActivity.registerWomanTv = null;
      userEditActivity.womanLy = null;
      userEditActivity.athleteSb=null;
      userEditActivity.gdprDescTv=null;
      userEditActivity.setAthleteModelRy =null;
      userEditActivity.rigthtIconIv=null;
      // Each stored view has its listener removed before the reference is dropped. If a listener
      // stayed attached, a later click could still call into the unbound activity.
      this.viewUserHead.setOnClickListener(null);
      this.viewUserHead = null;
      this.viewAgeTv.setOnClickListener(null);
      this.viewAgeTv = null;
      this.viewLAge.setOnClickListener(null);
      this.viewLAge = null;
      this.viewHeightTv.setOnClickListener(null);
      this.viewHeightTv = null;
      this.viewLHeight.setOnClickListener(null);
      this.viewLHeight = null;
      this.viewLPwd.setOnClickListener(null);
      this.viewLPwd = null;
      this.viewLReg.setOnClickListener(null);
      this.viewLReg = null;
      this.viewConfirmBtn.setOnClickListener(null);
      this.viewConfirmBtn = null;
      this.viewManLy.setOnClickListener(null);
      this.viewManLy = null;
      this.viewWomanLy.setOnClickListener(null);
      this.viewWomanLy = null;
      this.viewSetAthleteModelRy.setOnClickListener(null);
      this.viewSetAthleteModelRy = null;
      return;
    }
    // Reached only when target is already null, which means unbind has already run on this
    // instance.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
