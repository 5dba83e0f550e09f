/*
 * Shows a dialog-style prompt whose text and follow-up action come from intent extras. initViews
 * copies the extras into fields, builds a MessageModel from the path, host and id, and fills in
 * the text and the button labels; onContentReady styles the buttons with the theme color. On
 * confirm, the type extra picks the action: sync measurements and return to the main screen,
 * broadcast a local measurement action chosen by the code extra, open the message center, or try
 * the message's deep link and fall back to the message center. Cancel closes the screen, and
 * confirm closes it after acting, except when a wifi_api request has no code.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.callback2.BaseMarkerViewFive;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.util.display.DensityUtils;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.message.presenter2.SettingPresenter;
import com.torravel.foreign.feature.sync.MeasuredDataSync;
import com.torravel.foreign.user.model.MessageModel;
import com.torravel.foreign.user.model.UserModelManager;
import com.qnniu.masaru.R;

public class RequestActivity extends BaseActivity implements BaseMarkerViewFive {


    @BindView(R.id.contentTv)
    TextView contentTv;
    @BindView(R.id.cancelBtn)
    Button cancelBtn;
    @BindView(R.id.confirmBtn)
    Button confirmBtn;
    String data;
    String host;
    String path;
    MessageModel message;
    @BindView(R.id.buttonBar)
    LinearLayout buttonBar;
    long id;

    String type;

    String code;

    SettingPresenter presenter = new SettingPresenter();

    @Override
    protected void onContentReady() {
        GradientDrawable cancelDrawable = new GradientDrawable();
        cancelDrawable.setColor(Color.WHITE);
        // Cancel gets a white rounded rectangle with a 1 dp theme-colored border and 5 dp corners;
        // confirm below is filled with the theme color and has the same corners.
        cancelDrawable.setStroke(DensityUtils.dpToPx(1.0f), getCurrentThemeColor());
        cancelDrawable.setCornerRadius(DensityUtils.dpToPx(5.0f));
        cancelBtn.setBackground(cancelDrawable);


        GradientDrawable confirmDrawable = new GradientDrawable();
        confirmDrawable.setColor(getCurrentThemeColor());

        confirmDrawable.setCornerRadius(DensityUtils.dpToPx(5.0f));
        confirmBtn.setBackground(confirmDrawable);
    }

    @OnClick(R.id.cancelBtn)
    public void onCancelClick() {
        // Disabling the button as well stops further taps before the activity goes away; onResume
        // enables it again.
        finish();
        cancelBtn.setEnabled(false);
    }

    @OnClick(R.id.confirmBtn)
    public void onConfirmClick() {

        // Disabled first so that repeated taps cannot run the action twice; onResume turns it back
        // on if the screen returns.
        confirmBtn.setEnabled(false);

        // A null type skips every named branch and falls through to the deep-link case.
        if (type != null && type.equals("measurement")) {

            MeasuredDataSync.startSyncIfNeeded(getContext(), UserModelManager.INSTANCE.getCurrentUser().serverId);
            Intent intent = MainActivity.createClearTabIntent(this, 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startIntent(intent);

        } else if (type != null && type.equals("wifi_api")) {

            // With no code, nothing is sent and the method returns before finish, so the prompt
            // stays open with confirm disabled.
            if (code == null) return;

            if (code.equals("measurement")) {
                // Only these two codes send a broadcast; any other code sends nothing, and the
                // screen still finishes.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action_send_known_measure"));
            } else if (code.equals("unknown_measurement")) {

                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action_send_unknown_measure"));

            }

        } else if (type != null && type.equals("message")) {

            startActivity(SystemMessageActivity.newIntent(getContext()));
        } else {
            // openDeepLink returns whether it handled the link; on false the user is sent to the
            // message center instead.
            if (!message.openDeepLink(this)) {
                startActivity(SystemMessageActivity.newIntent(getContext()));
            }
        }
        finish();


    }


    @Override
    protected void onResume() {
        // Reverses the disabling done by the click handlers whenever the screen comes back to the
        // foreground.
        cancelBtn.setEnabled(true);
        confirmBtn.setEnabled(true);
        super.onResume();
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // Missing string extras come back as null and a missing id as 0; a null intent leaves all
        // of these fields unset.
        if (intent != null) {
            data = intent.getStringExtra("key_data");
            host = intent.getStringExtra("key_host");
            path = intent.getStringExtra("key_path");
            type = intent.getStringExtra("key_type");
            code = intent.getStringExtra("key_code");

            DebugLog.logDebug("devuser", type);
            DebugLog.logDebug("devuser", code);

            id = intent.getLongExtra("key_id", 0);
        }

        // Built even when the extras are missing, so the confirm fallback always has a message to
        // call.
        message = new MessageModel();
        message.path = path;
        message.host = host;
        message.messageId = id;

        cancelBtn.setText(getContext().getResources().getString(R.string.cancel));
        confirmBtn.setText(getContext().getResources().getString(R.string.messageCenter_look));


        contentTv.setText(data);
        presenter.setView(this);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.request_dialog_activity;
    }

}
