package com.dravanex.tape.model;

import com.dravanex.qnble.utils.SerialParcelable;

/**
 * One reading of the girth tape: the length, its unit (0 cm, 1 inch) and whether the tape's
 * button confirmed it (save).
 */
public class TapeMeasureResult extends SerialParcelable {
    private double value;
    private int unit;
    private boolean save;

    public double getValue() { return value; }
    public void setValue(double value) { this.value = value; }
    public int getUnit() { return unit; }
    public void setUnit(int unit) { this.unit = unit; }
    public boolean isSave() { return save; }
    public void setSave(boolean save) { this.save = save; }
}
