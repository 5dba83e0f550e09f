/* Stand-in for the Samsung Health data SDK: a plain in-process service written from its callers in this app. */
package com.samsung.android.sdk.healthdata;

import android.content.Context;

public class HealthDataService {
    private static boolean initialized;

    public void initialize(Context context) { initialized = context != null; }

    public static boolean isInitialized() { return initialized; }
}
