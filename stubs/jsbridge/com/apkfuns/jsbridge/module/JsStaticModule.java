/* Stand-in for the jsbridge library (com.apkfuns.jsbridge): written from its callers in this app. */
package com.apkfuns.jsbridge.module;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** A module that answers with {"code": 0, "data": ...} on success and {"code": error} on failure. */
public abstract class JsStaticModule extends JsModule {
    public void responseOK(JBCallback callback) { responseOK(callback, null); }

    public void responseOK(JBCallback callback, Object data) { respond(callback, 0, data); }

    public void responseError(JBCallback callback, int code) { respond(callback, code, null); }

    private static void respond(JBCallback callback, int code, Object data) {
        if (callback == null) return;
        try {
            JSONObject result = new JSONObject().put("code", code);
            if (data != null) result.put("data", data instanceof JSONObject || data instanceof Number || data instanceof Boolean
                    || data instanceof String ? data : new JSONTokener(data.toString()).nextValue());
            callback.apply(result);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
