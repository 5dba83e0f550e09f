/*
 * Declares the callbacks a WSP scale client implements on top of ScaleEventListener; each method
 * is an event with its payload, covering Wi-Fi info and status, user register, visit and delete
 * results, real-time and stable weight, measured data, bow location and serial number, reset,
 * errors, raw bytes and status codes. It holds no state and fixes no call order.
 */
package com.dravanex.scale.wspscale.broadcast;

import com.dravanex.scale.model.ScaleErrorInfo;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.model.WSPWiFIInfo;
import com.dravanex.scale.protocol.ScaleEventListener;
import com.dravanex.scale.wsp.model.recieve.UserDefinedDeleteResult;
import com.dravanex.scale.wsp.model.recieve.UserRegisterResult;
import com.dravanex.scale.wsp.model.recieve.UserVisitResult;

public interface WspScaleEventListener extends ScaleEventListener {
    void onWifiInfo(WSPWiFIInfo wspWifiInfo);

    void onReadyToReadWeightBody();

    void onUserRegistered();

    void onStartInteracting();

    void onBowLocation(boolean isBowInScaleCenter);

    void onWifiConfigured();

    void onCapabilityReceived();

    void onWifiConnectStatus(boolean isConnected);

    void onUserRegister(UserRegisterResult userRegisterResult);

    /**
     * weight is the total reading, pregnantWoman a flag, and leftWeight a second weight value sent
     * alongside the total.
     */
    void onRealTimeWeight(double weight, boolean pregnantWoman, double leftWeight);

    void onBowSerialNumber(String bowSerialNumber);

    /**
     * The primitive double means an implementation never receives null, unlike the boxed Double
     * that broadcastStableWeight accepts.
     */
    void onStableWeight(double weight);

    void onDataReceived(byte[] recData);

    void onUserDefinedDelete(UserDefinedDeleteResult userDefinedDeleteResult);

    void onWspReset(boolean isSuccess);

    void onWifiSetupError(int errorCode);

    void onMeasuring(boolean isMeasuring);

    void onError(ScaleErrorInfo errorInfo);

    void onUserVisit(UserVisitResult userVisitResult);

    void onMeasuredData(ScaleMeasuredBean scaleMeasuredBean, boolean isOffLineData);

    void onStatusCode(byte code);
}
