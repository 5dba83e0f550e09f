/*
 * Shows MessageModel feedback messages in a RecyclerView, each row wrapped in a SlideItemView that
 * can be swiped to reveal a delete action. One SwipeManager is shared by every row as its slide
 * listener, and this adapter registers itself with it to receive onSlideDelete. Before a row is
 * removed and the FeedBackMessageActionListener is told its id, a TextDialog asks for
 * confirmation. Each row's tag holds its list index, written in MessageViewHolder.bind and read by
 * both the click and delete handlers.
 */
package com.torravel.foreign.user.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torravel.foreign.base.widget.slide.SlideItemView;
import com.torravel.foreign.base.widget.slide.SwipeManager;
import com.torravel.foreign.other.widget.dialog.BaseDialog;
import com.torravel.foreign.other.widget.dialog.TextDialog;
import com.torravel.foreign.user.model.MessageModel;
import com.qnniu.masaru.R;

import java.util.ArrayList;
import java.util.List;

public class FeedBackMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeManager.OnSlideListener {
    /**
     * Starts empty so getItemCount works before setMessages; setMessages swaps in the caller's
     * list itself, so later changes to that list show up here.
     */
    List<MessageModel> messages = new ArrayList<>();
    private SwipeManager slideHelper = new SwipeManager();
    Context context;

    public FeedBackMessageAdapter(Context context) {
        this.context = context;
        slideHelper.setSlideListener(this);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The inflated row layout becomes the content of a SlideItemView, and this wrapper is what
        // the holder keeps and what carries the index tag.
        SlideItemView slideItemView = new SlideItemView(parent.getContext());
        slideItemView.setLayoutParams(lp);
        View viewContent = LayoutInflater.from(context).inflate(R.layout.message_adapter_item, parent, false);
        slideItemView.setContentView(viewContent);
        slideItemView.setOnSlideListener(slideHelper);
        slideItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the list index written in bind, so a row must have been bound before
                // a tap can map to its message.
                int tag = (int) v.getTag();
                listener.onItemClick(messages.get(tag));
            }
        });
        return new MessageViewHolder(slideItemView);
    }

    @Override
    public void onSlideDelete(SlideItemView slideView, int clickIndex) {
        // The index is read when the swipe delete fires and is used later, when the confirm button
        // is pressed.
        final int position = (int) slideView.getTag();
        if (messages != null && messages.size() > 0) {
            new TextDialog.TextDialogBuilder().setText(slideView.getContext().getResources().getString(R.string.HistoryViewController_doDelete)).setContext(slideView.getContext()).setListener(new BaseDialog.ButtonClickAdapter() {
                @Override
                public void onFirstButton() {
                    // Cancel calls resetOpenItem, whereas confirm calls closeOpenItem before
                    // removing the row.
                    slideHelper.resetOpenItem();
                }

                @Override
                public void onOtherButton() {
                    slideHelper.closeOpenItem();
                    // The id is reported before removal because remove shifts later entries down.
                    // For example, deleting index 2 of 5 leaves 4 rows, with the old index 3 now
                    // at 2; the full refresh rebinds every tag to match.
                    listener.onItemDelete(messages.get(position).messageId);
                    messages.remove(position);
                    FeedBackMessageAdapter.this.notifyDataSetChanged();
                }

            }).create().show();
        }
        // Runs as soon as the dialog is shown, before either button has been pressed.
        notifyDataSetChanged();
    }

    /**
     * Only swaps the list reference; no change notification is sent here.
     */
    public void setMessages(List<MessageModel> messages) {
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MessageViewHolder) holder).bind(position, messages.get(position));

    }

    public SwipeManager getSlideHelper() {
        return slideHelper;
    }

    /**
     * Clicks pass the full model, while confirmed deletes pass only the message id.
     */
    public interface FeedBackMessageActionListener {
        void onItemClick(MessageModel messageModel);

        void onItemDelete(long messageId);
    }

    /**
     * The click and confirm handlers call this directly, so it must be set before rows are used.
     */
    private FeedBackMessageActionListener listener;

    /**
     * Returns this so the call can be chained after construction.
     */
    public FeedBackMessageAdapter setListener(FeedBackMessageActionListener listener) {
        this.listener = listener;
        return this;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageStatus)
        ImageView imageView;
        @BindView(R.id.relativeLayout)
        RelativeLayout relativeLayout;
        @BindView(R.id.contentTv)
        TextView contentTv;
        @BindView(R.id.timeTv)
        TextView timeTv;
        @BindView(R.id.statusTv)
        TextView statusTv;
        SlideItemView slideItem;

        public MessageViewHolder(View itemView) {
            super(itemView);
            // The row view given here is always the SlideItemView built in onCreateViewHolder, so
            // the cast below holds, and every feedback row is made swipeable.
            ButterKnife.bind(this, itemView);
            this.slideItem = (SlideItemView) itemView;
            slideItem.setItemCanSlide(true);
        }

        void bind(int pos, MessageModel msg) {
            // Category 0 shows the status image. Any other value hides it with INVISIBLE, so its
            // space is kept and the row layout does not shift.
            if (msg.category == 0) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
            // Stores the adapter position as the index that the click listener and onSlideDelete
            // read back.
            slideItem.setTag(pos);
            contentTv.setText(msg.content);
            timeTv.setText(msg.getDisplayTimeAlt(context));
        }
    }
}
