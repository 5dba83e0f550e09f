package com.dravanex.scale.wsp.model.recieve;

import com.dravanex.qnble.utils.SerialParcelable;

/**
 * Answer of a WSP scale to deleting a list of user slots.
 */
public class UserDefinedDeleteResult extends SerialParcelable {
    private boolean success;

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
}
