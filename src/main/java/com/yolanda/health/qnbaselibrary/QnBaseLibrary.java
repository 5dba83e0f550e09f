package com.yolanda.health.qnbaselibrary;

import android.app.Application;

/**
 * Entry of the base library: init keeps the application for the library's helpers.
 */
public class QnBaseLibrary {
    private static final QnBaseLibrary INSTANCE = new QnBaseLibrary();
    private Application application;

    public static QnBaseLibrary getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
