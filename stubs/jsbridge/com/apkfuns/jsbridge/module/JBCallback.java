/* Stand-in for the jsbridge library (com.apkfuns.jsbridge): written from its callers in this app. */
package com.apkfuns.jsbridge.module;

/** A function of the page, called back with the given arguments. */
public interface JBCallback {
    void apply(Object... args);
}
