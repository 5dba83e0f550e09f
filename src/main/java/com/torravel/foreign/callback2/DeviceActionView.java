package com.torravel.foreign.callback2;

import com.torravel.foreign.base.view.ActivityView;

/**
 * Callbacks for one device action: begin, success or failure, message, end.
 */
public interface DeviceActionView extends ActivityView {
    void onActionBegin();
    void onActionSuccess();
    void onActionFail();
    void showActionMessage(String message);
    void onActionEnd();
}
