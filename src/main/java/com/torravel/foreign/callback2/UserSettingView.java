/*
 * Activity view told when a paired device is saved and handed a user to display.
 */
package com.torravel.foreign.callback2;

import com.torravel.foreign.base.view.ActivityView;
import com.torravel.foreign.user.model.UserModel;

public interface UserSettingView extends ActivityView {
    void onDeviceSaved();
    void showUser(UserModel userModel);
}
