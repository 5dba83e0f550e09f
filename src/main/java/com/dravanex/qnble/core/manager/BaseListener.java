package com.dravanex.qnble.core.manager;

/**
 * BleCallbacks plus the errors of the link (the BaseBleDevice side).
 */
public interface BaseListener extends BleCallbacks {
    void onError(int errorCode);
}
