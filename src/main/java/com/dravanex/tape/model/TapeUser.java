/*
 * Plain holder of a tape's identity and owner; TapeBleService.startConnect reads only the address
 * from it to connect.
 */
package com.dravanex.tape.model;

import com.dravanex.qnble.utils.SerialParcelable;

/**
 * The girth tape connected and the user its records belong to.
 */
public class TapeUser extends SerialParcelable {
    private String userId;
    /**
     * Must be set before startConnect, which passes it straight to connectDevice.
     */
    private String mac;
    private String modelId;
    private String bleName;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getModelId() { return modelId; }
    public void setModelId(String modelId) { this.modelId = modelId; }
    public String getBleName() { return bleName; }
    public void setBleName(String bleName) { this.bleName = bleName; }
}
