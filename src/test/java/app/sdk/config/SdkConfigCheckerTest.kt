/*
 * Tests SdkConfigChecker.syncConfigIfExpired against the config validity stored in the intent
 * SDK's preferences. Each test seeds a valid-till time and a validity length, runs the check, then
 * reads the events EventTracker recorded and the preferences afterwards. An expired config must be
 * synced and given a new validity. A valid one must be left unchanged and reported with its times.
 * Without an object factory the check must throw the intent SDK's init exception.
 */
package app.sdk.config

import bj.IntentSdkConfig
import bj.SdkConfigApi
import ci.EventTracker
import com.phonepe.intent.sdk.api.PhonePeInitException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tg.ObjectFactoryHolder
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SdkConfigCheckerTest {
    /**
     * The holder must be initialised before the factory is fetched; commit() writes synchronously,
     * so the checker reads the seeded values.
     */
    private fun init(validTill: Long, validFor: Long): Pair<IntentSdkConfig, EventTracker> {
        ObjectFactoryHolder.init(RuntimeEnvironment.getApplication())
        val factory = ObjectFactoryHolder.getObjectFactory()
        val config = factory.get(IntentSdkConfig::class.java)
        config.storage.preferences.edit().putLong("sdk_config_valid_till_ms", validTill).putLong("sdk_config_valid_for_ms", validFor).commit()
        return config to factory.get(EventTracker::class.java)
    }

    @Test
    fun anExpiredConfigIsSyncedAndItsNewValidityStored() {
        // A valid-till one second in the past makes the config expired.
        val (config, tracker) = init(System.currentTimeMillis() - 1000, 60_000)
        val before = System.currentTimeMillis()
        SdkConfigChecker.syncConfigIfExpired()
        assertEquals("SDK_SYNC_CONFIG_STARTED", tracker.sentEvents.first().name)
        val prefs = config.storage.preferences
        assertEquals(SdkConfigApi.VALIDITY_MS, prefs.getLong("sdk_config_valid_for_ms", 0))
        // The new valid-till is at least the time before the call plus VALIDITY_MS, so it is
        // measured from the sync, not from the old expiry.
        assertTrue(prefs.getLong("sdk_config_valid_till_ms", 0) >= before + SdkConfigApi.VALIDITY_MS)
    }

    @Test
    fun aValidConfigIsNotSyncedAndItsTimesAreReported() {
        val till = System.currentTimeMillis() + 3_600_000
        // Still valid for an hour, with a validity length of 24 hours in milliseconds.
        val (config, tracker) = init(till, 86_400_000)
        SdkConfigChecker.syncConfigIfExpired()
        val event = tracker.sentEvents.single()
        assertEquals("SDK_SYNC_CONFIG_NOT_REQUIRED", event.name)
        assertEquals(listOf("currentTimeStr", "expiresAtStr", "lastUpdateTimeStr"), event.values.keys.toList())
        assertEquals(Date(till), event.values["expiresAtStr"])
        // The last update time is derived as valid-till minus validity length, here 86,400,000 ms
        // before the expiry.
        assertEquals(Date(till - 86_400_000), event.values["lastUpdateTimeStr"])
        assertEquals(till, config.storage.preferences.getLong("sdk_config_valid_till_ms", 0))
    }

    @Test(expected = PhonePeInitException::class)
    fun withoutTheIntentSdkTheCheckFails() {
        // Clearing the static objectFactory field by reflection leaves the holder with no factory
        // before the check runs.
        ObjectFactoryHolder::class.java.getDeclaredField("objectFactory").apply { isAccessible = true }.set(null, null)
        SdkConfigChecker.syncConfigIfExpired()
    }
}
