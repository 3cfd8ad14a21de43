package app.sdk.config;

import com.phonepe.intent.sdk.api.PhonePeInitException;

import bj.SdkConfigApi;
import tg.ObjectFactoryHolder;

/** Asks the config service for a fresh SDK config and hands its validity to the callback. */
public final class SyncConfigService {

    public void syncSdkConfig(SyncConfigCallback callback) {
        try {
            long validForMs = ObjectFactoryHolder.getObjectFactory().get(SdkConfigApi.class).fetchConfig();
            callback.onConfigSynced(validForMs);
        } catch (PhonePeInitException | RuntimeException e) {
            callback.onSyncFailed(e);
        }
    }
}
