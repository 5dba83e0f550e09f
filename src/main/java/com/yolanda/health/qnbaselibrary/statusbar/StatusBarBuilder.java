package com.yolanda.health.qnbaselibrary.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

/**
 * Styles the status bar of one activity: each with(..) starts a new set of settings, and init()
 * applies only the settings made on it.
 */
public class StatusBarBuilder {
    private final Activity activity;
    private Integer colorRes;
    private Boolean darkFont;
    private Boolean fitsSystemWindows;
    private boolean transparent;
    private boolean keyboardEnable;
    private boolean reset;

    private StatusBarBuilder(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarBuilder with(Activity activity) {
        return new StatusBarBuilder(activity);
    }

    public static StatusBarBuilder with(Fragment fragment) {
        return new StatusBarBuilder(fragment.requireActivity());
    }

    public StatusBarBuilder statusBarColor(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public StatusBarBuilder statusBarDarkFont(boolean dark) {
        darkFont = dark;
        return this;
    }

    // alpha would darken the bar where dark icons are not supported (before Android 6); not needed here.
    public StatusBarBuilder statusBarDarkFont(boolean dark, float alpha) {
        return statusBarDarkFont(dark);
    }

    public StatusBarBuilder fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    // Content is laid out under a transparent status bar.
    public StatusBarBuilder transparent() {
        transparent = true;
        return this;
    }

    // The window resizes for the soft keyboard.
    public StatusBarBuilder keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    // Clears the flags earlier builders set on the window before this one's are applied.
    public StatusBarBuilder reset() {
        reset = true;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = reset ? 0 : decor.getSystemUiVisibility();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (colorRes != null) window.setStatusBarColor(activity.getResources().getColor(colorRes));
        if (transparent) {
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (darkFont != null) {
            flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        if (fitsSystemWindows != null) {
            View content = ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
            if (content != null) content.setFitsSystemWindows(fitsSystemWindows);
        }
        if (keyboardEnable) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
