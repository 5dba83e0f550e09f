/*
 * Displays one friend request with avatar, gender icon, name, email and explanation text, and
 * sends an accept or refuse reply through SystemMessagePresenter. initViews attaches the activity
 * to the presenter, reads the message id from the launching intent's data URI and asks for it to
 * be loaded. onContentReady tints the title bar and styles the two reply buttons. The two buttons
 * share the clickable flag, so only the first tap on either one sends a reply. Both back paths
 * open the message list chosen by a feature flag and then finish this screen.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torravel.foreign.push.Analytics;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.message.presenter2.SystemMessagePresenter;
import com.torravel.foreign.callback2.UploadView;
import com.torravel.foreign.other.image.ImageUtils;
import com.torravel.foreign.other.widget.imageview.CircleImageView;
import com.torravel.foreign.ui.util.FeatureFlags;
import com.torravel.foreign.util.display.DensityUtils;
import com.qnniu.masaru.R;

/**
 * Shows one friend-request message and lets the user accept or refuse it. The presenter fills the
 * views through showMessageDetail after loadMessage.
 */
public class MessageDetailActivity extends BaseActivity implements UploadView {
    /**
     * Created with the activity, but it can deliver results only after setView in initViews.
     */
    SystemMessagePresenter presenter = new SystemMessagePresenter();
    @BindView(R.id.userHeadIv)
    CircleImageView userHeadIv;
    @BindView(R.id.userSexIv)
    ImageView userSexIv;
    @BindView(R.id.userNameTv)
    TextView userNameTv;
    @BindView(R.id.userEmailTv)
    TextView userEmailTv;
    @BindView(R.id.refuseBtn)
    Button refuseBtn;
    @BindView(R.id.agreeBtn)
    Button agreeBtn;
    @BindView(R.id.messageExplain)
    TextView messageExplain;

    /**
     * Set from the msg_id query parameter. It stays null when the intent has no data URI, and
     * replyRequest then receives null if a button is tapped.
     */
    String msgId;
    /**
     * Shared by both reply buttons. The first tap on either one clears it, so later taps on the
     * same button or the other one send nothing more from here.
     */
    boolean clickable = true;

    @Override
    public void showMessageDetail(String url, String emailStr, String nameStr, int gender, String ttl) {
        userEmailTv.setText(emailStr);
        userNameTv.setText(nameStr);
        messageExplain.setText(ttl);
        // Gender 1 selects the man icon. Any other value, such as 0 or 2, selects the woman icon.
        if (gender == 1) {
            userSexIv.setBackgroundResource(R.drawable.gender_man_button);
        } else {
            userSexIv.setBackgroundResource(R.drawable.gender_woman_button);
        }

        // A remote avatar is loaded only for a non-null string that StringUtils.isUrl accepts.
        // Otherwise a bundled avatar is chosen by gender.
        if (url != null && StringUtils.isUrl(url)) {
            ImageUtils.displayImage(url, userHeadIv);
        } else {
            // Only genders 1 and 0 map to a drawable. For example, gender 2 leaves resImg at 0,
            // and 0 is passed to setImageResource unchanged.
            int resImg = 0;
            if (gender == 1) {
                resImg = R.drawable.avatar_man;
            } else if (gender == 0) {
                resImg = R.drawable.avatar_woman;
            }
            userHeadIv.setImageResource(resImg);
        }
    }

    @Override
    protected void onContentReady() {

        getTitleBar().setThemeColor(getCurrentThemeColor());

        // Refuse button: white fill with a 1dp outline in the theme color. The 60dp corner radius
        // gives it rounded ends.
        GradientDrawable refuseDrawable = new GradientDrawable();
        refuseDrawable.setColor(0xffffffff);
        refuseDrawable.setStroke(DensityUtils.dpToPx(1.0F), getCurrentThemeColor());
        refuseDrawable.setCornerRadius(DensityUtils.dpToPx(60.0F));
        refuseBtn.setBackground(refuseDrawable);

        // Agree button is the reverse: a solid theme-colored fill with no outline and the same
        // corner radius.
        GradientDrawable agreeDrawable = new GradientDrawable();
        agreeDrawable.setColor(getCurrentThemeColor());
        agreeDrawable.setCornerRadius(DensityUtils.dpToPx(60.0F));
        agreeBtn.setBackground(agreeDrawable);


    }

    @OnClick(R.id.refuseBtn)
    public void onClickRefuse() {
        if (clickable) {
            clickable = false;
            // Logged before the request is sent, so the event is recorded whether or not the reply
            // later succeeds.
            Analytics.logEvent(this, "refuse_friend_request");
            // 2: refuse the friend request
            presenter.replyRequest(msgId, 2);
        }

    }

    @OnClick(R.id.agreeBtn)
    public void onClickAgree() {
        if (clickable) {
            clickable = false;
            Analytics.logEvent(this, "accept_friend_request");
            // 1: accept the friend request
            presenter.replyRequest(msgId, 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted. After the list screen opens, the same event still goes
        // on to super.onKeyDown.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backToMessageList();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called by both the hardware back key and the title-bar back action, so both routes reach the
     * same list. The flag decides which list activity starts, and finish closes this detail
     * screen.
     */
    private void backToMessageList() {
        if (FeatureFlags.AppConfig.isNewMessageCenterEnabled()) {
            this.startActivity(NewSystemMessageActivity.Companion.newIntent(getContext()));
        } else {
            startActivity(SystemMessageActivity.newIntent(getContext()));
        }
        finish();
    }

    @Override
    protected void initViews() {
        // Must come before loadMessage so the result can reach showMessageDetail.
        presenter.setView(this);

        getTitleBar()
                .setCaptionText(getContext().getResources().getString(R.string.messageCenter_messageDetail))
                .setBackClickAction(
                        new Runnable() {
                            @Override
                            public void run() {
                                backToMessageList();
                            }
                        }
                );

        Intent intent = getIntent();
        // Without an intent or a data URI the method returns here. No message is loaded, and the
        // views keep their layout defaults.
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            msgId = uri.getQueryParameter("msg_id");
            presenter.loadMessage(msgId);
        }


    }

    @Override
    protected int getLayoutResId() {
        return R.layout.message_detail_activity;
    }
}
