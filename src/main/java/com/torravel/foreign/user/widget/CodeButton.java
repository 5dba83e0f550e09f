/*
 * A countdown label that runs a background thread to tick once per second and shows a resend state
 * when the count ends. start() clears the stop flag and launches the thread. stop() and detaching
 * from the window set both flags, so the thread quits. Each label change is posted to the UI
 * thread and skipped if stop was called after posting.
 */
package com.torravel.foreign.user.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torravel.foreign.base.BaseApplication;
import com.qnniu.masaru.R;

public class CodeButton extends TextView implements Runnable {

    /**
     * Set by stop() and checked after every sleep and inside every posted update, so nothing is
     * written to the label once it is true.
     */
    private boolean stopped;
    private boolean clickEnabled;
    /**
     * Loop condition for run(); start() sets it and stop() clears it together with setting
     * stopped.
     */
    private boolean counting;

    public CodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        this.counting = true;
        this.stopped = false;
        new Thread(this).start();
    }

    public void stop() {
        stopped = true;
        counting = false;
    }

    public void setFillColor(int color) {
        // mutate() gives this view its own copy of the drawable, so recoloring does not spread to
        // other views sharing the same background state. The background must be a GradientDrawable
        // or the cast throws ClassCastException.
        GradientDrawable drawable = (GradientDrawable)getBackground().mutate();
        drawable.setColor(color);
    }

    public void showResendButton() {
        setText(getResources().getString(R.string.send_again));
        // Opaque white (alpha ff).
        setTextColor(0xffffffff);
        setFillColor(BaseApplication.getThemeColor(getContext()));
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here lets the thread exit after its current one-second sleep without posting to
        // a view that is no longer attached.
        stop();
    }


    @Override
    public void run() {
        // Counts down from 119 seconds, updating the label once per second on the UI thread
        int secondsLeft = 119;
        while (counting) {
            SystemClock.sleep(1000);
            // Returning skips the final resend post, so a stopped countdown leaves the label as it
            // was.
            if (stopped)
                return;
            // A final copy is needed because the posted Runnable runs later, after secondsLeft has
            // already been decremented.
            final int current = secondsLeft;
            post(new Runnable() {
                @Override
                public void run() {
                    if (!stopped)
                        setText(current + "");
                }
            });
            // Starting at 119, the labels read 119, 118, …, 1, one per second. When secondsLeft reaches 0
            // the loop exits and the resend state is shown.
            if (--secondsLeft == 0)
                break;
        }

        // Reached only after the loop ends without stopped being set, so the resend state replaces
        // the last number shown, "1".
        post(new Runnable() {

            @Override
            public void run() {
                if (!stopped)
                    showResendButton();
            }
        });
    }

    public void setClick(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }
}
