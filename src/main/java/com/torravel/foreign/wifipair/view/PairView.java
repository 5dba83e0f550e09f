package com.torravel.foreign.wifipair.view;

import com.torravel.foreign.measure.model.TorraVelDeviceModel;

/**
 * Screen of the Wi-Fi pairing presenter: the scale joined the network, pairing failed, or the
 * screen shows the retry state or leaves for the main screen.
 */
public interface PairView {
    void onDeviceConnected(TorraVelDeviceModel device);

    void onPairError();

    void showResetState();

    void goToMain();
}
