package thirdparty;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics SDK (its service cannot be had here): it keeps every event it is
 * given, in order, instead of sending it.
 */
public class AnalyticsSdk {

    /** One logged event. */
    public static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }
    }

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static void logEvent(Context context, String name, Map<String, String> params) {
        events.add(new Event(name, params));
    }
}
