/*
 * One global switch, on by default, that BleLogger reads before each logcat write.
 */
package com.dravanex.qnble.core;

/**
 * Switches the SDK's logcat output.
 */
public class BleLogConfig {
    private static boolean enabled = true;

    public static boolean isEnabled() { return enabled; }

    public static void setEnabled(boolean isEnabled) { enabled = isEnabled; }
}
