/*
 * Activity view with a single onRetry callback added to ActivityView.
 */
package com.torravel.foreign.callback2;

import com.torravel.foreign.base.view.ActivityView;

public interface SyncCallbackView extends ActivityView {
    void onRetry();
}
