/* Stand-in for the Samsung Health data SDK: a plain in-process service written from its callers in this app. */
package com.samsung.android.sdk.healthdata;

import java.util.HashMap;
import java.util.Map;

/** One record: a source device and its values by key. */
public class HealthData {
    private final Map<String, Object> values = new HashMap<>();
    private String sourceDevice;

    public void setSourceDevice(String uuid) { sourceDevice = uuid; }
    public String getSourceDevice() { return sourceDevice; }
    public void putString(String key, String v) { values.put(key, v); }
    public void putLong(String key, long v) { values.put(key, v); }
    public void putInt(String key, int v) { values.put(key, v); }
    public void putBlob(String key, byte[] v) { values.put(key, v); }
    public void putFloat(String key, float v) { values.put(key, v); }
    public void putDouble(String key, double v) { values.put(key, v); }
    public String getString(String key) { return (String) values.get(key); }
    public long getLong(String key) { return values.get(key) == null ? 0 : ((Number) values.get(key)).longValue(); }
    public float getFloat(String key) { return values.get(key) == null ? 0 : ((Number) values.get(key)).floatValue(); }
}
