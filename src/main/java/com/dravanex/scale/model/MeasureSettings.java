/*
 * A mostly write-only record: callers fill it through setters, and of its fields only state and
 * unit (through getDisplayUnit) can be read back from this class.
 */
package com.dravanex.scale.model;

/**
 * Measuring state of a scale as handed to ScaleDataCallback.
 */
public class MeasureSettings {
    private String mac;
    private int scaleType;
    private int scaleCategory;
    /**
     * Read back through getState; the pending state and pending result are kept in separate
     * fields.
     */
    private int state;
    private int pendingState;
    private int pendingResult;
    private int statusFlag;
    private int measureStage;
    private int unit;
    private int weightUnit;

    public void setMac(String mac) { this.mac = mac; }
    public void setScaleType(int scaleType) { this.scaleType = scaleType; }
    public void setScaleCategory(int scaleCategory) { this.scaleCategory = scaleCategory; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public void setPendingState(int pendingState) { this.pendingState = pendingState; }
    public void setPendingResult(int pendingResult) { this.pendingResult = pendingResult; }
    public void setStatusFlag(int statusFlag) { this.statusFlag = statusFlag; }
    public void setMeasureStage(int measureStage) { this.measureStage = measureStage; }
    public void setUnit(int unit) { this.unit = unit; }
    /**
     * Stored apart from unit; getDisplayUnit does not read it, so only setUnit changes the
     * displayed unit.
     */
    public void setWeightUnit(int weightUnit) { this.weightUnit = weightUnit; }
    /** Unit the scale shows, 0 while not known. */
    public int getDisplayUnit() { return unit; }
}
