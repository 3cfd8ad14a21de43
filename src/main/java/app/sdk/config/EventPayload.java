/*
 * Declares an event payload that takes a bare string message and integer values stored under
 * string keys.
 */
package app.sdk.config;

public interface EventPayload {

  void putString(String message);

  void putInt(String key, int value);
}
