/*
 * Shows system messages in a RecyclerView, each row a swipeable SlideItemView backed by one shared
 * SwipeManager with this adapter registered for delete events. A swipe delete opens a confirmation
 * TextDialog; confirming reports the message id to the SystemMessageActionListener and removes the
 * row. The adapter works directly on the ArrayList passed to its constructor, so additions,
 * deletions and markAllAsRead all change that list. Row tags hold list indexes, written in bind
 * and read by the click and delete handlers.
 */
package com.torravel.foreign.user.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torravel.foreign.base.widget.slide.SlideItemView;
import com.torravel.foreign.base.widget.slide.SwipeManager;
import com.torravel.foreign.other.widget.dialog.BaseDialog;
import com.torravel.foreign.other.widget.dialog.TextDialog;
import com.torravel.foreign.ui.util.FeatureFlags;
import com.torravel.foreign.user.model.MessageModel;
import com.qnniu.masaru.R;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeManager.OnSlideListener {
    /**
     * Must be non-null, because getItemCount and addMessages use it without a check.
     */
    private ArrayList<MessageModel> messages;
    private SwipeManager slideHelper = new SwipeManager();
    Context context;

    public SystemMessageAdapter(Context context, ArrayList<MessageModel> msgs) {
        this.context = context;
        slideHelper.setSlideListener(this);
        this.messages = msgs;
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<MessageModel> getMessages() {
        return messages;
    }

    @Override
    public void onSlideDelete(SlideItemView slideView, int clickIndex) {
        // The index is taken when the swipe delete fires and is used only once the confirm button
        // is pressed.
        final int position = (int) slideView.getTag();
        if (messages != null && messages.size() > 0) {
            new TextDialog.TextDialogBuilder().setText(slideView.getContext().getResources().getString(R.string.HistoryViewController_doDelete)).
                    setContext(slideView.getContext()).setListener(new BaseDialog.ButtonClickAdapter() {
                @Override
                public void onFirstButton() {
                    // Cancel resets the open item, whereas confirm closes it before removing the
                    // row.
                    slideHelper.resetOpenItem();
                }

                @Override
                public void onOtherButton() {
                    slideHelper.closeOpenItem();
                    // The id is reported before removal because remove shifts later items down.
                    // For example, removing index 1 of 3 moves the old index 2 to 1; the full
                    // refresh rewrites every tag to match.
                    listener.onItemDelete(messages.get(position).messageId);
                    messages.remove(position);
                    notifyDataSetChanged();
                }
            }).create().show();
        }
    }

    public SwipeManager getSlideHelper() {
        return slideHelper;
    }


    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MessageViewHolder) holder).bind(position, messages.get(position));
    }

    public interface SystemMessageActionListener {
        void onItemClick(MessageModel messageModel);

        void onItemDelete(long messageId);
    }

    private SystemMessageActionListener listener;

    /**
     * Returns this so the call can be chained after construction.
     */
    public SystemMessageAdapter setListener(SystemMessageActionListener listener) {
        this.listener = listener;
        return this;
    }

    public void addMessages(List<MessageModel> messages) {
        int position = this.messages.size();
        this.messages.addAll(messages);
        notifyItemRangeInserted(position, messages.size());
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        SlideItemView slideItemView = new SlideItemView(parent.getContext());
        slideItemView.setLayoutParams(lp);
        // The feature flag picks the row layout, and either layout must hold the ids that
        // MessageViewHolder binds.
        View viewContent = (FeatureFlags.AppConfig.isNewStyle()) ? LayoutInflater.from(context).inflate(R.layout.item_system_message, parent, false) : LayoutInflater.from(context).inflate(R.layout.message_adapter_item, parent, false);
        slideItemView.setContentView(viewContent);
        slideItemView.setOnSlideListener(slideHelper);
        slideItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                // The tag is the list index written in bind, so the row must have been bound
                // before a tap.
                listener.onItemClick(messages.get(tag));
            }
        });
        return new MessageViewHolder(slideItemView);
    }


    public void markAllAsRead() {
        for (MessageModel msg : this.messages) {
            // Any non-zero category hides the status image in bind; only category 0 shows it.
            msg.category = 1;
        }

        notifyDataSetChanged();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageStatus)
        ImageView imageView;
        @BindView(R.id.contentTv)
        TextView contentTv;
        @BindView(R.id.timeTv)
        TextView timeTv;
        SlideItemView slideItem;

        public MessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.slideItem = (SlideItemView) itemView;
            // Every system message row can slide.
            slideItem.setItemCanSlide(true);
        }

        void bind(int pos, MessageModel msg) {
            if (msg.category == 0) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                // A non-zero category here uses GONE, which collapses the image's space, unlike
                // the feedback adapter's INVISIBLE.
                imageView.setVisibility(View.GONE);
            }
            // Stores the list index that the click listener and onSlideDelete read back.
            slideItem.setTag(pos);
            contentTv.setText(msg.content);
            timeTv.setText(msg.getDisplayTime(context));
        }
    }
}
