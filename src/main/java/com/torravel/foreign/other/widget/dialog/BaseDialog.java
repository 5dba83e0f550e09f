/*
 * Base for the app's dialogs: the constructor inflates the subclass layout, lets the subclass fill
 * the contentView frame, then binds views. The buttons in dialogBtnBar are rebuilt from items and
 * textColors whenever either is set, and a click optionally dismisses the dialog before reporting
 * the button's index to an OnButtonClickListener. BaseDialogBuilder gathers texts, colors,
 * listener and cancel flags, fills defaults in prepare and copies them onto a dialog in apply.
 */
package com.torravel.foreign.other.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qnniu.masaru.R;

public abstract class BaseDialog extends Dialog {


	public interface OnButtonClickListener {
		void onButtonClick(int index);
	}

	/** The listener name NewMeasureFragment uses. */
	public interface ButtonClickListener extends OnButtonClickListener {
	}

	/**
	 * Sends index 0 to onFirstButton and every other index to onOtherButton; onButtonClick is
	 * final, so subclasses override only these two hooks.
	 */
	public static class ButtonClickAdapter implements OnButtonClickListener {
		@Override
		public final void onButtonClick(int index) {
			if (index == 0) {
				onFirstButton();
			} else {
				onOtherButton();
			}
		}

		public void onFirstButton() {
		}

		public void onOtherButton() {
		}
	}

	public BaseDialog(Context context) {
		this(context, R.style.myDialogTheme);
	}

	//隐藏键盘
	public void hideKeyboard() {
		// The window token comes from the focused view, so with nothing focused there is nothing
		// to hide.
		View v = getCurrentFocus();
		if (v != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}

	}

	//创建按钮
	protected void createButtons() {
		// Clears and rebuilds every button, so items must be non-null. One color applies to all
		// buttons; with several, button i takes color i and buttons past the end keep the default,
		// so two colors on three buttons leave the third unchanged.
		dialogBtnBar.removeAllViews();
		int buttonCount = items.length;
		buttons = new Button[buttonCount];
		for (int i = 0; i < buttonCount; i++) {
			Button button = createButton();
			button.setText(items[i]);
			if (textColors != null && textColors.length > 0) {
				if (textColors.length == 1) {
					button.setTextColor(textColors[0]);
				} else if (i >= 0 && i  < textColors.length) {
					button.setTextColor(textColors[i]);
				}
			}
			button.setTag(i);
			button.setOnClickListener(clickListener);
			dialogBtnBar.addView(button);
			buttons[i] = button;
		}
	}

	//显示键盘(把键盘强制弹出)
	public void showKeyboard(final EditText editText) {
		if (editText == null) {
			return;
		}
		// Posting runs the request later on the view's message queue instead of during the
		// caller's work; the cursor then moves to the end of the text.
		editText.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
				editText.setSelection(editText.length());
			}
		});

	}

	public static abstract class BaseDialogBuilder<D extends BaseDialog> {
		protected Context context;
		protected OnButtonClickListener listener;
		protected String[] items;
		protected int[] textIds;
		protected int[] colors;
		protected boolean cancelOnClick = true;
		protected boolean cancelOnTouchOutside = true;

		/**
		 * setItems must come before setTextColors: each rebuilds the buttons, and the rebuild
		 * reads items.length.
		 */
		protected void apply(D dialog) {
			dialog.setItems(items);
			dialog.setTextColors(colors);
			dialog.listener = listener;
			dialog.cancelOnClick = cancelOnClick;
			dialog.cancelOnTouchOutside = cancelOnTouchOutside;
			dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		}

		/**
		 * With no listener and no texts the dialog gets a single cancel button; with a listener
		 * but no texts, cancel and sure. Items win over textIds, which are resolved through
		 * context, so context must be set in that case.
		 */
		protected void prepare() {
			if (listener == null) {
				listener = new ButtonClickAdapter();
				if (items == null && textIds == null) {
					textIds = new int[]{R.string.cancel};
				}
			}
			if (items == null && textIds == null) {
				textIds = new int[]{R.string.cancel, R.string.sure};
			}
			if (items == null) {
				items = new String[textIds.length];
				for (int i = 0; i < textIds.length; i++) {
					items[i] = context.getResources().getString(textIds[i]);
				}
			}
		}

		/**
		 * Base setters return the raw base type, so subclass-specific setters have to come earlier
		 * in a chain.
		 */
		public BaseDialogBuilder setCancelOnClick(boolean cancelOnClick) {
			this.cancelOnClick = cancelOnClick;
			return this;
		}

		public BaseDialogBuilder setColors(int... colors) {
			this.colors = colors;
			return this;
		}

		public BaseDialogBuilder setTextIds(int... textIds) {
			this.textIds = textIds;
			return this;
		}

		public BaseDialogBuilder setButtonTexts(int... textIds) {
			return setTextIds(textIds);
		}

		public BaseDialogBuilder setItems(String... items) {
			this.items = items;
			return this;
		}

		public BaseDialogBuilder setContext(Context context) {
			this.context = context;
			return this;
		}

		public BaseDialogBuilder setListener(OnButtonClickListener listener) {
			this.listener = listener;
			return this;
		}

		public BaseDialogBuilder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
			this.cancelOnTouchOutside = cancelOnTouchOutside;
			return this;
		}

		public abstract D create();
	}

	@BindView(R.id.dialog_btn_bar)
	protected LinearLayout dialogBtnBar;

	private FrameLayout contentLayout;

	/**
	 * setupContent runs before ButterKnife.bind, so bound fields such as dialogBtnBar are still
	 * null inside it; the layout must hold a contentView frame and a dialog_btn_bar view.
	 */
	public BaseDialog(Context context, int themeResId) {
		super(context, themeResId);
		setContentView(getLayoutId());
		setCancelable(false);
		contentLayout = findViewById(R.id.contentView);
		setupContent(contentLayout);
		setCanceledOnTouchOutside(cancelOnTouchOutside);
		ButterKnife.bind(this);
	}

	protected abstract int getLayoutId();

	protected abstract void setupContent(FrameLayout contentLayout);

	protected OnButtonClickListener listener;
	protected boolean cancelOnClick = true;
	protected boolean cancelOnTouchOutside = true;

	public abstract Button createButton();

	protected View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dismissal comes before the listener call, and the index is the tag set in
			// createButtons.
			if (cancelOnClick) {
				dismiss();
			}
			if (listener != null) {
				int index = (Integer) v.getTag();
				listener.onButtonClick(index);
			}
		}
	};

	protected Button[] buttons;
	protected String[] items;
	protected int[] textColors;

	/**
	 * Rebuilds the buttons at once, so items must already be set.
	 */
	public BaseDialog setTextColors(int[] textColors) {
		this.textColors = textColors;
		createButtons();
		return this;
	}

	public BaseDialog setItems(String[] items) {
		this.items = items;
		createButtons();
		return this;
	}
}
