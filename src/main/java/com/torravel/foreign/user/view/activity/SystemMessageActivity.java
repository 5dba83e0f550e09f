/*
 * Lists system messages with pull-to-refresh, row sliding and bulk actions, driven by a
 * MessageCenterPresenter. initViews connects the presenter to this view, builds the title bar
 * menu, the list and its adapter, and asks for the first load. The presenter answers through
 * showMessages, which appends to the shared list, or through refresh, which only redraws. Pulling
 * down asks for more messages, the menu marks all messages read or deletes them all, and tapping
 * an item follows its deep link or opens its detail screen.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;

import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.base.view.OnItemClickListener;
import com.torravel.foreign.callback2.MessageCenterView;
import com.torravel.foreign.message.presenter2.MessageCenterPresenter;
import com.torravel.foreign.other.widget.dialog.ListDialog;
import com.torravel.foreign.recycler.decoration.DividerDecoration;
import com.torravel.foreign.user.model.MessageModel;
import com.torravel.foreign.user.view.adapter.SystemMessageAdapter;
import com.qnniu.masaru.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends BaseActivity implements MessageCenterView {
    @BindView(R.id.messageRv)
    RecyclerView messageRv;
    @BindView(R.id.rotate_header_list_view_frame)
    PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * The adapter is given this same list, so changes show after adapter.notifyDataSetChanged().
     */
    ArrayList<MessageModel> messages = new ArrayList<>();

    MessageCenterPresenter presenter;
    @BindColor(R.color.list_divider_color)
    int divideColor;

    @BindView(R.id.no_message_lay)
    LinearLayout no_message_lay;

    public static Intent newIntent(Context context) {
        return new Intent(context, SystemMessageActivity.class);
    }

    SystemMessageAdapter adapter;

    @Override
    protected void onContentReady() {
        getTitleBar().setTheme(getCurrentThemeColor());

    }


    /**
     * Redraws from the current contents of messages without changing the list or the empty-state
     * view.
     */
    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessages(List<MessageModel> list) {

        // This method only appends, so each load or pull adds to what is already shown; an empty
        // batch adds nothing.
        if (!list.isEmpty()) {
            messages.addAll(list);
        }

        // The empty-state view depends on the whole list, not on the batch; for example, an empty
        // batch after 5 loaded messages keeps the list visible.
        if (messages.isEmpty()) {
            no_message_lay.setVisibility(View.VISIBLE);
        } else {
            no_message_lay.setVisibility(View.GONE);
        }

        // Ends the pull-to-refresh indicator, which is needed whether the batch came from the
        // first load or from a pull.
        ptrClassicFrameLayout.refreshComplete();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews() {
        presenter = new MessageCenterPresenter();
        presenter.setView(this);
        getTitleBar().setCaptionText(getContext().getResources().getString(R.string.messageCenter_title)).setRightIconRes(R.drawable.more_system_message).setRightClickAction(new Runnable() {
            @Override
            public void run() {
                new ListDialog.ListDialogBuilder()
                        .setItems2(new String[]{getResources().getString(R.string.messageCenter_allReal), getResources().getString(R.string.messageCenter_deletedAllMessage)})
                        .setCallback(new OnItemClickListener<String>() {

                            @Override
                            public void onItemClick(int i, String item) {

                                // The index follows the order of the two menu strings above: 0
                                // marks all messages as read, and 1 deletes all of them, passing
                                // the current list.
                                if (i == 0) {
                                    presenter.markAllAsRead(null);
                                } else if (i == 1) {

                                    presenter.deleteAllMessages(messages);
                                }
                            }
                        }).setContext(getContext())
                        .create().show();
            }
        });

        messageRv.setLayoutManager(new LinearLayoutManager(this));
        messageRv.addItemDecoration(new DividerDecoration.Builder()
                .setColor(divideColor)
                .build());

        adapter = new SystemMessageAdapter(this, messages);
        messageRv.setAdapter(adapter);


        adapter.setListener(new SystemMessageAdapter.SystemMessageActionListener() {
            @Override
            public void onItemClick(MessageModel message) {
                // Unread messages follow their deep link and close this list; read messages open
                // the detail screen only when readFlag is non-zero.
                if (message.isUnread()) {
                    message.openDeepLink(getContext());
                    finish();
                } else {
                    if (message.readFlag != 0) {

                        startActivity(MessageUserDetailActivity.Launcher.createIntent(getContext(), message));
                    }
                }
            }

            @Override
            public void onItemDelete(long id) {
                presenter.deleteMessage(id);

            }
        });

        // Routes the list's touch events to the adapter's slide helper, so row sliding works
        // alongside scrolling.
        messageRv.addOnItemTouchListener(adapter.getSlideHelper());
        // Horizontal drags do not start a pull, which leaves them free for row sliding.
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.loadMoreMessages();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list cannot scroll any further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, messageRv, header);
            }
        });

        // First load; later batches come from pull-to-refresh.
        presenter.loadMessages();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.system_message_activity;
    }
}
