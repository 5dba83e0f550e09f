/* Stand-in for the Samsung Health data SDK: a plain in-process service written from its callers in this app. */
package com.samsung.android.sdk.healthdata;

import android.os.Build;

public class HealthDeviceManager {
    public HealthDeviceManager(HealthDataStore store) { }

    /** This phone as a source device. */
    public HealthDevice getLocalDevice() { return new HealthDevice("local-" + Build.MANUFACTURER + "-" + Build.MODEL); }
}
