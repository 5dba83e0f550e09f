/*
 * Fills the six view fields of MineAdapter.MineUserViewHolder with views found by id in the row
 * view, and nulls them in unbind. Each lookup is required, so the inflated row layout must contain
 * every id. A binding can be unbound once; after that the holder reference is null and a second
 * call throws.
 */
package com.torravel.foreign.user.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qnniu.masaru.R;

public class MineAdapter$MineUserViewHolder_ViewBinding implements Unbinder {
    private MineAdapter.MineUserViewHolder holder;

    public MineAdapter$MineUserViewHolder_ViewBinding(MineAdapter.MineUserViewHolder holder, View source) {
        this.holder = holder;

        // The field userLayout maps to the view whose id is relativeLayout. Each lookup fails,
        // with the quoted field name, if its id is absent from source or has another type.
        holder.userLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'userLayout'", RelativeLayout.class);
        holder.userAvatarIv = Utils.findRequiredViewAsType(source, R.id.userAvatarIv, "field 'userAvatarIv'", ImageView.class);
        holder.isFamily = Utils.findRequiredViewAsType(source, R.id.isFamily, "field 'isFamily'", ImageView.class);
        holder.accountNameTv = Utils.findRequiredViewAsType(source, R.id.accountNameTv, "field 'accountNameTv'", TextView.class);
        holder.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
        holder.measureWeightTv = Utils.findRequiredViewAsType(source, R.id.measureWeightTv, "field 'measureWeightTv'", TextView.class);
    }

    public void unbind() {
        MineAdapter.MineUserViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing the holder reference before the fields is what sends any later unbind into
            // the exception branch.
            this.holder = null;
            holder.userLayout = null;
            holder.userAvatarIv = null;
            holder.isFamily = null;
            holder.accountNameTv = null;
            holder.timeTv = null;
            holder.measureWeightTv = null;
        }
    }
}
