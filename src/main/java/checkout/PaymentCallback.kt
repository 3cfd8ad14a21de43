package checkout

import com.sabpaisa.gateway.android.sdk.activity.SabPaisaActivity
import java.util.concurrent.atomic.AtomicReference
import ke.UpiPaymentListener
import le.TransactionDetails
import com.google.gson.Gson
import me.SdkLogger

class PaymentCallback(val flag: AtomicReference<Boolean?>, val owner: PaymentModesFragment): UpiPaymentListener {
    override fun onTransactionSubmitted() {
        if (flag.get() == true) (owner.activity as SabPaisaActivity).handleUpiResult(
            owner.model,
            owner.activity as SabPaisaActivity,
            owner.upiTransactionData
        );
        owner.isPaymentSuccess = true;
        owner.upiSpinnerFlag = true;
    }

    override fun onTransactionFailed() {
        SdkLogger.log("UPI TRANSACTION FAILED");
        if (flag.get() == true) (owner.activity as SabPaisaActivity).handleUpiResult(
            owner.model,
            owner.activity as SabPaisaActivity,
            owner.upiTransactionData
        )
    }

    override fun onTransactionSuccess(transactionDetails: TransactionDetails) {
        SdkLogger.log("UPI TRANSACTION SUCCESS" + Gson().toJson(transactionDetails));
        if (flag.get() == true) (owner.activity as SabPaisaActivity).handleUpiResult(
            owner.model,
            owner.activity as SabPaisaActivity,
            owner.upiTransactionData
        )
    }

}
