/*
 * Binds ImageMessageDialog's views on top of the BaseCustomDialog binding, which fills
 * dialogBtnBar and allDialogLl first, and wires the never-remind text to onNeverRemindClick. Any
 * missing view or wrong type throws during binding. unbind clears every field, detaches the click
 * listener and then lets the parent bindings clear theirs; calling it twice throws.
 */
package com.torravel.foreign.other.widget.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qnniu.masaru.R;

public class ImageMessageDialog_ViewBinding extends BaseCustomDialog_ViewBinding {
  private ImageMessageDialog target;

  /**
   * Kept so unbind can remove the click listener set here.
   */
  private View neverRemindView;

  public ImageMessageDialog_ViewBinding(final ImageMessageDialog target, View source) {
    super(target, source);

    this.target = target;

    target.topTv = Utils.findRequiredViewAsType(source, R.id.topTv, "field 'topTv'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.bottomTv = Utils.findRequiredViewAsType(source, R.id.bottomTv, "field 'bottomTv'", TextView.class);
    target.lookMeasureLly = Utils.findRequiredViewAsType(source, R.id.lookMeasureLly, "field 'lookMeasureLly'", ViewGroup.class);
    target.rightMeasureTv = Utils.findRequiredViewAsType(source, R.id.rightMeasureTv, "field 'rightMeasureTv'", TextView.class);
    // Looked up once as a plain View so the same instance serves both the field and the click
    // wiring.
    View view = Utils.findRequiredView(source, R.id.neverRemindTv, "field 'neverRemindTv' and method 'onNeverRemindClick'");
    target.neverRemindTv = Utils.castView(view, R.id.neverRemindTv, "field 'neverRemindTv'", TextView.class);
    neverRemindView = view;
    // The debouncing listener ignores clicks that arrive before it is re-enabled after the
    // previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNeverRemindClick();
      }
    });
    target.bottomTv1 = Utils.findRequiredViewAsType(source, R.id.bottomTv1, "field 'bottomTv1'", TextView.class);
  }

  @Override
  public void unbind() {
    ImageMessageDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topTv = null;
    target.imageView = null;
    target.bottomTv = null;
    target.lookMeasureLly = null;
    target.rightMeasureTv = null;
    target.neverRemindTv = null;
    target.bottomTv1 = null;

    // Detached before the reference is dropped, so the view no longer calls into the dialog.
    neverRemindView.setOnClickListener(null);
    neverRemindView = null;

    super.unbind();
  }
}
