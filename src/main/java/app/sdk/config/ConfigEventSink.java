/*
 * Declares a receiver for named events that carry a raw parameter map and an EventPayload, with a
 * variant that also takes a unique key.
 */
package app.sdk.config;

import java.util.Map;

public interface ConfigEventSink {
  void sendEvent(String event, Map params, EventPayload detailPayload);

  void sendEventWithKey(
      String eventName, Map params, String uniqueKey, EventPayload payload);
}
