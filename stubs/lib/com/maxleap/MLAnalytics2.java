// Stand-in for the outside analytics service (com.maxleap.MLAnalytics2), which is not rebuilt.
// Written for this project: each event is written to the log and kept in memory so tests can
// read back what reached the service.
package com.maxleap;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MLAnalytics2 {
    private static final String TAG = "MLAnalytics2";
    private static final List<Event> EVENTS = new ArrayList<>();

    private MLAnalytics2() {
    }

    /** Logs one event with its properties and records it (a copy of the map at this moment). */
    public static void logEvent(String name, Map<String, Object> properties) {
        Map<String, Object> copy = properties == null
                ? new LinkedHashMap<String, Object>()
                : new LinkedHashMap<String, Object>(properties);
        Log.i(TAG, "logEvent " + name + " " + copy);
        synchronized (EVENTS) {
            EVENTS.add(new Event(name, Collections.unmodifiableMap(copy)));
        }
    }

    /** The events logged so far, oldest first (a snapshot). */
    public static List<Event> getLoggedEvents() {
        synchronized (EVENTS) {
            return Collections.unmodifiableList(new ArrayList<>(EVENTS));
        }
    }

    /** Forgets every event logged so far. */
    public static void clearLoggedEvents() {
        synchronized (EVENTS) {
            EVENTS.clear();
        }
    }

    /** One logged event: its name and its properties. */
    public static final class Event {
        private final String name;
        private final Map<String, Object> properties;

        Event(String name, Map<String, Object> properties) {
            this.name = name;
            this.properties = properties;
        }

        public String getName() {
            return name;
        }

        public Map<String, Object> getProperties() {
            return properties;
        }

        @Override
        public String toString() {
            return name + " " + properties;
        }
    }
}
