/*
 * Feedback form with a text box of up to 500 characters, a live character counter, and an image
 * grid driven by ImagePickerAdapter. The adapter receives picker results and tracks uploads. Send
 * is refused until every image has uploaded and the text is not empty. It then submits the current
 * user's email, the text, the comma-joined uploaded paths and the send type from the launch intent
 * through FeedbackPresenter. The presenter's clearFeedbacks callback shows the success toast and
 * closes the form, and the title bar icon opens the feedback list.
 */
package com.torravel.foreign.system.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MotionEvent;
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
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.util.display.DensityUtils;
import com.torravel.foreign.drawables.ShapeDrawables;
import com.torravel.foreign.util.toast.ToastUtil;
import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.feedback.presenter.FeedbackPresenter;
import com.torravel.foreign.measure.view.FeedbackView;
import com.torravel.foreign.system.model.FeedBackModel;
import com.torravel.foreign.system.view.widget.ImagePickerAdapter;
import com.torravel.foreign.user.model.UserModel;
import com.qnniu.masaru.R;

import java.util.List;

public class FeedBackActivity extends BaseActivity implements FeedbackView {

    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.textNumTv)
    TextView textNumTv;
    @BindView(R.id.sendTv)
    Button sendTv;
    @BindView(R.id.editRly)
    LinearLayout editRly;
    @BindView(R.id.publishImageGv)
    GridView publishImageGv;

    private int sendType;
    @BindView(R.id.feedBackContactTv)
    TextView feedBackContactTv;
    @BindView(R.id.feedBackContactFly)
    FrameLayout feedBackContactFly;

    FeedbackPresenter feedBackPresenter = new FeedbackPresenter();

    ImagePickerAdapter imagePicker;

    /**
     * Send type from the SEND_TO_TYPE extra (0 when the extra is absent); this is the value passed
     * to submitFeedback.
     */
    private int sendTypeCopy;

    /**
     * Returns whether the text content is taller than the visible inner area and can scroll.
     */
    private boolean canScrollText(EditText editText) {
        int scrollY = editText.getScrollY();
        // scrollRange is the content height minus the inner height. Example: layout 600, view 300,
        // paddings 20 and 20 gives 600 - 260 = 340. Content of 200 in the same view gives -60.
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) return false;
        // With range 340 and scrollY 0 the result is true because 0 < 339. With range -60 and
        // scrollY 0 both tests fail, so short text reports no scrolling.
        return scrollY > 0 || scrollY < scrollRange - 1;
    }

    public static Intent createIntent(Context context, int sendType) {
        // Send type travels as the SEND_TO_TYPE int extra and is read back in initViews.
        return new Intent(context, FeedBackActivity.class).putExtra("SEND_TO_TYPE", sendType);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.system_feedback_activity;
    }

    @Override
    public void showFeedbacks(List<FeedBackModel> items) {

    }

    @Override
    public void clearFeedbacks() {
       ToastUtil.showToast(this, R.string.FeedBackViewController_sendSuccess);
        finish();
    }

    @Override
    protected void onContentReady() {
        sendTv.setBackground(ShapeDrawables.pillDrawable(getCurrentThemeColor()));
        getTitleBar().setBackgroundColor(getCurrentThemeColor());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadius(DensityUtils.dpToPx(5));
        editRly.setBackground(gradientDrawable);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results never reach the adapter; every other result, whatever its request
        // code, is forwarded.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        imagePicker.handleActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.sendTv)
    public void onClickSendTv() {
        // Blocks sending while any picked image is still uploading or has failed to upload.
        if (!imagePicker.isAllUploaded()) {
            ToastUtil.showToast(this, R.string.pictures_are_not_upload_success);
        } else {
            if (StringUtils.isNotEmpty(editText.getText().toString())) {
                StringBuilder imageNamesBuilder = new StringBuilder();
                List<String> imageList = imagePicker.getUploadedPaths();
                // Join example: ["a.jpg", "b.jpg"] becomes "a.jpg,b.jpg"; a null or empty list
                // leaves the string empty.
                if (imageList != null && imageList.size() > 0) {
                    for (int i = 0; i < imageList.size(); i++) {
                        imageNamesBuilder.append(imageList.get(i));
                        if (i < imageList.size() - 1) {
                            imageNamesBuilder.append(",");
                        }
                    }
                }
                // With no current user nothing is submitted and no message is shown.
                UserModel currentUser = curUser.getCurrentUser();
                if (currentUser != null) {
                    feedBackPresenter.submitFeedback(currentUser.email,editText.getText().toString(), imageNamesBuilder.toString(),sendTypeCopy);
                }
            } else {
                ToastUtil.showToast(this,getContext().getResources().getString(R.string.feedback_content_should_not_empty));
            }
        }

    }

    @Override
    protected void initViews() {
        // Default 0 when the launching intent has no SEND_TO_TYPE extra.
        sendTypeCopy = getIntent().getIntExtra("SEND_TO_TYPE",0);
        getTitleBar().setCaptionText(getString(R.string.SystemViewController_feedback)).setRightIconRes(R.drawable.feedback_list).setRightClickAction(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(FeedBackActivity.this,FeedBackListActivity.class));
            }
        });
        sendType = getIntent().getIntExtra("SEND_TO_TYPE", 0);
        Analytics.logEvent(this, "feed_back");
        // The adapter is created here, so onActivityResult and onClickSendTv rely on initViews
        // having run first.
        imagePicker = new ImagePickerAdapter(this);
        publishImageGv.setAdapter(imagePicker);
        // Counter starts at zero against the same 500-character limit the watcher enforces.
        textNumTv.setText("0/" + 500);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable e) {
                Editable editable = editText.getEditableText();
                int len = editable.length();

                // Example: pasting to 520 characters with the cursor at 510 keeps the first 500
                // characters and clamps the cursor to 500.
                if (len > 500) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, 500);
                    // setText fires this watcher again; that pass sees exactly 500 characters,
                    // skips the cut and just refreshes the counter.
                    editText.setText(newStr);
                    editable = editText.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    len = newLen;
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);

                }
                // After a cut, len holds the new length, so the counter never shows more than 500.
                textNumTv.setText(len + "/" + 500);
            }
        });


        // While the text can scroll, the parent is asked not to intercept touches, so drags scroll
        // the text box instead of the page. Interception is allowed again on ACTION_UP. Returning
        // false keeps the EditText's own touch handling.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.editText) {
                    if (canScrollText(editText)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });

        feedBackPresenter.setView(this);
        // The contact row is always hidden on this form.
        feedBackContactFly.setVisibility(View.GONE);

    }
}
