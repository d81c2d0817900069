package stats;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the statistics SDK: the events reported are logged and kept, in order, as the service would receive them. */
public final class StatsTracker {
    /** One received event: app id, log tag, event id and values. */
    public static final class Event {
        public final String appId;
        public final String tag;
        public final String eventId;
        public final Map<String, String> values;

        Event(String appId, String tag, String eventId, Map<String, String> values) {
            this.appId = appId;
            this.tag = tag;
            this.eventId = eventId;
            this.values = values;
        }
    }

    private static final List<Event> RECEIVED = Collections.synchronizedList(new ArrayList<>());

    private StatsTracker() {
    }

    public static void reportEvent(Context context, String appId, String tag, String eventId, Map<String, String> values) {
        Event event = new Event(appId, tag, eventId, values == null ? new HashMap<>() : new HashMap<>(values));
        RECEIVED.add(event);
        Log.d("StatsTracker", eventId + " " + event.values);
    }

    public static List<Event> received() {
        return new ArrayList<>(RECEIVED);
    }
}
