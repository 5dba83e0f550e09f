/* Stand-in for firebase-analytics: a plain in-process event log written from its callers in this app. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Keeps every logged event (name and parameters) in order; getLoggedEvents reads them back. */
public final class FirebaseAnalytics {
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) { this.name = name; this.params = params; }
    }

    private static FirebaseAnalytics instance;
    private final List<Event> events = new ArrayList<>();

    private FirebaseAnalytics() { }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (events) { events.add(new Event(name, params == null ? new Bundle() : new Bundle(params))); }
    }

    public List<Event> getLoggedEvents() {
        synchronized (events) { return new ArrayList<>(events); }
    }
}
