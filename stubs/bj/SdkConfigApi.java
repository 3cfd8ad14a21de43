/*
 * Stand-in for PhonePe's SDK config service, which cannot be had here: a fresh config is valid
 * for one day.
 */
package bj;

public final class SdkConfigApi {
    public static final long VALIDITY_MS = 24L * 60 * 60 * 1000;

    /** Fetches a fresh config; answers how long it is valid, in ms. */
    public long fetchConfig() {
        return VALIDITY_MS;
    }
}
