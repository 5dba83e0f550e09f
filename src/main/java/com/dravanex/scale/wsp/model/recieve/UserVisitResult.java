package com.dravanex.scale.wsp.model.recieve;

import com.dravanex.qnble.utils.SerialParcelable;

/**
 * Answer of a WSP scale to opening a user slot: 1 success, 4 wrong index, 5 wrong consent code.
 */
public class UserVisitResult extends SerialParcelable {
    private int index;
    private int result;

    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
}
