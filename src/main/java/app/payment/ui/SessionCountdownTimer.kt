/*
 * Counts down `remaining` seconds, writing "Xm:SSs" into the fragment's timerLabel on every tick.
 * On finish it sets RESULT_UPI_TIMEOUT on the host activity and closes it. For example, 540 is
 * first shown as "9m:00s".
 */
package app.payment.ui

import android.os.CountDownTimer
import com.sabpaisa.gateway.android.sdk.activity.SabPaisaActivity

class SessionCountdownTimer(
    private var remaining: Int,
    private val fragment: UpiPaymentFragment
) : CountDownTimer(remaining * 1_000L, 1_000L) {

    override fun onFinish() {
        fragment.activity?.setResult(SabPaisaActivity.RESULT_UPI_TIMEOUT)
        fragment.activity?.finish()
    }

    override fun onTick(millisUntilFinished: Long) {
        val minutes = remaining / 60
        val seconds = remaining % 60
        fragment.timerLabel?.let {
            it.text = "${minutes}m:${fragment.formatTwoDigits(seconds)}s"
        }
        remaining--
    }
}
