/*
 * Static helpers over the system WifiManager that read the connected SSID, check whether the
 * connected access point is on the 5 GHz band, check whether Wi-Fi is on, and build an intent that
 * opens Wi-Fi settings. Each call looks WifiManager up again from the given Context.
 */
package com.torravel.foreign.wifi;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

public class WifiUtils {
    /**
     * 获取系统的WifiManager实例
     */
    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 获得当前连接的WiFi名称，要保证手机是连接一个wifi，否则无法获取
     */
    public static String getSsid(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        if (wifiManager != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            // Strips the double quotes the platform puts around the SSID. An empty string is
            // returned when the manager is null or Wi-Fi is not fully enabled.
            return wifiManager.getConnectionInfo().getSSID().toString().replaceAll("\"", "");
        }
        return "";
    }

    /**
     * 判断wifi是否是5G的wifi
     */
    public static boolean isFiveGhzNetwork(Context context,String ssid) {
        // The ssid argument should be unquoted, like getSsid's output, because scan results hold
        // SSIDs without quotes.
        WifiManager wifiManager = getWifiManager(context);
        String connectedBssid = wifiManager.getConnectionInfo().getBSSID();
        Log.e("WFX", "mBSSID is " + connectedBssid);
        List<ScanResult> scanResults = wifiManager.getScanResults();
        for (int i = 0; i < scanResults.size(); i++) {
            ScanResult scanResult = scanResults.get(i);
            // A scan result counts only when both its SSID and its BSSID match the connected
            // access point; if nothing matches, the method returns false.
            if (scanResult.SSID.equals(ssid) && scanResult.BSSID.equals(connectedBssid)) {
                int frequency = scanResult.frequency;
                Log.e("WFX", "BSSID is " + scanResult.BSSID +
                        "\nSSID is " + scanResult.SSID + "\nfreqyency is " + String.valueOf(frequency));
                // 4900 to 5900 MHz counts as 5 GHz: 5180 returns true and 2437 does not.
                if (frequency >= 4900 && frequency <= 5900) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断wifi是否打开
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        if (wifiManager != null) {
            int wifiState = wifiManager.getWifiState();
            // The ENABLING, DISABLING and UNKNOWN states also fall through to false, so only a
            // fully enabled radio counts.
            if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                return false;
            } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                return true;
            }
        }
        return false;
    }

    // Opens the system Wi-Fi settings.
    public static Intent createSettingsIntent() {
        // The caller must start this intent itself.
        return new Intent(Settings.ACTION_WIFI_SETTINGS);
    }
}
