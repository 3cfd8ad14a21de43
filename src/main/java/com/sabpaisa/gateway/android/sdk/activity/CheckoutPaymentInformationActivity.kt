package com.sabpaisa.gateway.android.sdk.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.models.ActiveMapping
import com.sabpaisa.gateway.android.sdk.models.PaymentDetailsModel
import de.PaymentModesFragment
import me.GatewayHelper
import me.abbreviateName
import java.math.BigDecimal

/**
 * The start of the checkout (extra "client_details"): the pay-mode list with its header and fees.
 * A section opens [FinalCheckOutPageActivity] for its pay mode; the result comes back through here.
 */
class CheckoutPaymentInformationActivity : SabPaisaActivity() {
    private var listView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_info)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.checkout_container, PaymentModesFragment.create(paymentDetails))
                .commit()
        }
    }

    /** The header: the client's name or logo, and the amount. */
    fun initUIV2(view: View) {
        listView = view
        view.findViewById<TextView>(R.id.tvClientName)?.text = paymentDetails?.clientName?.abbreviateName()
        GatewayHelper.showClientLogo(this, view, paymentDetails)
    }

    /** Shows the amount, and with a [mapping] its fees (conv. and endpoint charges) and the total. */
    fun processPayment(details: PaymentDetailsModel?, mapping: ActiveMapping?, view: View) {
        val amount = BigDecimal((details?.requestAmount ?: 0.0).toString())
        val donation = BigDecimal((details?.donationAmount ?: 0f).toString())
        var total = amount.add(donation)
        val slab = mapping?.let { feeSlab(it, amount.toDouble()) }
        if (mapping != null && slab != null) {
            total = GatewayHelper.calculateTotalAmount(slab, details, mapping).add(donation)
            view.findViewById<TextView>(R.id.feeValue1)?.text = format(amount.add(donation))
            view.findViewById<TextView>(R.id.feeValue3)?.text = format(GatewayHelper.calculateCharges(slab, details))
            view.findViewById<TextView>(R.id.upiAmountAfterFee)?.text = format(total)
        } else if (mapping != null && !mapping.feeList.isNullOrEmpty()) {
            showFeeSlabError(this)
        }
        view.findViewById<TextView>(R.id.checkout_amount)?.text = format(total)
    }

    private fun format(value: BigDecimal) = String.format("%s %.2f", paymentDetails?.amountType.orEmpty(), value).trim()

    /** The chosen section's mapping: the amount with its fees. */
    fun selectPaymode(mapping: ActiveMapping?) {
        listView?.let { processPayment(paymentDetails, mapping, it) }
    }

    fun showFeeSlabError(activity: CheckoutPaymentInformationActivity) {
        activity.showAlert("Error", activity.getString(R.string.amount_not_satisify_error), false)
    }

    /** Opens the screen of pay mode group [mode] (2, 3, 4, 6, 7, 8). */
    fun openPaymode(mode: Int) {
        val intent = Intent(this, FinalCheckOutPageActivity::class.java)
            .putExtra(CLIENT_DETAILS, paymentDetails)
            .putExtra(FinalCheckOutPageActivity.PAYMODE, mode)
        startActivityForResult(intent, mode)
    }
}
