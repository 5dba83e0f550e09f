/*
 * Builds its whole layout in code: the top text, a row of four dots, the red bottom text, then a 4
 * by 3 keypad. Each digit or delete key goes to onKey, which edits input and calls refresh to
 * redraw the dots. The dots always follow input's length and the theme colour. The logout key
 * takes the keypad's empty bottom-left slot, and setLockPwdListener decides whether it shows.
 */
package com.torravel.foreign.other.widget.lookpwdview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qnniu.masaru.R;

/**
 * Entry of a 4-digit password on a keypad: a top and a bottom line of text, one dot per digit,
 * digits 0-9, a delete key and, when the listener allows exit, a logout key. The fourth digit
 * hands the password to the listener and clears the entry.
 */
public class LockPwdView extends LinearLayout {

    public interface LockPwdListener {
        void onPasswordEntered(String pwd);

        void onLogoutClick();

        boolean allowsExit();
    }

    private static final int LENGTH = 4;
    private final TextView topText, bottomText, logoutKey;
    private final TextView[] dots = new TextView[LENGTH];
    /**
     * The digits typed so far; never longer than four, since it is emptied the moment it reaches
     * four.
     */
    private final StringBuilder input = new StringBuilder();
    private LockPwdListener listener;
    private int themeColor = 0xFF0FBFEF;

    public LockPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        topText = text(context, 16);
        addView(topText);
        LinearLayout dotRow = new LinearLayout(context);
        for (int i = 0; i < LENGTH; i++) {
            dots[i] = text(context, 24);
            dotRow.addView(dots[i]);
        }
        addView(dotRow);
        bottomText = text(context, 13);
        bottomText.setTextColor(Color.RED);
        addView(bottomText);
        logoutKey = text(context, 16);
        logoutKey.setText(R.string.MyViewController_logout);
        logoutKey.setOnClickListener(v -> listener.onLogoutClick());
        // Read three per row; the null slot becomes the logout key and the arrow is delete.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", null, "0", "←"};
        for (int r = 0; r < 4; r++) {
            LinearLayout keyRow = new LinearLayout(context);
            for (int c = 0; c < 3; c++) {
                final String key = keys[r * 3 + c];
                TextView keyView = key == null ? logoutKey : text(context, 24);
                if (key != null) {
                    keyView.setText(key);
                    keyView.setOnClickListener(v -> onKey(key));
                }
                keyRow.addView(keyView);
            }
            addView(keyRow);
        }
        refresh();
    }

    private TextView text(Context context, int sizeSp) {
        TextView view = new TextView(context);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        // Padding of 12 dp converted to pixels, e.g. 24 px at density 2.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private void onKey(String key) {
        if (key.equals("←")) {
            // Delete on an empty entry does nothing.
            if (input.length() > 0) input.deleteCharAt(input.length() - 1);
        } else {
            input.append(key);
        }
        refresh();
        if (input.length() == LENGTH) {
            String pwd = input.toString();
            // The entry is cleared and the dots redrawn before the listener runs, so it sees an
            // empty row and a new entry can start; e.g. keys 1, 2, 3, 7 hand over "1237".
            input.setLength(0);
            refresh();
            if (listener != null) listener.onPasswordEntered(pwd);
        }
    }

    private void refresh() {
        for (int i = 0; i < LENGTH; i++) {
            dots[i].setText(i < input.length() ? "●" : "○");
            dots[i].setTextColor(themeColor);
        }
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
        refresh();
    }

    public void setLockPwdListener(LockPwdListener listener) {
        this.listener = listener;
        // INVISIBLE rather than GONE keeps the slot's space, so the other keys in that row stay in
        // place.
        logoutKey.setVisibility(listener.allowsExit() ? VISIBLE : INVISIBLE);
    }

    public void setTopText(String text) {
        topText.setText(text);
    }

    public void setBottomText(String text) {
        bottomText.setText(text);
    }
}
