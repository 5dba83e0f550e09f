/*
 * Screen for sending feedback without being signed in, where the user gives a contact email, up to
 * 500 characters of text and optional pictures picked and uploaded through ImagePickerAdapter.
 * initViews reads the send-to type from the launching Intent, sets up the picture grid and the
 * length limiter, and attaches itself to the FeedbackPresenter. The send button validates the
 * input and hands it to that presenter. As the FeedbackView it ignores showFeedbacks and treats
 * clearFeedbacks as success, showing a toast and finishing.
 */
package com.torravel.foreign.system.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torravel.foreign.push.Analytics;
import com.torravel.foreign.drawables.ShapeDrawables;
import com.torravel.foreign.util.toast.ToastUtil;
import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.other.widget.edittext.EditTextWithClear;
import com.torravel.foreign.feedback.presenter.FeedbackPresenter;
import com.torravel.foreign.measure.view.FeedbackView;
import com.torravel.foreign.system.model.FeedBackModel;
import com.torravel.foreign.system.view.widget.ImagePickerAdapter;
import com.qnniu.masaru.R;

import app.widget.base.CheckableListView;

import java.util.List;

public class FeedBackNoLoginActivity extends CheckableListView implements FeedbackView {

    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.textNumTv)
    TextView textNumTv;
    @BindView(R.id.sendTv)
    Button sendTv;
    FeedbackPresenter presenter = new FeedbackPresenter();
    @BindView(R.id.editRly)
    LinearLayout editRly;
    ImagePickerAdapter imageAdapter;

    @BindView(R.id.publishImageGv)
    GridView publishImageGv;
    @BindView(R.id.sendEmailAddressEt)
    EditTextWithClear sendEmailAddressEt;
    @BindView(R.id.feedBackContactTv)
    TextView feedBackContactTv;
    @BindView(R.id.feedBackContactFly)
    FrameLayout feedBackContactFly;
    /**
     * Destination type passed on to submitFeedback; initViews reads it from the SEND_TO_TYPE
     * extra, and it is 0 when the extra is absent, as with newIntent.
     */
    private int sendToType;
    public static Intent newIntent(Context context) {
        return new Intent(context, FeedBackNoLoginActivity.class);
    }

    /**
     * Stores index under SEND_TO_TYPE, the same key initViews reads back into sendToType.
     */
    public static Intent newIntentWithType(Context context, int  index) {
        Intent intent = new Intent(context, FeedBackNoLoginActivity.class);
        intent.putExtra("SEND_TO_TYPE", index);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.no_login_feedback_activity;
    }

    @Override
    public void showFeedbacks(List<FeedBackModel> feedbacks) {
    }


    @Override
    public void clearFeedbacks() {
        ToastUtil.showToast(this, R.string.FeedBackViewController_sendSuccess);
        this.finish();
    }

    @Override
    protected void onContentReady() {
        getTitleBar().setThemeColor(getThemeColor());
        sendTv.setBackground(ShapeDrawables.pillDrawable(getThemeColor()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results stop here; any other result is passed whole, with its request code, to
        // the picture adapter created in initViews.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        imageAdapter.handleActivityResult(requestCode, resultCode, data);

    }

    /**
     * Checks run in this order: email, then picture uploads, then text. The first check that fails
     * shows a toast and stops, and only input that passes all three reaches the presenter.
     */
    @OnClick(R.id.sendTv)
    public void onClickSendTv() {
        String emailAddress = sendEmailAddressEt.getText().toString();
        if (TextUtils.isEmpty(emailAddress)) {
            ToastUtil.showToast(this, R.string.feedBack_email_address_prompt);
            return;
        }
        if (!imageAdapter.isAllUploaded()) {
            ToastUtil.showToast(this, R.string.pictures_are_not_upload_success);
            return;
        }
        if(StringUtils.isNotEmpty(editText.getText().toString())) {
            // Uploaded paths are joined with commas and no trailing separator, e.g. [a, b, c]
            // gives a,b,c. With no pictures an empty string is sent.
            StringBuilder pictureBuilder = new StringBuilder();
            List<String> paths = imageAdapter.getUploadedPaths();
            if (paths != null && paths.size() > 0) {
                for (int i = 0; i < paths.size(); i++) {
                    pictureBuilder.append(paths.get(i));
                    if (i < paths.size() - 1) {
                        pictureBuilder.append(",");
                    }
                }
            }

            presenter.submitFeedback(emailAddress,editText.getText().toString(),pictureBuilder.toString(),sendToType);
        }else {
            ToastUtil.showToast(FeedBackNoLoginActivity.this,getContext().getResources().getString(R.string.feedback_content_should_not_empty));
        }
    }
    @Override
    protected void initViews() {
        getTitleBar().setTitle( getString(R.string.SystemViewController_feedback));
        sendToType=getIntent().getIntExtra("SEND_TO_TYPE", 0);
        Analytics.logEvent(this, "feed_back_noLogin");
        // onActivityResult and onClickSendTv both dereference imageAdapter, so it is created here
        // before the grid shows it.
        imageAdapter=new ImagePickerAdapter(this);
        publishImageGv.setAdapter(imageAdapter);

        textNumTv.setText("0/500");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Caps the text at 500 characters. For example, pasting up to 520 characters with
                // the cursor at 520 keeps the first 500 and moves the cursor to 500, while a
                // cursor still within range stays where it was. setText re-enters this watcher,
                // but that pass sees a length of 500 and only updates the counter.
                Editable editableText = editText.getEditableText();
                int len = editableText.length();
                if (len > 500) {
                    int selEndIndex = Selection.getSelectionEnd(editableText);

                    String str = editableText.toString();
                    //截取新字符串
                    String newStr = str.substring(0, 500);
                    editText.setText(newStr);
                    editableText = editText.getText();

                    //新字符串的长度
                    len = editableText.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > len) {
                        selEndIndex = editableText.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editableText, selEndIndex);
                }
                // The counter uses the length after any trimming, so it never shows more than 500,
                // e.g. 120/500.
                textNumTv.setText(len + "/500");
            }
        });
        // Registers this activity as the presenter's view so that submitFeedback has a
        // FeedbackView to report to.
        presenter.setView(this);
        feedBackContactFly.setVisibility(View.GONE);
    }
}
