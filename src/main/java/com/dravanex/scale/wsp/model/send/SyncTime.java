package com.dravanex.scale.wsp.model.send;

import com.dravanex.qnble.utils.SerialParcelable;

import java.util.Date;

/**
 * The time to set on a WSP scale.
 */
public class SyncTime extends SerialParcelable {
    private Date time;

    public Date getTime() { return time; }
}
