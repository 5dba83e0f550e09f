/*
 * Reports whether a broadcast scale accepted or rejected this phone's pairing.
 */
package com.dravanex.scale.broadcast;

/**
 * @功能 广播一对一，从手机端连接成功时通知开发者
 */
public interface PairingCallback {

    void onPaired();

    void onPairRejected();

}
