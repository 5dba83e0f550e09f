/*
 * Callback that receives MeasureSettings values through its single method, onScaleData.
 */
package com.dravanex.scale.callback;

import com.dravanex.scale.model.MeasureSettings;

public interface ScaleDataCallback {
    void onScaleData(MeasureSettings data);
}
