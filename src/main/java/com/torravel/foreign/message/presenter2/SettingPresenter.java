/*
 * Holds a UserApiFacade and a view set through setView; no requests are made from this class.
 */
package com.torravel.foreign.message.presenter2;

import com.torravel.foreign.account.api.UserApiFacade;
import com.torravel.foreign.callback2.BaseMarkerViewFive;

public class SettingPresenter {

    UserApiFacade api = new UserApiFacade();

    BaseMarkerViewFive view;
    public void setView(BaseMarkerViewFive view) {
        this.view = view;
    }
}
