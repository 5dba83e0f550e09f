package com.dravanex.scale.protocol;

/**
 * 蓝牙连接回调
 */
public interface ScaleConnectionCallback {
    /**
     * 已经连接
     */
    void onConnected();

    /**
     * 可以进行数据写和读
     */
    void onDataReady();
}
