package com.torravel.foreign.network.presenter;

import com.torravel.foreign.base.BaseApplication;
import com.torravel.foreign.domain.network.AppConfig;

/**
 * Tells the Wi-Fi set-up screen whether the phone is on a Wi-Fi network, the one the scale is to
 * join.
 */
public class PairPresenter {
    private PresenterListener listener;

    public interface PresenterListener {
        void onConnected();

        void onFailed();
    }

    public void setCallback(PresenterListener listener) {
        this.listener = listener;
    }

    public void connect() {
        if (AppConfig.isWifiConnected(BaseApplication.getAppContext())) {
            listener.onConnected();
        } else {
            listener.onFailed();
        }
    }
}
