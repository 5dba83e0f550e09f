/* Stand-in for the jsbridge library (com.apkfuns.jsbridge): written from its callers in this app. */
package com.apkfuns.jsbridge.module;

import org.json.JSONObject;

/** The arguments object of a call. Nested objects come as JSONObject; page functions as JBCallback. */
public class JBMap {
    /** Turns the id of a page function into a callback. */
    public interface Callbacks { JBCallback get(String id); }

    public static final String CALLBACK_KEY = "__jbcb";
    private final JSONObject json;
    private final Callbacks callbacks;

    public JBMap(JSONObject json, Callbacks callbacks) { this.json = json == null ? new JSONObject() : json; this.callbacks = callbacks; }
    public String getString(String key) { return json.isNull(key) ? null : json.optString(key); }
    public int getInt(String key) { return json.optInt(key); }
    public Object get(String key) { return json.isNull(key) ? null : json.opt(key); }

    public JBCallback getCallback(String key) {
        JSONObject f = json.optJSONObject(key);
        return f == null || callbacks == null || !f.has(CALLBACK_KEY) ? null : callbacks.get(f.optString(CALLBACK_KEY));
    }

    @Override public String toString() { return json.toString(); }
}
