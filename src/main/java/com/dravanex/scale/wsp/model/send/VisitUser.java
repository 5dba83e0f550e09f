package com.dravanex.scale.wsp.model.send;

import com.dravanex.qnble.utils.SerialParcelable;

/**
 * A user slot on a WSP scale: its index and the consent code that opens it.
 */
public class VisitUser extends SerialParcelable {
    private int userIndex;
    private int consentCode;

    public int getUserIndex() { return userIndex; }
    public void setUserIndex(int userIndex) { this.userIndex = userIndex; }
    public int getConsentCode() { return consentCode; }
    public void setConsentCode(int consentCode) { this.consentCode = consentCode; }

    @Override
    public String toString() {
        return "VisitUser{index=" + userIndex + "}";
    }
}
