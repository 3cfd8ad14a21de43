/*
 * Stand-in for PhonePe's intent SDK (not served by any registry): an analytics event and its values.
 */
package bj;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EventPayloadBuilder {
    public final String name;
    public final Map<String, Object> values = new LinkedHashMap<>();

    public EventPayloadBuilder(String name) {
        this.name = name;
    }

    public EventPayloadBuilder put(String key, Object value) {
        values.put(key, value);
        return this;
    }
}
