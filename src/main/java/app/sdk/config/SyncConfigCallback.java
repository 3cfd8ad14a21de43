/*
 * Records how long a freshly synced SDK config stays valid and reports the outcome of the sync as
 * a tracked event. The success path stores the expiry and sends a success event. The failure path
 * logs the exception and sends a failure event.
 */
package app.sdk.config;

import bj.IntentSdkConfig;
import ci.EventTracker;
import ci.SdkLogger;
import tg.ObjectFactory;

/** Stores the validity of a synced config and reports how the sync ended. */
public final class SyncConfigCallback {
    private final ObjectFactory objectFactory;
    private final IntentSdkConfig intentSdkConfig;

    public SyncConfigCallback(ObjectFactory objectFactory, IntentSdkConfig intentSdkConfig) {
        this.objectFactory = objectFactory;
        this.intentSdkConfig = intentSdkConfig;
    }

    /** The config is valid from now for validForMs. */
    public void onConfigSynced(long validForMs) {
        // The expiry is the current wall-clock time plus validForMs: now 1,000,000 with validForMs
        // 60,000 stores 1,060,000. apply() writes in the background.
        intentSdkConfig.storage.getPreferences().edit()
                .putLong("sdk_config_valid_till_ms", System.currentTimeMillis() + validForMs)
                .putLong("sdk_config_valid_for_ms", validForMs)
                .apply();
        send("SDK_SYNC_CONFIG_SUCCESS");
    }

    public void onSyncFailed(Exception e) {
        SdkLogger.error("checkAvailability", "syncSDKConfig failed", e);
        send("SDK_SYNC_CONFIG_FAILED");
    }

    private void send(String event) {
        // The tracker is looked up from the object factory on each send rather than held in a
        // field.
        EventTracker eventTracker = objectFactory.get(EventTracker.class);
        eventTracker.send(eventTracker.createEvent(event));
    }
}
