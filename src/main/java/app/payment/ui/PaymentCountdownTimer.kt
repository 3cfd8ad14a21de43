/*
 * Runs a one-second countdown that writes its own seconds counter, `remaining`, into an optional
 * label as mm:ss, and shows an error toast when the timer ends. The label is driven by
 * `remaining`, which drops by one per tick, not by `millisUntilFinished`. For example, `remaining`
 * 125 is shown as "02:05".
 */
package app.payment.ui

import android.os.CountDownTimer
import android.widget.TextView
import android.widget.Toast
import com.sabpaisa.gateway.android.sdk.activity.SabPaisaActivity

class PaymentCountdownTimer(
    private val timerLabel: TextView?,
    private val fragment: BankPaymentFragment,
    private var remaining: Long,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000L) {

    override fun onFinish() {
        Toast.makeText(
            fragment.activity,
            "Something Went Wrong. Please try again.",
            Toast.LENGTH_LONG
        ).show()
    }

    override fun onTick(millisUntilFinished: Long) {
        timerLabel?.let {
            val minutes = remaining.toInt() / 60
            val seconds = remaining.toInt() % 60
            // Assumes the host activity is a SabPaisaActivity, so the cast throws
            // ClassCastException otherwise.
            val activity = fragment.activity as SabPaisaActivity
            it.text = "${activity.formatTwoDigits(minutes)}:${(fragment.activity as SabPaisaActivity).formatTwoDigits(seconds)}"
        }
        remaining--
    }
}
