package com.dravanex.scale.model;

import com.dravanex.qnble.utils.SerialParcelable;
import com.dravanex.scale.callback.MeasuredBeanProcessor;
import com.dravanex.scale.callback.MeasuredBeanProcessorHolder;

/**
 * A measurement and the user it belongs to, as the SDK hands it to the app.
 */
public class ScaleMeasuredBean extends SerialParcelable {
    private BleScaleData scaleData;
    private BleUser user;
    private int dataType;
    private int displayUnit;

    public BleScaleData getScaleData() { return scaleData; }
    public void setScaleData(BleScaleData scaleData) { this.scaleData = scaleData; }
    public BleUser getUser() { return user; }
    public void setUser(BleUser user) { this.user = user; }
    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public void setDisplayUnit(int displayUnit) { this.displayUnit = displayUnit; }

    /**
     * The result for the app: a copy of the data, passed through the app's MeasuredBeanProcessor,
     * with the body composition worked out with the user's method unless the scale sent it.
     * Null without data or user.
     */
    public ScaleMeasuredBean toResultBean() {
        if (scaleData == null || user == null) {
            return null;
        }
        ScaleMeasuredBean result = (ScaleMeasuredBean) clone();
        result.scaleData = scaleData.clone();
        MeasuredBeanProcessor processor = MeasuredBeanProcessorHolder.getInstance().getProcessor();
        if (processor != null) {
            result = processor.process(result);
        }
        if (result.scaleData.getBodyfat() == 0) {
            result.scaleData.init(user.getMethod(), user);
        }
        return result;
    }

    @Override
    public String toString() {
        return "ScaleMeasuredBean{" + scaleData + ", " + user + ", dataType=" + dataType + "}";
    }
}
