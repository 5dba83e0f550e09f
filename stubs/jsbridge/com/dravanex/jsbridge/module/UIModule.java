/* Stand-in for the vendor jsbridge wrapper (com.dravanex.jsbridge) over the jsbridge library: written from its callers in this app. */
package com.dravanex.jsbridge.module;

import com.apkfuns.jsbridge.module.JBArray;
import com.apkfuns.jsbridge.module.JBCallback;
import com.apkfuns.jsbridge.module.JBMap;
import com.apkfuns.jsbridge.module.JSBridgeMethod;
import com.apkfuns.jsbridge.module.JsStaticModule;
import com.dravanex.jsbridge.ProgressCallback;
import com.dravanex.jsbridge.listener.UIModuleListener;
import com.dravanex.jsbridge.model.MenuBean;

import org.json.JSONArray;

/** Page calls that change the hosting screen, handed to its UIModuleListener. */
public class UIModule extends JsStaticModule {
    private final UIModuleListener listener;

    public UIModule(UIModuleListener listener) { this.listener = listener; }

    @JSBridgeMethod
    public void setNavigationTitle(JBMap obj, JBCallback success, JBCallback fail) {
        String color = obj.getString("color");
        listener.setNavigationTitle(obj.getString("title"), color == null ? "" : color);
        responseOK(success);
    }

    @JSBridgeMethod
    public void setNavigationBarImmersion(JBMap obj, JBCallback success, JBCallback fail) { listener.setNavigationBarImmersion(obj.getInt("immersion")); responseOK(success); }

    @JSBridgeMethod
    public void setStatusBarDarkFont(JBMap obj, JBCallback success, JBCallback fail) { listener.setStatusBarDarkFont(obj.getInt("dark") == 1); responseOK(success); }

    @JSBridgeMethod
    public void setTabStatus(JBMap obj, JBCallback success, JBCallback fail) { listener.setTabStatus(obj.getInt("status")); responseOK(success); }

    @JSBridgeMethod
    public void setLeftMenu(JBMap obj, JBCallback success, JBCallback fail) { listener.setLeftMenu(menu(obj)); responseOK(success); }

    @JSBridgeMethod
    public void setRightMenu(JBMap obj, JBCallback success, JBCallback fail) { listener.setRightMenu(menu(obj)); responseOK(success); }

    private MenuBean menu(JBMap obj) {
        String icon = obj.getString("icon");
        return new MenuBean(obj.getString("title"), icon, icon == null ? 0 : listener.resolveIcon(icon), obj.getCallback("onClick"));
    }

    @JSBridgeMethod
    public void previewImage(JBMap obj, JBCallback success, JBCallback fail) {
        Object urls = obj.get("urls");
        listener.onPreviewImage(new JBArray(urls instanceof JSONArray ? (JSONArray) urls : null), obj.getInt("index"));
        responseOK(success);
    }

    @JSBridgeMethod
    public void pickImage(JBMap obj, JBCallback success, JBCallback fail) { listener.onPickImage(this, obj.getString("type"), success, fail); }

    @JSBridgeMethod
    public void showLoading(JBMap obj, JBCallback success, JBCallback fail) {
        if (listener instanceof ProgressCallback) ((ProgressCallback) listener).onShowLoading();
        responseOK(success);
    }

    @JSBridgeMethod
    public void hideLoading(JBMap obj, JBCallback success, JBCallback fail) {
        if (listener instanceof ProgressCallback) ((ProgressCallback) listener).onHideLoading();
        responseOK(success);
    }
}
