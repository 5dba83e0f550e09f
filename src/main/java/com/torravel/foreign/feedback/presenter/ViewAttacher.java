/*
 * Keeps the UiContract passed to setView in a private field.
 */
package com.torravel.foreign.feedback.presenter;

import com.torravel.foreign.measure.view.UiContract;

public class ViewAttacher {
    private UiContract view;

    public void setView(UiContract newView) {
        view = newView;
    }
}
