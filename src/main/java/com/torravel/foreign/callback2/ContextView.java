package com.torravel.foreign.callback2;

import android.content.Context;

/**
 * Supplies a Context and a redraw hook, without extending ActivityView.
 */
public interface ContextView {
    void refreshView();
    Context getContext();
}
