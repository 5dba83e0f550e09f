package com.torravel.foreign.pairing.presenter;

import com.google.gson.JsonObject;
import com.torravel.foreign.base.DataSubscriber;
import com.torravel.foreign.device.cache.DeviceUseCase;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;
import com.torravel.foreign.pairing.connector.ConnectorProvider;
import com.torravel.foreign.pairing.connector.WifiConnector;
import com.torravel.foreign.pairing.view.Callback;

/**
 * Binds the scale that the Wi-Fi connector put on the network, by its MAC, to the account (saved
 * locally and on the backend), and tells the screen whether that worked, and when the connector's
 * run ended without a scale on the network.
 */
public class PairPresenter {
    private Callback view;

    public void attachView(Callback view) {
        this.view = view;
        connector().setView(view);
    }

    /** The Wi-Fi connector whose runs the screen starts. */
    protected WifiConnector connector() {
        return ConnectorProvider.getConnector();
    }

    public void pair(String mac) {
        final TorraVelDeviceModel device = new TorraVelDeviceModel();
        device.mac = mac;
        new DeviceUseCase().saveDevice(device).subscribe(new DataSubscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                view.onPairSuccess(device);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onPairFailed();
            }
        });
    }
}
