/*
 * Receives SMS Retriever broadcasts for the user-consent flow and passes the result to a listener
 * that must be assigned before any broadcast arrives. A success status goes to onConsentIntent and
 * a timeout goes to onFailure. Any other status or action is ignored.
 */
package app.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class SmsConsentReceiver: BroadcastReceiver() {
    lateinit var smsBroadcastReceiverListener: SmsConsentListener
    override fun onReceive(context: Context?, intent: Intent?) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action) {
            val extras = intent.extras
            val status: Status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status
            when (status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // On success the extras carry an intent rather than the message text; if that
                    // intent is missing, the listener is not called.
                    val messageIntent = extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                    if(messageIntent!=null){
                        smsBroadcastReceiverListener.onConsentIntent(messageIntent)
                    }
                }
                CommonStatusCodes.TIMEOUT ->
                    try {
                        // Exceptions from the listener are swallowed here, including the one an
                        // unassigned listener throws; the success branch lets them propagate.
                        smsBroadcastReceiverListener.onFailure()
                    } catch (e: Exception) {}
            }
        }
    }
    interface SmsConsentListener {
        fun onConsentIntent(intent: Intent)
        fun onFailure()
    }
}
