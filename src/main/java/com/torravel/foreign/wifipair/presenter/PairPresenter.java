package com.torravel.foreign.wifipair.presenter;

import com.torravel.foreign.measure.model.TorraVelDeviceModel;
import com.torravel.foreign.pairing.connector.WifiConnector;
import com.torravel.foreign.pairing.view.Callback;
import com.torravel.foreign.wifipair.connector.ConnectorProvider;
import com.torravel.foreign.wifipair.view.PairView;

/**
 * The pairing presenter in the form PairNetActivity uses: binds the scale by MAC and reports to a
 * PairView, which leaves for the main screen once the scale is bound.
 */
public class PairPresenter extends com.torravel.foreign.pairing.presenter.PairPresenter {
    public void attachView(final PairView view) {
        attachView(new Callback() {
            @Override
            public void onPairSuccess(TorraVelDeviceModel model) {
                view.onDeviceConnected(model);
                view.goToMain();
            }

            @Override
            public void onPairFailed() {
                view.onPairError();
            }

            @Override
            public void onConnectTimeout() {
                view.showResetState();
            }

            @Override
            public void goToMainActivity() {
                view.goToMain();
            }
        });
    }

    @Override
    protected WifiConnector connector() {
        return ConnectorProvider.getInstance();
    }

    public void pairDevice(String mac) {
        pair(mac);
    }
}
