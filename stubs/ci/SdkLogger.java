/*
 * Stand-in for PhonePe's intent SDK (not served by any registry): its logger, on android.util.Log.
 */
package ci;

import android.util.Log;

public final class SdkLogger {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }
}
