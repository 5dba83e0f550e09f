/*
 * Fills the three view fields of SystemMessageAdapter.MessageViewHolder with views found by id in
 * the row view, and nulls them in unbind. Each lookup is required, so both row layouts that
 * SystemMessageAdapter can inflate must contain imageStatus, contentTv and timeTv.
 */
package com.torravel.foreign.user.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qnniu.masaru.R;

public class SystemMessageAdapter$MessageViewHolder_ViewBinding implements Unbinder {
    private SystemMessageAdapter.MessageViewHolder holder;

    public SystemMessageAdapter$MessageViewHolder_ViewBinding(SystemMessageAdapter.MessageViewHolder holder, View source) {
        this.holder = holder;

        holder.imageView = Utils.findRequiredViewAsType(source, R.id.imageStatus, "field 'imageView'", ImageView.class);
        holder.contentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'contentTv'", TextView.class);
        holder.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    }

    public void unbind() {
        SystemMessageAdapter.MessageViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulling the holder reference first makes a repeated unbind throw instead of clearing
            // the fields twice.
            this.holder = null;
            holder.imageView = null;
            holder.contentTv = null;
            holder.timeTv = null;
        }
    }
}
