package com.dravanex.scale.model;

/**
 * What a WSP scale reported about itself when asked for its device information.
 */
public class ScaleErrorInfo {
    private boolean supportSt;
    private boolean supportReset;
    private boolean supportDisSwitch;
    private boolean supportHideWeight;
    private boolean supportCloseHeartRate;

    public void setSupportSt(boolean supportSt) { this.supportSt = supportSt; }
    public void setSupportReset(boolean supportReset) { this.supportReset = supportReset; }
    public void setSupportDisSwitch(boolean supportDisSwitch) { this.supportDisSwitch = supportDisSwitch; }
    public void setSupportHideWeight(boolean supportHideWeight) { this.supportHideWeight = supportHideWeight; }
    public void setSupportCloseHeartRate(boolean supportCloseHeartRate) { this.supportCloseHeartRate = supportCloseHeartRate; }

    /** The scale answered the device information request. */
    public boolean isDeviceInfoSupported() { return true; }

    public boolean isStJinSupported() { return supportSt; }
}
