/*
 * Registers client SHOP01, then sets SabPaisaGateway's baseUrl, callbackUrl and clientKey before
 * the checkout is built, so its startup already uses them. SAMPLE is decoded with Gson into
 * PaymentDetailsModel and passed as the activity's extra. The checkout's views are then read and
 * printed. The gateway is stopped only after printing.
 */
package example

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.SabPaisaGateway
import com.sabpaisa.gateway.android.sdk.activity.CheckoutPaymentInformationActivity
import com.sabpaisa.gateway.android.sdk.models.PaymentDetailsModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInGateway

/**
 * The start command's example (README): the merchant app's part, in Robolectric as the host. It
 * starts the stand-in gateway, points the SDK at it, starts the checkout with sample client
 * details and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutExample {
    @Test
    fun run() {
        val gateway = StandInGateway().start()
        // The client's key and IV are the aes_api_key and aes_api_iv in SAMPLE, and its code
        // SHOP01 matches clientCode there.
        gateway.addClient(StandInGateway.Client("SHOP01", "Corner Shop", KEY, IV, "shop-key", "cornershop@upi", gateway.url + "callback"))
        SabPaisaGateway.baseUrl = gateway.url
        SabPaisaGateway.callbackUrl = gateway.url + "callback"
        // Matches the key given to the client above.
        SabPaisaGateway.clientKey = "shop-key"

        val details = Gson().fromJson(SAMPLE, PaymentDetailsModel::class.java)
        val checkout = Robolectric.buildActivity(
            CheckoutPaymentInformationActivity::class.java, Intent().putExtra("client_details", details)
        ).setup().get()
        // Draining the main looper lets posted work finish before the views are read.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        println("Checkout for ${checkout.findViewById<TextView>(R.id.tvClientName).text}: ${checkout.findViewById<TextView>(R.id.checkout_amount).text}")
        // Unlike CheckoutTest's list, this one includes basePaymode. Hidden sections are skipped.
        listOf(R.id.basePaymode, R.id.cardPaymode, R.id.feeSlabModeSix, R.id.feeSlabModeEight, R.id.feeSlabModeThree, R.id.feeSlabModeSeven, R.id.upiCreditCard)
            .map { checkout.findViewById<View>(it) }
            .filter { it.visibility == View.VISIBLE }
            .forEach { println("  pay mode: " + it.findViewById<TextView>(R.id.Paymode_name).text) }
        println("  donations offered: ${details.donationList.size}")
        gateway.stop()
    }

    private companion object {
        /**
         * KEY and IV are 16 characters each, the byte length of an AES-128 key and of an AES
         * block.
         */
        const val KEY = "1234567890abcdef"
        const val IV = "abcdef1234567890"
        /**
         * One slab from 1 to ceiling, with a fixed convenience charge and 18% GST applied to it.
         */
        fun fee(ceiling: Int, charge: Double) = """{"slabFloor":1,"slabCeiling":$ceiling,"convchargesType":"fixed","convcharges":$charge,"gstType":"percentage","gst":18,"isTaxApplicableConvcharges":true}"""
        /**
         * Each mapping reuses its paymode id as bankId.
         */
        fun mode(id: Int, name: String, bank: String, fee: String) =
            """{"feeForward":"Yes","paymode":{"paymodeId":$id,"paymodeName":"$name","active":true},"endpoint":{"bankId":$id,"bankName":"$bank"},"feeList":[$fee]}"""
        /**
         * Five mappings with paymode ids 2, 3, 6, 7 and 15. Two donations, so donationList.size
         * prints 2.
         */
        val SAMPLE = """{"clientId":1,"clientTxnid":"ORDER-1001","clientName":"corner shop","clientCode":"SHOP01","requestAmount":499.0,
            "payerName":"Asha Rao","payerEmail":"asha@example.com","payerMobNumber":"9876543210","amountType":"INR",
            "aes_api_key":"$KEY","aes_api_iv":"$IV","donationFlag":true,
            "donationList":[{"donationDetailsId":1,"donationAmount":10.0},{"donationDetailsId":2,"donationAmount":51.0}],
            "activeMapping":[${mode(2, "Credit Card", "Card Acquirer", fee(100000, 5.0))},${mode(3, "Debit Card PIN", "HDFC Bank", fee(100000, 0.0))},
            ${mode(6, "UPI", "UPI", fee(2000, 0.0))},${mode(7, "Wallet", "Paytm", fee(10000, 2.5))},${mode(15, "UPI Intent", "UPI", fee(5000, 0.0))}]}"""
    }
}
