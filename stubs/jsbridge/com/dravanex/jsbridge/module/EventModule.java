/* Stand-in for the vendor jsbridge wrapper (com.dravanex.jsbridge) over the jsbridge library: written from its callers in this app. */
package com.dravanex.jsbridge.module;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.apkfuns.jsbridge.module.JBCallback;
import com.apkfuns.jsbridge.module.JBMap;
import com.apkfuns.jsbridge.module.JSBridgeMethod;
import com.apkfuns.jsbridge.module.JsStaticModule;

/** Lets a page send an app event: a local broadcast with the given action and its data as extra "data". */
public class EventModule extends JsStaticModule {
    private final Context context;

    public EventModule(Context context) { this.context = context; }

    @JSBridgeMethod
    public void sendEvent(JBMap obj, JBCallback success, JBCallback fail) {
        String name = obj.getString("name");
        if (TextUtils.isEmpty(name)) { responseError(success, 1003); return; }
        Object data = obj.get("data");
        Intent intent = new Intent(name);
        if (data != null) intent.putExtra("data", data.toString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        responseOK(success);
    }
}
