/* Stand-in for RxPermissions (RxJava 1 line): written from its callers in this app. */
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;

import rx.Observable;

/** Answers from the context's real permission state; shows no system prompt. */
public class RxPermissions {
    private static RxPermissions instance;
    private final Context context;

    private RxPermissions(Context context) { this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context; }

    public static synchronized RxPermissions getInstance(Context context) {
        if (instance == null) instance = new RxPermissions(context);
        return instance;
    }

    public boolean isGranted(String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits once, on subscription: true when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(() -> {
            for (String p : permissions) if (!isGranted(p)) return false;
            return true;
        });
    }
}
