/*
 * Fills the five view fields of FeedBackMessageAdapter.MessageViewHolder with views found by id
 * under the row view, and nulls them again in unbind. All lookups run together in the constructor.
 * Each binding can be unbound once; a second call finds the holder reference already cleared and
 * throws.
 */
package com.torravel.foreign.user.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qnniu.masaru.R;

public class FeedBackMessageAdapter$MessageViewHolder_ViewBinding implements Unbinder {
    private FeedBackMessageAdapter.MessageViewHolder holder;

    public FeedBackMessageAdapter$MessageViewHolder_ViewBinding(FeedBackMessageAdapter.MessageViewHolder holder, View source) {
        this.holder = holder;

        // The lookup fails if source has no view with this id or the view has another type; the
        // quoted text names the field in that failure.
        holder.imageView = Utils.findRequiredViewAsType(source, R.id.imageStatus, "field 'imageView'", ImageView.class);
        holder.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
        holder.contentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'contentTv'", TextView.class);
        holder.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
        holder.statusTv = Utils.findRequiredViewAsType(source, R.id.statusTv, "field 'statusTv'", TextView.class);
    }

    public void unbind() {
        FeedBackMessageAdapter.MessageViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing the holder reference first is what makes a repeated unbind take the
            // exception branch.
            this.holder = null;
            holder.imageView = null;
            holder.relativeLayout = null;
            holder.contentTv = null;
            holder.timeTv = null;
            holder.statusTv = null;
        }
    }
}
