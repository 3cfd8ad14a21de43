/*
 * Receives SMS Retriever broadcasts and passes the retrieved message text to a listener that must
 * be assigned beforehand. A success status that carries a message calls onSuccess, a timeout calls
 * onFailure, and other statuses are ignored.
 */
package app.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class SmsOtpReceiver : BroadcastReceiver() {
    lateinit var smsBroadcastReceiverListener: SmsOtpListener
    override fun onReceive(context: Context?, intent: Intent?) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action) {
            val extras = intent.extras
            val status: Status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status
            when (status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    val message = extras.get(SmsRetriever.EXTRA_SMS_MESSAGE)
                    if(message!=null){
                        // The whole message text is passed, not just a code, so picking the code
                        // out of it is left to the listener.
                        smsBroadcastReceiverListener.onSuccess(message as String)
                    }
                }
                CommonStatusCodes.TIMEOUT ->
                    try {
                        // Listener exceptions, including the one from an unassigned listener, are
                        // swallowed only on this timeout path.
                        smsBroadcastReceiverListener.onFailure()
                    } catch (e: Exception) {}
            }
        }
    }
    interface SmsOtpListener {
        fun onSuccess(otp: String)
        fun onFailure()
    }
}
