/*
 * A data holder for a scale's Wi-Fi setup. The app sets and reads back the network, password,
 * server URL, firmware URL and key through paired accessors. Type and content have setters only
 * and come out through toString alone.
 */
package com.dravanex.scale.model;

import com.dravanex.qnble.utils.SerialParcelable;

/**
 * Wi-Fi settings sent to a WSP scale (network, password, server and firmware URLs, encryption
 * key) and the Wi-Fi information a scale reports back (type and content).
 */
public class WSPWiFIInfo extends SerialParcelable {
    private String wifiName;
    private String wifiPassword;
    private String serverUrl;
    private String fotaUrl;
    private String encryptKey;
    private int type;
    private String content;

    public String getWifiName() { return wifiName; }
    public void setWifiName(String wifiName) { this.wifiName = wifiName; }
    public String getWifiPassword() { return wifiPassword; }
    public void setWifiPassword(String wifiPassword) { this.wifiPassword = wifiPassword; }
    public String getServerUrl() { return serverUrl; }
    public void setServerUrl(String serverUrl) { this.serverUrl = serverUrl; }
    public String getFotaUrl() { return fotaUrl; }
    public void setFotaUrl(String fotaUrl) { this.fotaUrl = fotaUrl; }
    public String getEncryptKey() { return encryptKey; }
    public void setEncryptKey(String encryptKey) { this.encryptKey = encryptKey; }
    public void setType(int type) { this.type = type; }
    public void setContent(String content) { this.content = content; }

    @Override
    public String toString() {
        // Prints type, content and network name only; the password, both URLs and the key never
        // appear in this text.
        return "WSPWiFIInfo{type=" + type + ", content=" + content + ", wifiName=" + wifiName + "}";
    }
}
