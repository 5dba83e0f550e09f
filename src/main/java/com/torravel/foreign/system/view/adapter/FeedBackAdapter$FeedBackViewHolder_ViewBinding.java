/*
 * Wires the three views of a feedback row holder to their ids in the row view and releases them
 * again. The constructor looks up each id under the passed source view and casts it, failing if
 * one is absent. Unbind may run only once: it clears the stored target first and throws on a
 * second call.
 */
package com.torravel.foreign.system.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torravel.foreign.other.widget.imageview.CircleImageView;
import com.qnniu.masaru.R;

public class FeedBackAdapter$FeedBackViewHolder_ViewBinding implements Unbinder {
    private FeedBackAdapter.FeedBackViewHolder target;

    public FeedBackAdapter$FeedBackViewHolder_ViewBinding(FeedBackAdapter.FeedBackViewHolder target, View source) {
        this.target = target;

        target.userShowIv = Utils.findRequiredViewAsType(source, R.id.userShowIv, "field 'userShowIv'", CircleImageView.class);
        target.titleNameTv = Utils.findRequiredViewAsType(source, R.id.titleNameTv, "field 'titleNameTv'", TextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    }

    @Override
    public void unbind() {
        FeedBackAdapter.FeedBackViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userShowIv = null;
        target.titleNameTv = null;
        target.timeTv = null;
    }
}
