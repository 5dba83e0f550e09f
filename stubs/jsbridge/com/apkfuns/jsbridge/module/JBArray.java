/* Stand-in for the jsbridge library (com.apkfuns.jsbridge): written from its callers in this app. */
package com.apkfuns.jsbridge.module;

import org.json.JSONArray;

public class JBArray {
    private final JSONArray array;

    public JBArray(JSONArray array) { this.array = array == null ? new JSONArray() : array; }
    public int size() { return array.length(); }
    public Object get(int index) { return array.opt(index); }
    public String getString(int index) { return array.optString(index); }
}
