/* Stand-in for the Samsung Health data SDK: a plain in-process service written from its callers in this app. */
package com.samsung.android.sdk.healthdata;

import android.app.Activity;

/** Why a connection failed; the stand-in has no resolution to offer. */
public class HealthConnectionErrorResult {
    public static final int CONNECTION_FAILURE = 1;
    private final int errorCode;

    public HealthConnectionErrorResult(int errorCode) { this.errorCode = errorCode; }
    public int getErrorCode() { return errorCode; }
    public boolean hasResolution() { return false; }
    public void resolve(Activity activity) { }
}
