/*
 * Shows a fixed-width modal dialog where the user types a custom girth name and hands it to a
 * GirthMeasurePresenter. The constructor inflates the layout, sizes and dims the window, looks up
 * the field and the two buttons, then wires the input filters and listeners. Confirming with
 * non-empty text calls updateCustomName on the presenter set through setCallback, hides the
 * keyboard and dismisses. The dismiss listener clears the field, so the next showing starts empty.
 */
package com.torravel.foreign.girth.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.girth.goal.GirthMeasurePresenter;
import com.torravel.foreign.drawables.ShapeDrawables;
import com.torravel.foreign.util.display.DensityUtils;
import com.torravel.foreign.util.toast.ToastUtil;
import com.qnniu.masaru.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomGirthDialog extends Dialog {
    private String tag = "CustomGirthDialog";

    private EditText inputEditText;
    private Button cancelButton;
    private Button sureButton;
    private int buttonColor;
    private GirthMeasurePresenter callback;


    public CustomGirthDialog(Context context) {
        this(context, R.style.girth_picker_dialog);
    }

    public CustomGirthDialog(Context context, int theme) {
        super(context, theme);

        // The layout must be set before the findViewById calls below; without it they find no
        // views and initListeners fails on the first field access.
        this.setContentView(R.layout.custom_girth_dialog);
        // With both flags off, the back key and taps outside do not close the dialog; only the two
        // buttons, or code calling dismiss or cancel, do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = this.getWindow();
        if (window != null) {
            // Width is fixed at 300dp while height follows the content; the 0.3 dim amount only
            // takes effect together with FLAG_DIM_BEHIND.
            window.setLayout(DensityUtils.dpToPx(300), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.3f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(lp);
        }
        inputEditText = findViewById(R.id.customGirthEdt);
        cancelButton = findViewById(R.id.cancelBtn);
        sureButton = findViewById(R.id.sureBtn);
        initListeners();
    }

    private void initListeners() {
        inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        //限制输入框中只能输入中文或英文字符，并且长度不超过20
        InputFilter forbidInputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String chineseRegex = "[\u4e00-\u9fa5]+";//将内容限制为中文字符
                String latinRegex = "[a-zA-Z_\\-]+";//将内容限制为英文字符
                Pattern chinesePattern = Pattern.compile(chineseRegex);
                Matcher chineseMatcher = chinesePattern.matcher(source.toString());
                Pattern latinPattern = Pattern.compile(latinRegex);
                Matcher latinMatcher = latinPattern.matcher(source.toString());
                if (chineseMatcher.matches() || latinMatcher.matches()) {
                    return source.toString();
                } else {
                    return "";
                }
            }
        };
        // The character filter runs first, then LengthFilter trims what is left, so the field
        // holds at most 20 characters.
        InputFilter[] filters = new InputFilter[]{forbidInputFilter, new InputFilter.LengthFilter(20)};
        inputEditText.setFilters(filters);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(getContext(), inputEditText);
                dismiss();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable editable = inputEditText.getEditableText();
                if (editable == null) {
                    return;
                }
                String content = editable.toString();
                // An empty entry only shows a tip and leaves the dialog open; otherwise the text
                // goes to the presenter, if one is set, before the dialog closes.
                boolean isNull = StringUtils.isEmpty(content);
                if (isNull) {
                    ToastUtil.showToast(getContext(),getContext().getResources().getString(R.string.custom_input_error_tips));
                } else {
                    if(callback!=null){
                        callback.updateCustomName(content);
                    }
                    // The keyboard is hidden before dismiss while the field is still in the
                    // window, since a detached view has no window token to hide against.
                    hideKeyboard(getContext(), inputEditText);
                    dismiss();
                }
            }
        });
        // cancel() also ends in a dismiss, so on that path the field is cleared by both listeners.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DebugLog.logDebug(tag, "自定义围度弹框----------Cancel");
                inputEditText.setText("");
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DebugLog.logDebug(tag, "自定义围度弹框----------Dismiss");
                inputEditText.setText("");
            }
        });

    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard showing if the user opened it explicitly.
     */
    public void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void setCallback(GirthMeasurePresenter callback) {
        this.callback = callback;
    }

    /**
     * 设置themeColor
     */
    public void setThemeColor(int buttonColor) {
        this.buttonColor = buttonColor;
        // Cancel gets a white fill with a light-grey stroke and corner radius 80, confirm gets a
        // pill in the given colour; both buttons exist from the constructor on, so this may be
        // called any time after construction.
        cancelButton.setBackground(ShapeDrawables.strokedRoundedDrawable(getContext().getResources().getColor(R.color.white),
                Color.parseColor("#cacaca"), 80));
        sureButton.setBackground(ShapeDrawables.pillDrawable(buttonColor));
    }

    /**
     * 如果现在的页面展示dialog,则不处理
     */
    public void showSafely() {
        if (!isShowing()) {
            show();
        }
    }
}
