package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Analytics. Every served firebase-analytics release is built on AndroidX,
 * which this support-library app can't take, and the analytics service can't be reached here. It
 * keeps the collection switch, and keeps events and user properties only while collection is on,
 * so a run can see what the app reports. One instance per application, as one per process on a
 * device.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final Context application;
    private boolean collectionEnabled = true;
    private final List<String> events = new ArrayList<>();
    private final Map<String, String> userProperties = new HashMap<>();

    private FirebaseAnalytics(Context application) {
        this.application = application;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new FirebaseAnalytics(application);
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public boolean isAnalyticsCollectionEnabled() {
        return collectionEnabled;
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            events.add(name);
        }
    }

    /** Names of the events logged while collection was on, oldest first. */
    public List<String> getLoggedEvents() {
        return events;
    }

    public void setUserProperty(String name, String value) {
        if (collectionEnabled) {
            userProperties.put(name, value);
        }
    }

    public String getUserProperty(String name) {
        return userProperties.get(name);
    }

    /** Parameter names, with the values the real library uses. */
    public static class Param {
        public static final String LEVEL_NAME = "level_name";
        public static final String VALUE = "value";
        public static final String ITEM_NAME = "item_name";
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
    }

    /** Event names, with the values the real library uses. */
    public static class Event {
        public static final String LEVEL_START = "level_start";
        public static final String LEVEL_END = "level_end";
        public static final String EARN_VIRTUAL_CURRENCY = "earn_virtual_currency";
    }
}
