/*
 * Binds the register and login buttons of WelcomeActivity and forwards their clicks to
 * onClickRegister and onClickLogin through debouncing listeners. unbind clears both fields and
 * both listeners, and throws if the binding was already cleared.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qnniu.masaru.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
	private WelcomeActivity target;
	/**
	 * Kept only so unbind can remove the listeners set on these two buttons.
	 */
	private View viewRegisterBtn;
	private View viewLoginBtn;

	/**
	 * If either id is missing from source, or is bound to a view that is not a Button,
	 * construction throws with the description string in the message.
	 */
	public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
		this.target = target;
		View view = Utils.findRequiredView(source, R.id.registerBtn, "field 'registerBtn' and method 'onClickRegister'");
		target.registerBtn = Utils.castView(view, R.id.registerBtn, "field 'registerBtn'", Button.class);
		this.viewRegisterBtn = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View v) {
				target.onClickRegister();
			}
		});
		view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'onClickLogin'");
		target.loginBtn = Utils.castView(view, R.id.loginBtn, "field 'loginBtn'", Button.class);
		this.viewLoginBtn = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View v) {
				target.onClickLogin();
			}
		});
	}

	/**
	 * target is cleared first, so a repeated call reaches the exception instead of calling
	 * setOnClickListener on references that are already null.
	 */
	public void unbind() {
		WelcomeActivity welcomeActivity = this.target;
		if (welcomeActivity != null) {
			this.target = null;
			welcomeActivity.registerBtn = null;
			welcomeActivity.loginBtn = null;
			this.viewRegisterBtn.setOnClickListener(null);
			this.viewRegisterBtn = null;
			this.viewLoginBtn.setOnClickListener(null);
			this.viewLoginBtn = null;
			return;
		}
		throw new IllegalStateException("Bindings already cleared.");
	}
}
