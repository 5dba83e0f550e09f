/*
 * Connects MessageDetailActivity's annotated fields and click handlers to views in the inflated
 * layout. The constructor looks up each id in source, casts the view to the field's type and
 * stores it on the activity. The two buttons also get debounced listeners that call onClickRefuse
 * and onClickAgree. Their views are kept here so unbind can detach those listeners after clearing
 * the activity's fields. unbind may run once; a second call throws.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torravel.foreign.other.widget.imageview.CircleImageView;
import com.qnniu.masaru.R;

public class MessageDetailActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind. It becomes null afterwards, which marks the binding as cleared.
     */
    private MessageDetailActivity target;

    /**
     * Kept apart from the activity's fields because unbind nulls those fields before it removes
     * the listeners.
     */
    private View refuseBtnView;
    private View agreeBtnView;

    public MessageDetailActivity_ViewBinding(final MessageDetailActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws, with a message naming the field, if the layout lacks the id
        // or the view has a different type.
        target.userHeadIv = Utils.findRequiredViewAsType(source, R.id.userHeadIv, "field 'userHeadIv'", CircleImageView.class);
        target.userSexIv = Utils.findRequiredViewAsType(source, R.id.userSexIv, "field 'userSexIv'", ImageView.class);
        target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv, "field 'userNameTv'", TextView.class);
        target.userEmailTv = Utils.findRequiredViewAsType(source, R.id.userEmailTv, "field 'userEmailTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.refuseBtn, "field 'refuseBtn' and method 'onClickRefuse'");
        target.refuseBtn = Utils.castView(view, R.id.refuseBtn, "field 'refuseBtn'", Button.class);
        refuseBtnView = view;
        // The debouncing listener filters out rapid repeated clicks before they reach the
        // activity, in addition to the activity's own clickable flag.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRefuse();
            }
        });
        view = Utils.findRequiredView(source, R.id.agreeBtn, "field 'agreeBtn' and method 'onClickAgree'");
        target.agreeBtn = Utils.castView(view, R.id.agreeBtn, "field 'agreeBtn'", Button.class);
        agreeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAgree();
            }
        });
        target.messageExplain = Utils.findRequiredViewAsType(source, R.id.messageExplain, "field 'messageExplain'", TextView.class);
    }

    @Override
    public void unbind() {
        MessageDetailActivity target = this.target;
        // Guards against a second unbind. The target is read into a local first so the fields can
        // still be cleared after this.target is nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userHeadIv = null;
        target.userSexIv = null;
        target.userNameTv = null;
        target.userEmailTv = null;
        target.refuseBtn = null;
        target.agreeBtn = null;
        target.messageExplain = null;

        // Removing the listeners releases the anonymous classes, which hold a reference to the
        // activity.
        refuseBtnView.setOnClickListener(null);
        refuseBtnView = null;
        agreeBtnView.setOnClickListener(null);
        agreeBtnView = null;
    }
}
