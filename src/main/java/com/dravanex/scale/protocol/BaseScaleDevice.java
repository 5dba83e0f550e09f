/*
 * Shared base for scale device protocols: it keeps the scale, the user and an event listener,
 * builds BleScaleData and ScaleMeasuredBean objects from raw readings, and reports connection
 * state changes. Subclasses must supply writeToCharacteristic from BleWriteCallback, and they call
 * these helpers while parsing data. createScaleData reads the MAC and method from scale, so scale
 * must be set before it runs. updateState notifies the listener only when the state actually
 * changes.
 */
package com.dravanex.scale.protocol;

import android.os.Handler;
import android.os.Looper;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.Date;

public abstract class BaseScaleDevice implements BleWriteCallback {
    protected BleScale scale;
    protected BleUser user;
    protected ScaleEventListener listener;
    /**
     * Bound to the main looper, so anything posted through this handler runs on the Android main
     * thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 1, and updateState ignores repeated values, so a first updateState(1) sends no
     * event.
     */
    protected int state = 1;
    protected int pendingState;
    protected int pendingResult;

    public BaseScaleDevice(BleScale scale, BleUser user, ScaleEventListener listener) {
        this.scale = scale;
        this.user = user;
        this.listener = listener;
    }

    /**
     * 创建测量数据封装类
     *
     * @param scaleData 测量数据
     * @param user      用户数据
     * @return 测量数据封装类
     */
    protected ScaleMeasuredBean createMeasuredBean(BleScaleData scaleData, BleUser user) {
        // Uses the user parameter, which shadows the user field, so the caller chooses whose
        // profile is attached to the reading.
        ScaleMeasuredBean bean = new ScaleMeasuredBean();
        bean.setScaleData(scaleData);
        bean.setUser(user);
        return bean;
    }

    /**
     * 创建一个记录测量数据的对象
     *
     * @param weight       体重值
     * @param date         测量时间
     * @param r50K         50k阻抗值
     * @param r500K        500k阻抗值
     * @return 测量数据
     */
    protected BleScaleData createScaleData(double weight, Date date, int r50K, int r500K, boolean hasMeasured) {
        // Fills in only the weight, time, measured flag, the two resistances, MAC and method; all
        // other fields of BleScaleData keep whatever its constructor sets.
        BleScaleData scaleData = new BleScaleData();
        scaleData.setHasMeasured(hasMeasured);
        scaleData.setWeight(weight);
        scaleData.setMeasureTime(date);
        scaleData.setResistance50(r50K);
        scaleData.setResistance500(r500K);
        // The true-resistance pair starts out equal to the raw pair, both holding r50K and r500K
        // as passed.
        scaleData.setTrueResistance50(r50K);
        scaleData.setTrueResistance500(r500K);
        // Dereferences scale, so a null scale throws here.
        scaleData.setMac(scale.getMac());
        scaleData.setMethod(scale.getMethod());
        return scaleData;
    }

    /**
     * Joins the ten 20 and 100 resistance readings into one comma-separated string, each group in
     * the order LH, RH, LF, RF, T. The result has nine commas and no trailing comma, for example
     * 1,2,3,4,5,6,7,8,9,10, and is stored as originResistances.
     */
    public void buildOriginResistances(BleScaleData scaleData) {
        StringBuilder sb = new StringBuilder()
                .append(scaleData.getResistanceLH20()).append(",").append(scaleData.getResistanceRH20()).append(",")
                .append(scaleData.getResistanceLF20()).append(",").append(scaleData.getResistanceRF20()).append(",")
                .append(scaleData.getResistanceT20()).append(",")
                .append(scaleData.getResistanceLH100()).append(",").append(scaleData.getResistanceRH100()).append(",")
                .append(scaleData.getResistanceLF100()).append(",").append(scaleData.getResistanceRF100()).append(",")
                .append(scaleData.getResistanceT100());
        scaleData.setOriginResistances(sb.toString());
    }

    /**
     * 更新体脂秤连接状态（如果发生了变化，通知给监听器）
     *
     * @param state 连接状态
     */
    protected void updateState(int state) {
        // Equal values return early, so a repeated report changes neither the field nor the
        // listener.
        if (this.state == state) {
            return;
        }
        this.state = state;
        // With a null listener the new state is still recorded; only the notification is skipped.
        if (null != listener) {
            listener.onStateChanged(state);
        }
    }

    /**
     * 标准化阻抗值，返回一个低于或等于250的值（大于250时反复除以10）
     *
     * @param impedance 阻抗值
     * @return 低于或等于250的值
     */
    protected double normalizeValue(int impedance, double division) {
        // Divides first, then shrinks by tens until the value is at most 250. For example,
        // impedance 52000 with division 10 gives 5200, then 520, then 52.0. A value of exactly 250
        // stays as it is, and zero or negative results skip the loop.
        double value = ((double) impedance) / division;
        while (value > 250) {
            value = value / 10.00;
        }
        return value;
    }


    /**
     * Replacing scale changes the MAC and method that later createScaleData calls stamp on
     * readings.
     */
    public void setScale(BleScale scale) {
        this.scale = scale;
    }

    public void setUser(BleUser user) {
        this.user = user;
    }

}
