/*
 * View contract for activities that can display a text message.
 */
package com.torravel.foreign.sync.data;

import com.torravel.foreign.base.view.ActivityView;

public interface MessageView extends ActivityView {
    void showMessage(String message);
}
