/*
 * Listener for the outcome of a UPI app transaction that asks the hosting activity to check
 * payment status, but only while the shared flag holds true. Each callback passes the fragment's
 * paymentDetails and processing state to that check.
 */
package checkout

import de.PaymentModesFragment
import com.sabpaisa.gateway.android.sdk.activity.SabPaisaActivity
import java.util.concurrent.atomic.AtomicReference
import ke.UpiTransactionListener
import le.TransactionDetails
import com.google.gson.Gson
import me.AppLogger

/**
 * Only a value equal to true enables the status check; null and false both skip it.
 */
class PaymentCallback(val flag: AtomicReference<Boolean?>, val owner: PaymentModesFragment): UpiTransactionListener {
    override fun onAppOpened() {
        // The cast throws if the fragment's host is not a SabPaisaActivity.
        if (flag.get() == true) (owner.activity as SabPaisaActivity).checkPaymentStatus(
            owner.paymentDetails,
            owner.activity as SabPaisaActivity,
            owner.processing
        );
        // launchPending is set on every app open, whatever the flag holds, unlike the status check
        // above.
        owner.launchPending = true;
    }

    override fun onTransactionFailed() {
        // Failure is logged unconditionally before the same flag-gated status check.
        AppLogger.log("UPI TRANSACTION FAILED");
        if (flag.get() == true) (owner.activity as SabPaisaActivity).checkPaymentStatus(
            owner.paymentDetails,
            owner.activity as SabPaisaActivity,
            owner.processing
        )
    }

    override fun onTransactionSuccess(transactionDetails: TransactionDetails) {
        // The details are serialized with Gson only for the log line.
        AppLogger.log("UPI TRANSACTION SUCCESS" + Gson().toJson(transactionDetails));
        if (flag.get() == true) (owner.activity as SabPaisaActivity).checkPaymentStatus(
            owner.paymentDetails,
            owner.activity as SabPaisaActivity,
            owner.processing
        )
    }

}
