package com.dravanex.scale.model;

import com.dravanex.qnble.utils.SerialParcelable;

/**
 * Which indicators a bow-version scale shows, one bit each.
 */
public class IndicateConfig extends SerialParcelable {
    private int flags;

    public int getFlags() { return flags; }
}
