package com.dravanex.scale.wsp.model.recieve;

import com.dravanex.qnble.utils.SerialParcelable;

/**
 * Answer of a WSP scale to deleting one user slot (result 1: deleted).
 */
public class UserDeleteResult extends SerialParcelable {
    private int index;
    private int result;

    public int getIndex() { return index; }
    public int getResult() { return result; }
}
