/* Stand-in for firebase-crashlytics: a plain in-process reporter written from its callers in this app. */
package com.google.firebase.crashlytics;

/** Keeps the collection switch and the user id it is given. */
public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private volatile boolean collectionEnabled;
    private volatile String userId;

    private FirebaseCrashlytics() { }

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }
    public void setCrashlyticsCollectionEnabled(boolean enabled) { collectionEnabled = enabled; }
    public boolean isCrashlyticsCollectionEnabled() { return collectionEnabled; }
    public void setUserId(String id) { userId = id; }
    public String getUserId() { return userId; }
}
