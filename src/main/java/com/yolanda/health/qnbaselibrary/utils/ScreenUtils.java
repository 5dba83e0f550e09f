package com.yolanda.health.qnbaselibrary.utils;

import android.content.res.Resources;

public class ScreenUtils {

    // Height in px of the system status bar (0 if the system does not define it).
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }
}
