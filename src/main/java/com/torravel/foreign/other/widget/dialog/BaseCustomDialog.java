/*
 * Lays out BaseDialog's buttons as a row of equally weighted buttons with 1dp gray dividers, and
 * sets the button bar's height from an estimate of how many lines each label needs. BaseDialog
 * rebuilds the row through createButtons whenever items or colors change, and allDialogLl must
 * already be bound when that happens.
 */
package com.torravel.foreign.other.widget.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.torravel.foreign.util.display.DensityUtils;
import com.qnniu.masaru.R;

public abstract class BaseCustomDialog extends BaseDialog {


	@BindView(R.id.allDialogLl)
	protected LinearLayout allDialogLl;

	public BaseCustomDialog(Context context) {
		super(context);
	}

	@Override
	public Button createButton() {
		// Adding the divider before the button means the first button after removeAllViews gets
		// none and each later one gets one.
		if (dialogBtnBar.getChildCount() > 0) {
			dialogBtnBar.addView(createDivider(getContext()));
		}
		Button button = new Button(getContext());
		button.setBackground(null);
		button.setTextSize(14);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		button.setLayoutParams(layoutParams);
		return button;
	}

	@Override
	protected void createButtons() {
		// A spec of 0 is unspecified mode, so dialogWidth is the width the root's content asks
		// for.
		allDialogLl.measure(0, 0);
		dialogBtnBar.removeAllViews();
		int buttonCount = items.length;
		buttons = new Button[buttonCount];
		int textSize = 14;
		// Both counters span all buttons, so a later button starts from what earlier ones left.
		int maxHeight = 0;
		int extraLines = 0;
		for (int i = 0; i < buttonCount; i++) {
			Button button = createButton();
			button.setText(items[i]);
			if (textColors != null && textColors.length > 0) {
				if (textColors.length == 1) {
					button.setTextColor(textColors[0]);
				} else if (i >= 0 && i < textColors.length) {
					button.setTextColor(textColors[i]);
				}
			}
			Paint textPaint = new Paint();
			textPaint.setTextSize(textSize);
			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
			// Line height from a fresh Paint at size 14, not the button's own paint: descent minus
			// top of 16.3 gives 17 + 14 = 31.
			double textHeight = Math.ceil(fontMetrics.descent - fontMetrics.top) + textSize;

			// Label width guess of 0.618 line heights per character: (int) 19.158 = 19, times 6
			// characters = 114.
			int sumFontLength = items[i].length() * (int) (textHeight * 0.618);
			button.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			int dialogWidth = allDialogLl.getMeasuredWidth();
			if (maxHeight < button.getMeasuredHeight()) {
				maxHeight = button.getMeasuredHeight();
			}
			// Width less one pixel per gap between buttons, split evenly: 600 across 2 buttons
			// gives (600 - 2 + 1) / 2 = 299.
			int btnWidth = (dialogWidth - buttonCount + 1) / buttonCount;
			//按钮宽度不够时增加额外高度
			while (true) {
				// Each pass subtracts extraLines widths: with btnWidth 299 and an estimate of 700
				// the checks see 700, 401 and -197, leaving two extra lines, each adding 31 + 17 =
				// 48 to maxHeight.
				sumFontLength -= extraLines * btnWidth;
				if (btnWidth >= sumFontLength) {
					break;
				}
				extraLines ++;
				maxHeight += (int)textHeight + (int)Math.ceil(fontMetrics.descent - fontMetrics.top);
			}
			button.setTag(i);
			button.setOnClickListener(clickListener);
			dialogBtnBar.addView(button);
			buttons[i] = button;
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialogBtnBar.getLayoutParams();
		layoutParams.height = maxHeight;
		dialogBtnBar.setLayoutParams(layoutParams);
	}

	public View createDivider(Context context) {
		View view = new View(context);
		view.setBackgroundColor(context.getResources().getColor(R.color.color_gray_e0e0e0));
		view.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(1), ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.base_custom_dialog;
	}
}
