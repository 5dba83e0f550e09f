package com.dravanex.qnble.core.manager;

/**
 * Connection events a BaseBleManager reports to its owner.
 */
public interface BleCallbacks {
    void onConnected();

    /** Services found and the initial requests (subscriptions) done: data can flow. */
    void onDeviceReady();

    void onDisconnected();
}
