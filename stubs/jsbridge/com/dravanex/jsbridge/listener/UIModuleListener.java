/* Stand-in for the vendor jsbridge wrapper (com.dravanex.jsbridge) over the jsbridge library: written from its callers in this app. */
package com.dravanex.jsbridge.listener;

import com.apkfuns.jsbridge.module.JBArray;
import com.apkfuns.jsbridge.module.JBCallback;
import com.dravanex.jsbridge.model.MenuBean;
import com.dravanex.jsbridge.module.UIModule;

/** The screen that UIModule's calls act on. */
public interface UIModuleListener {
    void setNavigationTitle(String title, String color);
    void setNavigationBarImmersion(int immersion);
    void setStatusBarDarkFont(boolean dark);
    void setTabStatus(int status);
    void setLeftMenu(MenuBean bean);
    void setRightMenu(MenuBean bean);
    void onPreviewImage(JBArray images, int index);
    void onPickImage(UIModule module, String type, JBCallback callback, JBCallback errorCallback);
    int resolveIcon(String name);
}
