/*
 * Checks under Robolectric that SmsOtpReceiver and SmsConsentReceiver turn an SMS_RETRIEVED
 * broadcast into listener calls. Each helper builds a receiver, attaches a listener that appends
 * to the shared events list, and registers the receiver for SmsRetriever.SMS_RETRIEVED_ACTION.
 * broadcast then sends an intent carrying a Status and drains the main looper, so delivery has
 * finished before the assertions run. A test must create its receiver before it broadcasts;
 * otherwise events stays empty.
 */
package app.sms

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmsReceiversTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Listener calls in arrival order: a success adds its payload and a failure adds the string
     * "failure". JUnit builds a new instance for each test, so every test starts with this list
     * empty.
     */
    private val events = mutableListOf<Any>()

    /**
     * The status code is wrapped in a Status under EXTRA_STATUS. extra, when given, adds one more
     * extra, and its value's type picks the putExtra overload.
     */
    private fun broadcast(code: Int, extra: Pair<String, Any>? = null) {
        val intent = Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, Status(code))
        // Only String and Intent values are attached. A null extra, or a value of any other type,
        // sends the status alone, as the timeout tests do.
        when (val value = extra?.second) {
            is String -> intent.putExtra(extra.first, value)
            is Intent -> intent.putExtra(extra.first, value)
        }
        context.sendBroadcast(intent)
        // sendBroadcast only queues delivery. Idling the main looper runs onReceive, so the
        // listener has fired by the time this returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun otpReceiver() = SmsOtpReceiver().also {
        it.smsBroadcastReceiverListener = object : SmsOtpReceiver.SmsOtpListener {
            override fun onSuccess(otp: String) { events.add(otp) }
            override fun onFailure() { events.add("failure") }
        }
        // Registering with the same action the broadcast uses is what routes the intent to this
        // receiver.
        context.registerReceiver(it, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), Context.RECEIVER_EXPORTED)
    }

    private fun consentReceiver() = SmsConsentReceiver().also {
        it.smsBroadcastReceiverListener = object : SmsConsentReceiver.SmsConsentListener {
            override fun onConsentIntent(intent: Intent) { events.add(intent) }
            override fun onFailure() { events.add("failure") }
        }
        context.registerReceiver(it, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), Context.RECEIVER_EXPORTED)
    }

    @Test
    fun otpReceiverHandsTheMessageOnSuccess() {
        otpReceiver()
        broadcast(CommonStatusCodes.SUCCESS, SmsRetriever.EXTRA_SMS_MESSAGE to "Your OTP is 123456")
        // The listener receives the whole message text, not a code cut out of it.
        assertEquals(listOf<Any>("Your OTP is 123456"), events)
    }

    @Test
    fun otpReceiverReportsTimeoutAsFailure() {
        otpReceiver()
        broadcast(CommonStatusCodes.TIMEOUT)
        assertEquals(listOf<Any>("failure"), events)
    }

    @Test
    fun consentReceiverHandsTheConsentIntentOnSuccess() {
        consentReceiver()
        val consent = Intent("consent.ACTION")
        broadcast(CommonStatusCodes.SUCCESS, SmsRetriever.EXTRA_CONSENT_INTENT to consent)
        assertEquals(1, events.size)
        // The consent Intent travels as an extra, so the check compares its action rather than the
        // object.
        assertEquals("consent.ACTION", (events[0] as Intent).action)
    }

    @Test
    fun consentReceiverReportsTimeoutAsFailure() {
        consentReceiver()
        broadcast(CommonStatusCodes.TIMEOUT)
        // assertSame passes because both sides are the same interned string literal.
        assertSame("failure", events.single())
    }
}
