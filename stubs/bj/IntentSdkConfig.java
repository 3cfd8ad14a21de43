/*
 * Stand-in for PhonePe's intent SDK (not served by any registry): its configuration, kept in the
 * app's shared preferences.
 */
package bj;

import android.content.Context;
import android.content.SharedPreferences;

public final class IntentSdkConfig {
    public final Storage storage;

    public IntentSdkConfig(Context context) {
        storage = new Storage(context);
    }

    public static final class Storage {
        private final Context context;

        Storage(Context context) {
            this.context = context;
        }

        public SharedPreferences getPreferences() {
            return context.getSharedPreferences("intent_sdk_config", Context.MODE_PRIVATE);
        }
    }
}
