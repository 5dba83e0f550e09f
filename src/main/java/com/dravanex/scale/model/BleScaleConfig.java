package com.dravanex.scale.model;

/**
 * App-side settings the scales are driven with: display unit (1 kg, 2 lb, 8 jin/st), the state
 * flag broadcast scales get back, the measure stage and measure code sent to GATT scales, and the
 * company id the advertisements must carry (hex, blank: any of the defaults).
 */
public class BleScaleConfig {
    private int unit = 1;
    private int stateFlag = 1;
    private int measureStage = 1;
    private int sendCode = 16;
    private String companyId;

    public int getUnit() { return unit; }
    public void setUnit(int unit) { this.unit = unit; }
    public int getWeightUnit() { return unit; }
    public int getStateFlag() { return stateFlag; }
    public int getMeasureStage() { return measureStage; }
    public int getSendCode() { return sendCode; }
    public String getCompanyId() { return companyId; }
}
