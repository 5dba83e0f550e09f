package com.dravanex.scale.callback;

/**
 * Registered through CallbackHub.setConfigCallback; the return value reports whether configuration
 * succeeded.
 */
public interface WifiConfigCallback {
    /**
     * wifi配置
     * @param ssid      wifi的ssid
     * @param password  wifi的密码
     * @return 是否配置成功
     */
    boolean configWifi(String ssid, String password, int interval, int scaleMode);
}
