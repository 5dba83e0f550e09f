/*
 * Holds a sound entry's name with two flags: whether a check state is shown and whether the entry
 * is checked. The two flags are set independently and neither constrains the other.
 */
package com.torravel.foreign.system.model;

public class MeasureSoundModel {
    private String name;
    private boolean isShowCheck;   //是否显示 选择状态
    private boolean isCheck;    //是否选中


    public MeasureSoundModel() {

    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isShowCheck() {
        return isShowCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowCheck(boolean isShowCheck) {
        this.isShowCheck = isShowCheck;
    }

    @Override
    public String toString() {
        return "MeasureSoundModel{" +
                "name='" + name + '\'' +
                ", isShowCheck=" + isShowCheck +
                ", isCheck=" + isCheck +
                '}';
    }

    /**
     * Sets all three fields at once; the no-argument constructor instead leaves name null and both
     * flags false.
     */
    public MeasureSoundModel(String name, boolean isShowCheck, boolean isCheck) {
        this.name = name;
        this.isShowCheck = isShowCheck;
        this.isCheck = isCheck;
    }
}
