/*
 * Shows a message dialog with top text, an image and bottom texts, or a measurement panel in their
 * place, plus an optional never-remind toggle. Button clicks go to an ImageMessageDialogCallback:
 * the first button counts as cancel and any other as confirm, each passing the toggle's state at
 * click time. The builder fills the views and buttons after construction, once the base
 * constructor has bound them.
 */
package com.torravel.foreign.other.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qnniu.masaru.R;

public class ImageMessageDialog extends BaseCustomDialog {



	@BindView(R.id.topTv)
	TextView topTv;

	@BindView(R.id.imageView)
	ImageView imageView;

	@BindView(R.id.bottomTv)
	TextView bottomTv;

	@BindView(R.id.lookMeasureLly)
	ViewGroup lookMeasureLly;

	@BindView(R.id.rightMeasureTv)
	TextView rightMeasureTv;

	@BindView(R.id.neverRemindTv)
	TextView neverRemindTv;

	@BindView(R.id.bottomTv1)
	TextView bottomTv1;


	public static class ImageMessageDialogBuilder extends BaseDialogBuilder<ImageMessageDialog> {

		private String topText;
		private String bottomText;
		private String bottomText1;
		private int imageRes;
		ImageMessageDialogCallback callback;
		boolean neverRemind;
		/**
		 * Color.TRANSPARENT marks that no measurement panel is wanted, so a transparent color
		 * cannot be requested.
		 */
		int measureColor = Color.TRANSPARENT;

		public ImageMessageDialogBuilder setBottomText(String bottomText) {
			this.bottomText = bottomText;
			return this;
		}

		public ImageMessageDialogBuilder setBottomText1(String bottomText1) {
			this.bottomText1 = bottomText1;
			return this;
		}

		@Override
		public ImageMessageDialog create() {
			// Unless setListener or texts are given, prepare leaves a single cancel button. Only
			// items reach the dialog, not apply's listener, colors or cancel flags, so the
			// listener set in setupContent stays and cancelOnClick keeps its default of true.
			prepare();
			ImageMessageDialog dialog = new ImageMessageDialog(context);
			dialog.bottomTv.setText(bottomText);
			dialog.topTv.setText(topText);
			dialog.bottomTv1.setText(bottomText1);
			dialog.imageView.setImageResource(imageRes);
			dialog.callback = callback;
			dialog.setItems(items);
			// The builder flag only decides whether the toggle is shown; the dialog's own
			// neverRemind still starts false.
			if(!neverRemind){
				dialog.neverRemindTv.setVisibility(View.GONE);
			}
			// A measurement color shows the panel in that color and hides the image and the first
			// bottom text.
			if(measureColor != Color.TRANSPARENT){
				dialog.lookMeasureLly.setVisibility(View.VISIBLE);
				dialog.rightMeasureTv.setTextColor(measureColor);
				dialog.imageView.setVisibility(View.GONE);
				dialog.bottomTv.setVisibility(View.GONE);
			} else {
				dialog.lookMeasureLly.setVisibility(View.GONE);
			}
			return dialog;
		}

		public ImageMessageDialogBuilder setImageRes(int imageRes) {
			this.imageRes = imageRes;
			return this;
		}

		public ImageMessageDialogBuilder setCallback(ImageMessageDialogCallback callback) {
			this.callback = callback;
			return this;
		}

		public ImageMessageDialogBuilder setNeverRemind(boolean neverRemind){
			this.neverRemind = neverRemind;
			return this;
		}

		public ImageMessageDialogBuilder setMeasureColor(int measureColor){
			this.measureColor = measureColor;
			return this;
		}

		public ImageMessageDialogBuilder setTopText(String topText) {
			this.topText = topText;
			return this;
		}
	}

	/**
	 * Read when a button is clicked, so setting it after construction takes effect.
	 */
	ImageMessageDialogCallback callback;
	boolean neverRemind;

	public ImageMessageDialog(Context context) {
		super(context);
	}

	@Override
	protected void setupContent(FrameLayout contentLayout) {
		// Runs inside the base constructor before views are bound, so only the inflation and the
		// listener are set up here.
		LayoutInflater.from(contentLayout.getContext()).inflate(R.layout.image_message_dialog, contentLayout, true);

		listener = new ButtonClickAdapter() {
			@Override
			public void onFirstButton() {
				if (callback != null) {
					callback.onCancel(neverRemind);
				}
				dismiss();
			}

			@Override
			public void onOtherButton() {
				if (callback != null) {
					callback.onConfirm(neverRemind);
				}
				dismiss();
			}
		};
	}

	public TextView getRightMeasureTv(){
		return rightMeasureTv;
	}

	public interface ImageMessageDialogCallback {
		void onConfirm(boolean neverRemind);

		void onCancel(boolean neverRemind);
	}

	@OnClick(R.id.neverRemindTv)
	public void onNeverRemindClick(){
		// Toggling swaps the start drawable; bounds must be set first because
		// setCompoundDrawablesRelative keeps each drawable's existing bounds, and the cast throws
		// unless the resource is a bitmap.
		neverRemind = !neverRemind;
		int resId = neverRemind ? R.drawable.icon_checked : R.drawable.icon_nochecked;
		BitmapDrawable drawable = (BitmapDrawable) getContext().getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		neverRemindTv.setCompoundDrawablesRelative(drawable, null, null, null);
	}
}
