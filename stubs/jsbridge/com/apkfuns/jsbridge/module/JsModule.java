/* Stand-in for the jsbridge library (com.apkfuns.jsbridge): written from its callers in this app. */
package com.apkfuns.jsbridge.module;

import android.content.Context;

/** A group of @JSBridgeMethod methods that pages call under the module's name. */
public abstract class JsModule {
    protected Context mContext;

    public Context getContext() { return mContext; }
    public void setContext(Context context) { mContext = context; }

    /** The class name without "Module", first letter (or an all-capitals name) in lower case: "navigate", "ui". */
    public String getModuleName() {
        String n = getClass().getSimpleName().replaceAll("Module$", "");
        return n.equals(n.toUpperCase()) ? n.toLowerCase() : Character.toLowerCase(n.charAt(0)) + n.substring(1);
    }
}
