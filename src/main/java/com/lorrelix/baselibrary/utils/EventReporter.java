/*
 * Collects an event name and its parameters through chained calls, then report() sends a copy of
 * them. Parameters keep their insertion order, and putting an existing key again replaces its
 * value in place.
 */
package com.lorrelix.baselibrary.utils;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import thirdparty.AnalyticsSdk;

/**
 * Builds one analytics event (a name and its parameters) and hands it to the analytics SDK.
 * The call forms the code uses are aliases of one another.
 */
public class EventReporter {

    private final Context context;
    private String event;
    /**
     * Not cleared after report(), so reusing one reporter sends the earlier parameters again.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public EventReporter(Context context) {
        this.context = context;
    }

    public EventReporter event(String event) {
        this.event = event;
        return this;
    }

    public EventReporter setEvent(String event) {
        return event(event);
    }

    public EventReporter put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public EventReporter param(String key, String value) {
        return put(key, value);
    }

    public EventReporter addParam(String key, String value) {
        return put(key, value);
    }

    public EventReporter addArgument(String key, String value) {
        return put(key, value);
    }

    public EventReporter args(Map<String, String> args) {
        if (args != null) {
            params.putAll(args);
        }
        return this;
    }

    public void report() {
        // Without an event name nothing is sent, and no error is raised.
        if (event != null) {
            // A copy is passed, so later puts on this reporter do not change what was already
            // sent.
            AnalyticsSdk.logEvent(context, event, new LinkedHashMap<>(params));
        }
    }

    public void send() {
        report();
    }

    /** Puts one parameter and sends at once. */
    public void putOnce(String key, String value) {
        // Adds to any parameters already put, not only this one, before sending.
        put(key, value);
        report();
    }
}
