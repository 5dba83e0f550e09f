/*
 * Shows a BaseDialog pinned to the bottom of the screen, full width and as tall as its content,
 * with its own window animation, and gives it full-width 40dp buttons separated by 1dp spacers.
 */
package com.torravel.foreign.other.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torravel.foreign.util.display.DensityUtils;
import com.qnniu.masaru.R;

public abstract class BottomDialog extends BaseDialog {


	public BottomDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.bottomDialogAnimation);
	}

	private View createDivider() {
		View view = new View(getContext());
		// No background is set, so this divider is a 1dp blank gap, unlike the gray one in
		// BaseCustomDialog.
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(1)));
		return view;
	}

	@Override
	public Button createButton() {
		// Only buttons after the first get a spacer before them.
		if (dialogBtnBar.getChildCount() > 0) {
			dialogBtnBar.addView(createDivider());
		}
		Button button = new Button(getContext());
		button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(40)));
		button.setBackground(null);
		return button;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.bottom_dialog;
	}
}
