/*
 * Singleton store for two Wi-Fi callbacks, a config handler and an info handler, which callers
 * register through the setters and later fetch. Each getter returns null until its setter has run,
 * and setting again replaces the earlier callback.
 */
package com.dravanex.scale.callback;

/**
 * wifi配置回调
 */
public class CallbackHub {
    private WifiConfigCallback configCallback;

    private WifiInfoCallback wifiInfoCallback;

    private CallbackHub() {

    }

    public static CallbackHub getInstance() {
        return CallbackHubHolder.instance;
    }

    public WifiConfigCallback getConfigCallback() {
        return configCallback;
    }

    public WifiInfoCallback getWifiInfoCallback() {
        return wifiInfoCallback;
    }

    public void setConfigCallback(WifiConfigCallback wifiConfigCallback) {
        configCallback = wifiConfigCallback;
    }

    public void setWifiInfoCallback(WifiInfoCallback wifiInfoCallback) {
        this.wifiInfoCallback = wifiInfoCallback;
    }

    /**
     * Creation is deferred until the first getInstance call and runs once, through JVM class
     * initialization.
     */
    private static class CallbackHubHolder {
        private static CallbackHub instance = new CallbackHub();
    }
}
