package app.sdk.config;

import com.phonepe.intent.sdk.api.PhonePeInitException;

import java.util.Date;
import java.util.Map;

import bj.EventPayloadBuilder;
import bj.IntentSdkConfig;
import ci.EventTracker;
import ci.SdkLogger;
import tg.ObjectFactory;
import tg.ObjectFactoryHolder;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Checks whether the stored SDK configuration has expired and starts a config sync when it has.
 */
public final class SdkConfigChecker {

  /**
   * Starts a config sync if the stored SDK configuration is past its validity time, otherwise
   * reports that no refresh is required.
   *
   * @throws PhonePeInitException if the object factory is not available.
   */
  public static void syncConfigIfExpired() throws PhonePeInitException {
    ObjectFactory objectFactory = ObjectFactoryHolder.getObjectFactory();
    IntentSdkConfig intentSDKConfig = objectFactory.get(IntentSdkConfig.class);
    if (System.currentTimeMillis()
        > intentSDKConfig.storage.getPreferences().getLong("sdk_config_valid_till_ms", 0L)) {
      try {
        EventTracker eventTracker = ObjectFactoryHolder.getObjectFactory().get(EventTracker.class);
        eventTracker.send(eventTracker.createEvent("SDK_SYNC_CONFIG_STARTED"));
      } catch (Exception e) {
        SdkLogger.error("EventDebug", "error in send event", e);
      }
      SdkLogger.debug("checkAvailability", "Starting syncSDKConfig call");
      SyncConfigService syncConfigService = objectFactory.get(SyncConfigService.class);
      syncConfigService.syncSdkConfig(new SyncConfigCallback(objectFactory, intentSDKConfig));
    } else {
      SdkLogger.debug("PhonePe", "SDK Config refresh not required");
      long validTill =
          intentSDKConfig.storage.getPreferences().getLong("sdk_config_valid_till_ms", 0L);
      // Last update time is the expiry time minus the validity period.
      long lastUpdateTime =
          intentSDKConfig.storage.getPreferences().getLong("sdk_config_valid_till_ms", 0L)
              - intentSDKConfig.storage.getPreferences().getLong("sdk_config_valid_for_ms", 0L);
      Map<String, Object> additionalInfo =
          MapsKt.mapOf(
              TuplesKt.to("currentTimeStr", new Date(System.currentTimeMillis())),
              TuplesKt.to("expiresAtStr", new Date(validTill)),
              TuplesKt.to("lastUpdateTimeStr", new Date(lastUpdateTime)));
      try {
        EventTracker eventTracker = ObjectFactoryHolder.getObjectFactory().get(EventTracker.class);
        EventPayloadBuilder event = eventTracker.createEvent("SDK_SYNC_CONFIG_NOT_REQUIRED");
        if (additionalInfo != null) {
          for (Map.Entry<String, Object> entry : additionalInfo.entrySet()) {
            event.put(entry.getKey(), entry.getValue());
          }
        }
        eventTracker.send(event);
      } catch (Exception e) {
        SdkLogger.error("EventDebug", "error in send event", e);
      }
    }
  }
}
