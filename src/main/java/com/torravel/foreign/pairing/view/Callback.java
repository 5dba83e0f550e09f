package com.torravel.foreign.pairing.view;

import com.torravel.foreign.measure.model.TorraVelDeviceModel;

/**
 * Screen of the pairing presenter: the scale was bound (with its device model) or not, the
 * connect step ran out of time, or the screen leaves for the main screen.
 */
public interface Callback {
    void onPairSuccess(TorraVelDeviceModel model);

    void onPairFailed();

    void onConnectTimeout();

    void goToMainActivity();
}
