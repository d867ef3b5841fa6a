/*
 * Keeps the last resumed context and appends events to one shared list under its lock.
 */
package com.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics SDK the app was built against (not served by any registry). It keeps
 * the calls the app makes in memory, so a run can see which pages and events were recorded; it
 * sends nothing anywhere.
 */
public class a {
    /** Events recorded in this process, oldest first, as "event" or "event:label". */
    public static final List<String> events = new ArrayList<String>();
    private static Context resumed;

    /** SDK onResume: the page of this context is shown. */
    public static void a(Context context) {
        resumed = context;
    }

    /** SDK onPause: the page of this context is left. */
    public static void b(Context context) {
        if (resumed == context) {
            resumed = null;
        }
    }

    /** SDK onEvent: records one event, with an optional label. */
    public static void a(Context context, String event, String label) {
        synchronized (events) {
            events.add(label == null || label.length() == 0 ? event : event + ":" + label);
        }
    }
}
