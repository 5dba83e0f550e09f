/*
 * Collects an email address and hands it to a VerifyPresenter once it is non-empty. Each confirm
 * tap first prepares a confirmation dialog that quotes the typed address. When the presenter calls
 * back, that dialog is shown, and its button closes the screen. initViews registers this activity
 * with the presenter through setView. Once content is ready, the title bar and confirm button take
 * the current theme color.
 */
package com.torravel.foreign.user.view.activity;

import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.callback2.SyncCallbackView;
import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.drawables.ShapeDrawables;
import com.torravel.foreign.util.toast.ToastUtil;
import com.torravel.foreign.message.presenter2.VerifyPresenter;
import com.torravel.foreign.other.widget.dialog.BaseDialog;
import com.torravel.foreign.other.widget.dialog.TextDialog;
import com.torravel.foreign.other.widget.edittext.EditTextWithClear;
import com.torravel.foreign.push.Analytics;
import com.torravel.foreign.user.model.UserModelManager;
import com.qnniu.masaru.R;

/**
 * Screen for sending a family request to another account by email. The presenter reports back
 * through onRetry.
 */
public class AddRemoteFamilyActivity extends BaseActivity implements SyncCallbackView {

    @BindView(R.id.add_user_remoteEt)
    EditTextWithClear addUserRemoteEt;
    @BindView(R.id.confirmBtn)
    Button confirmBtn;

    /**
     * Replaced on every confirm tap, so it holds whichever dialog the most recent tap built.
     */
    Dialog dialog;
    UserModelManager userModel = UserModelManager.INSTANCE;
    /**
     * Created when the activity is constructed, so it already exists when initViews hands it this
     * view.
     */
    VerifyPresenter presenter = new VerifyPresenter();

    @Override
    protected void onContentReady() {
        getTitleBar().setThemeColor(getCurrentThemeColor());
        confirmBtn.setBackground(ShapeDrawables.pillDrawable(getCurrentThemeColor()));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.user_remote_family_activity;
    }

    @Override
    protected void initViews() {
        presenter.setView(this);
        getTitleBar().setTitle(getContext().getResources().getString(R.string.MyViewController_addRemoteFamily));
        // Logged each time the views are set up, before the user has typed or sent anything.
        Analytics.logEvent(this, "send_friend_request");
        TextView add_user_remote_infoTv = findViewById(R.id.add_user_remote_infoTv);
        // The info text and the field hint are both built by StringUtils.formatTwoResources from a
        // message resource plus the app_name resource. The empty-field toast below reuses the
        // hint.
        add_user_remote_infoTv.setText(StringUtils.formatTwoResources(this, R.string.AddNewUserViewController_text3, R.string.app_name));
        addUserRemoteEt.setHint(StringUtils.formatTwoResources(this, R.string.AddNewUserViewController_text1, R.string.app_name));
    }

    @OnClick(R.id.confirmBtn)
    public void onClickConfirmBtn() {
        //如果验证成功则显示待验证弹框
        String member_email = addUserRemoteEt.getText().toString();

        // Built on every click, even when the email is empty and nothing is sent. onRetry shows the
        // dialog from the latest click.
        dialog = new TextDialog.TextDialogBuilder().setGravity(Gravity.CENTER)
                .setText(String.format(getResources().getString(R.string.approve_your_request), member_email))
                .setItems(getResources().getString(R.string.sure))
                .setContext(this)
                .setListener(new BaseDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int which) {
                        // The button index is ignored, so any button closes the whole screen, not
                        // only the dialog.
                        AddRemoteFamilyActivity.this.finish();
                    }
                }).create();
        // Neither back nor an outside touch dismisses the dialog, so its button's finish() is the
        // only way out of it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // The text is checked without trimming. When isEmpty holds, the hint text is shown as a
        // toast and the presenter is never called.
        if (StringUtils.isEmpty(member_email)) {
            ToastUtil.showToast(getContext(), StringUtils.formatTwoResources(AddRemoteFamilyActivity.this, R.string.AddNewUserViewController_text1, R.string.app_name));
            return;
        }
        // The raw field text is passed on, and the prepared dialog waits for onRetry.
        presenter.submit(member_email);
    }

    @Override
    public void onRetry() {
        dialog.show();
    }

}
