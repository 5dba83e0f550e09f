/*
 * Feeds a list of FeedBackModel entries into the rows of a list. The base adapter is given the row
 * layout and a way to build a holder, and bindViewHolder fills each holder from one model: an
 * avatar image, the feedback content and a time string formatted with the stored context. Holders
 * get their views through ButterKnife when they are created.
 */
package com.torravel.foreign.system.view.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torravel.foreign.base.adapter.BaseAdapter;
import com.torravel.foreign.other.widget.imageview.CircleImageView;
import com.torravel.foreign.system.model.FeedBackModel;
import com.torravel.foreign.user.model.UserModelManager;
import com.torravel.foreign.util.display.DensityUtils;
import com.qnniu.masaru.R;

public class FeedBackAdapter extends BaseAdapter<FeedBackModel, FeedBackAdapter.FeedBackViewHolder> {

    /**
     * Kept so bindViewHolder can format each entry's time.
     */
    private Context context;

    public FeedBackAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected FeedBackViewHolder createViewHolder(View v) {
        return new FeedBackViewHolder(v);
    }

    @Override
    protected void bindViewHolder(FeedBackViewHolder holder, FeedBackModel itemModel) {
        // Entries the user wrote show the current user's avatar and all others show the launcher
        // icon, so the image is set on either branch.
        if (itemModel.isUserFeed()) {
            UserModelManager.INSTANCE.getCurrentUser().loadAvatar(holder.userShowIv);
        } else {
            holder.userShowIv.setImageResource(R.mipmap.ic_launcher);
        }
        holder.titleNameTv.setText(itemModel.content);
        holder.timeTv.setText(itemModel.getTimeString(context));
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.feed_back_item;
    }

    public class FeedBackViewHolder extends BaseAdapter.ViewHolder {
        @BindView(R.id.userShowIv)
        CircleImageView userShowIv;
        @BindView(R.id.titleNameTv)
        TextView titleNameTv;
        @BindView(R.id.timeTv)
        TextView timeTv;
        GradientDrawable cornerBackground;

        public FeedBackViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from itemView; they are null until this runs.
            ButterKnife.bind(this, itemView);
            cornerBackground = new GradientDrawable();
            cornerBackground.setCornerRadius(DensityUtils.dpToPx(5.0F));
        }
    }
}
