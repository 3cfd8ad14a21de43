/*
 * Stand-in for PhonePe's intent SDK (not served by any registry): its analytics tracker. The
 * events it would send to PhonePe are logged and kept in sentEvents.
 */
package ci;

import java.util.ArrayList;
import java.util.List;

import bj.EventPayloadBuilder;

public final class EventTracker {
    public final List<EventPayloadBuilder> sentEvents = new ArrayList<>();

    public EventPayloadBuilder createEvent(String name) {
        return new EventPayloadBuilder(name);
    }

    public void send(EventPayloadBuilder event) {
        SdkLogger.debug("EventTracker", event.name + " " + event.values);
        sentEvents.add(event);
    }
}
