package com.dravanex.scale.model;

import com.dravanex.qnble.utils.SerialParcelable;

/**
 * A firmware image for a WSP scale and its version.
 */
public class WspOTAInfo extends SerialParcelable {
    private byte[] firmware;
    private int version;

    public byte[] getFirmware() { return firmware; }
    public int getVersion() { return version; }
}
