package com.dravanex.scale.wsp.model.recieve;

import com.dravanex.qnble.utils.SerialParcelable;

/**
 * Answer of a WSP scale to registering a user: success and the slot index it got.
 */
public class UserRegisterResult extends SerialParcelable {
    private boolean success;
    private int index;
    private String userId;

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
}
