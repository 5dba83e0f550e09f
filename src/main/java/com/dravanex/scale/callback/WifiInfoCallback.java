/*
 * Callback that handles received WSPWiFIInfo and reports a boolean result from handleWifiInfo.
 */
package com.dravanex.scale.callback;

import com.dravanex.scale.model.WSPWiFIInfo;

public interface WifiInfoCallback {
    /**
     * 处理收到的wifi信息
     *
     * @param wifiInfo wifi信息
     */
    boolean handleWifiInfo(WSPWiFIInfo wifiInfo);
}
