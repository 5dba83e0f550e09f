/*
 * Lists users in a RecyclerView, with adapter position 0 reserved for a header item and the user
 * at list index i shown at position i+1. User rows are SlideItemView wrappers sharing one
 * SwipeManager, and this adapter registers with it to receive onSlideDelete. There it picks a
 * confirmation by userType: a single dialog for type 2, and a two-step chain through
 * DeleteUserDialogCallback for type 1. Confirmed deletes and row taps go to the
 * UserActionListener. The row whose serverId matches UserModelManager's current user gets a tinted
 * highlightColor background.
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
import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.domain.user.repository.UserRepository;
import com.torravel.foreign.measure.convert.WeightUnitUtils;
import com.torravel.foreign.other.widget.dialog.BaseDialog;
import com.torravel.foreign.other.widget.dialog.TextDialog;
import com.torravel.foreign.user.model.UserModel;
import com.torravel.foreign.user.model.UserModelManager;
import com.qnniu.masaru.R;

import java.util.ArrayList;
import java.util.List;

public class MineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeManager.OnSlideListener {

    /**
     * setUsers copies the entries into this list, so the caller's list can change afterwards
     * without affecting the adapter; a null argument makes addAll throw.
     */
    private List<UserModel> users = new ArrayList<>();

    public MineAdapter setUsers(List<UserModel> users) {
        this.users.clear();
        this.users.addAll(users);
        notifyDataSetChanged();
        return this;
    }

    Boolean selectMode = false;
    private UserModel selectedUser;
    /**
     * This field is package-visible so DeleteUserDialogCallback and
     * DeleteUserSecondConfirmCallback can close the open item.
     */
    SwipeManager slideHelper = new SwipeManager();
    private UserRepository userRepository = new UserRepository();
    /**
     * These are the view types returned by getItemViewType: 0 for position 0, and 1 for every
     * other position.
     */
    public final int TYPE_EMPTY = 0, TYPE_USER = 1;
    private int highlightColor;
    Context context;


    /**
     * Rebinds every row so the current-user background and the weight text pick up the new color.
     */
    public void setHighlightColor(int hlColor) {
        this.highlightColor = hlColor;
        notifyDataSetChanged();
    }

    public MineAdapter(Context context,int color) {
        this.context = context;
        this.highlightColor = color;
        slideHelper.setSlideListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void onSlideDelete(SlideItemView slideView, int clickIndex) {

        // The tag is the users index, one less than the adapter position, as written in
        // onBindViewHolder.
        final int position = (int) slideView.getTag();
        if (users != null && users.size() > 0) {
            final UserModel user = users.get(position);

            int userType = user.userType;
            // userType 2 gets one confirmation that deletes directly, and userType 1 gets the
            // first of two dialogs. For any other type no dialog is shown and nothing is deleted.
            if (userType == 2) {
                new TextDialog.TextDialogBuilder().setText(context.getResources().getString(R.string.unbind_remote_family)).setContext(slideView.getContext()).setListener(new BaseDialog.ButtonClickAdapter() {
                    @Override
                    public void onFirstButton() {
                        slideHelper.closeOpenItem();
                    }

                    @Override
                    public void onOtherButton() {
                        slideHelper.closeOpenItem();
                        listener.onUserDelete(user);
                    }

                }).setCancelOnTouchOutside(false).create().show();
            } else if (userType == 1) {
                // The callback keeps this adapter, the row and the user, so its second dialog can
                // still reach the slide helper and the listener.
                new TextDialog.TextDialogBuilder().setText(context.getResources().getString(R.string.delete_family_user_first)).setContext(slideView.getContext()).setListener(new DeleteUserDialogCallback(MineAdapter.this, slideView, user)).setCancelOnTouchOutside(false).create().show();
            }
        }
    }

    public interface UserActionListener {
        void onUserClick(UserModel user);

        void onUserDelete(UserModel user);
    }

    /**
     * Row taps and confirmed deletes call this directly, so it must be set before either happens.
     */
    UserActionListener listener;

    public MineAdapter setListener(UserActionListener listener) {
        this.listener = listener;
        return this;
    }

    public void setSelectedUser(UserModel user) {
        selectedUser = user;
        notifyDataSetChanged();
    }

    boolean showFeedbackDot;

    public void setShowFeedbackDot(boolean show) {
        showFeedbackDot = show;
        notifyDataSetChanged();
    }

    public void setSelectMode(Boolean mode) {
        selectMode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list yields no items at all, header included. Otherwise there is one header
        // plus one row per user: for example, 3 users give 4 items at positions 0 to 3.
        if (users.size() == 0) {
            return 0;
        } else {
            return users.size() + 1;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Header rows carry no data, so nothing is bound.
        if (viewHolder instanceof EmptyViewHolder) {

        } else if (viewHolder instanceof MineUserViewHolder) {
            MineUserViewHolder mViewHolder = (MineUserViewHolder) viewHolder;


            // Position p shows users[p-1]; for example, position 3 gets tag 2, which the click and
            // delete handlers use as the list index.
            mViewHolder.slideItem.setTag(position - 1);

            // Only positions above 1 can slide, so the first user (position 1, index 0) can never
            // be swiped to delete.
            if (position > 1) {
                mViewHolder.slideItem.setItemCanSlide(true);
            } else {
                mViewHolder.slideItem.setItemCanSlide(false);
            }


            UserModel mUserModel = users.get(position - 1);
            // Rows are matched to the current user by serverId. setAlpha(25) out of 255 turns the
            // color into a faint tint. Other rows clear their background, because holders are
            // recycled and may still carry an earlier highlight.
            if (mUserModel != null && UserModelManager.INSTANCE.getCurrentUser() != null && UserModelManager.INSTANCE.getCurrentUser().serverId == mUserModel.serverId) {
                mViewHolder.userLayout.setBackgroundColor(highlightColor);
                mViewHolder.userLayout.getBackground().setAlpha(25);
            } else {
                mViewHolder.userLayout.setBackground(null);
            }

            mViewHolder.accountNameTv.setText(mUserModel.getDisplayName());

            //头像
            mUserModel.loadAvatar(mViewHolder.userAvatarIv);

            //体重
            if (mUserModel.weight != 0) {
                mViewHolder.measureWeightTv.setVisibility(View.VISIBLE);
                mViewHolder.measureWeightTv.setText(WeightUnitUtils.formatWeightWithLabel(mUserModel.weight ,context));
            } else {
                // A weight of exactly 0 counts as no measurement, and GONE removes the text from
                // the layout.
                mViewHolder.measureWeightTv.setVisibility(View.GONE);
            }


            // An empty measure-time text hides the time view; the text is computed again for
            // display in the other branch.
            if (StringUtils.isEmpty(mUserModel.getMeasureTimeText(context))){
               mViewHolder.timeTv.setVisibility(View.GONE);
             }else {
               mViewHolder.timeTv.setVisibility(View.VISIBLE);
               mViewHolder.timeTv.setText(mUserModel.getMeasureTimeText(context));

             }


            // The weight text takes the highlight color on every row, not only on the current
            // user's row.
            mViewHolder.measureWeightTv.setTextColor(highlightColor);

            // The family badge marks userType 1, the same type that gets the two-step delete.
            if (mUserModel.userType == 1) {
                mViewHolder.isFamily.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.isFamily.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Position 0 inflates a plain layout; every other position is wrapped in a swipeable
        // SlideItemView registered with the shared slide helper.
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(context).inflate(R.layout.empty_item, parent, false);
            return new EmptyViewHolder(view);
        } else {
            // create a new view
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            SlideItemView slideItemView = new SlideItemView(parent.getContext());
            slideItemView.setLayoutParams(lp);
            View viewContent = LayoutInflater.from(context).inflate(R.layout.mine_user_member_item_view, parent, false);
            slideItemView.setContentView(viewContent);
            slideItemView.setOnSlideListener(slideHelper);
            slideItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the users index written in onBindViewHolder, so it is already
                    // shifted past the header.
                    int tag = (int) v.getTag();
                    listener.onUserClick(users.get(tag));
                }
            });
            return new MineUserViewHolder(slideItemView);
        }
    }


    public class MineUserViewHolder extends RecyclerView.ViewHolder {

        SlideItemView slideItem;
        @BindView(R.id.relativeLayout)
        RelativeLayout userLayout;
        @BindView(R.id.userAvatarIv)
        ImageView userAvatarIv;
        @BindView(R.id.isFamily)
        ImageView isFamily;
        @BindView(R.id.accountNameTv)
        TextView accountNameTv;
        @BindView(R.id.timeTv)
        TextView timeTv;
        @BindView(R.id.measureWeightTv)
        TextView measureWeightTv;

        public MineUserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The item view is always the SlideItemView built in onCreateViewHolder, so this cast
            // holds.
            this.slideItem = (SlideItemView) itemView;
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private EmptyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public SwipeManager getSlideHelper() {
        return slideHelper;
    }


    @Override
    public int getItemViewType(int position) {

        // Because position 0 is the header, every other method shifts user indexes by one.
        if (position == 0) {
            return TYPE_EMPTY;
        } else {
            return TYPE_USER;

        }
    }
}
