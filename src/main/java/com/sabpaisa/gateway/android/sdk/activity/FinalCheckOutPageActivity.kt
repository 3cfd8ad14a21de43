package com.sabpaisa.gateway.android.sdk.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.payment.repository.CardPaymentRepository
import app.payment.ui.BankPaymentFragment
import app.payment.ui.BankSelectionFragment
import app.payment.ui.CardPaymentFragment
import app.payment.ui.BankListFragment
import app.payment.ui.CashPaymentFragment
import app.payment.ui.WalletPaymentFragment
import app.payment.ui.UpiPaymentFragment
import app.payment.ui.VpaPaymentFragment
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.models.ActiveMapping
import com.sabpaisa.gateway.android.sdk.models.CardTypeModel
import me.GatewayHelper

/**
 * One pay mode of the checkout (extra [PAYMODE]: 2 cards, 3 banks, 4 cash / NEFT / RTGS / IMPS,
 * 6 UPI, 7 wallets, 8 QR), shown by the fragment that handles it, with the amount including the
 * fees of the selected mapping.
 */
class FinalCheckOutPageActivity : SabPaisaActivity() {
    private val repository = CardPaymentRepository()
    var amountTextView: TextView? = null
    var scrollView: ScrollView? = null
    private var mode = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_final_checkout)
        amountTextView = findViewById(R.id.checkout_amount)
        scrollView = findViewById(R.id.checkout_scroll)
        mode = intent.getIntExtra(PAYMODE, 0)
        clearCardInfo()
        if (savedInstanceState == null) showPaymode()
    }

    private fun showPaymode() {
        val details = paymentDetails ?: return
        val transaction = supportFragmentManager.beginTransaction()
        val fragment: Fragment? = when (mode) {
            2 -> CardPaymentFragment.newInstance(details)
            3 -> if (mappings().size > BANK_ROWS) BankSelectionFragment.newInstance(details) else BankListFragment.newInstance(details)
            4 -> CashPaymentFragment.newInstance(details)
            6 -> UpiPaymentFragment.newInstance(details).also {
                transaction.add(R.id.checkout_second_container, VpaPaymentFragment.newInstance(details))
            }
            7 -> WalletPaymentFragment.newInstance(details)
            8 -> BankPaymentFragment.newInstance(details)
            else -> null
        }
        fragment?.let { transaction.add(R.id.checkout_container, it) }
        transaction.commit()
    }

    /** The mappings of this activity's pay mode. */
    private fun mappings(): List<ActiveMapping> =
        paymentDetails?.activeMapping.orEmpty().filter { it.paymode?.paymodeId in (GROUPS[mode] ?: listOf(mode)) }

    fun getPaymentRepository(): CardPaymentRepository? = repository

    /** The view above the bank list, to scroll to. */
    fun getBankSectionView(): View? = findViewById(R.id.checkout_container)

    /** Shows the amount with the fees of the mapping of [paymodeId]. */
    fun selectPaymentMode(paymodeId: Int) {
        paymentDetails?.activeMapping?.firstOrNull { it.paymode?.paymodeId == paymodeId }?.let { showAmount(it) }
    }

    /** Whether [mapping] takes the amount (one of its fee slabs holds it); if so its total is shown. */
    fun isPaymentAllowed(mapping: ActiveMapping): Boolean {
        val allowed = mapping.feeList.isNullOrEmpty() || feeSlab(mapping, paymentDetails?.requestAmount) != null
        if (allowed) showAmount(mapping)
        return allowed
    }

    /** Back to the amount of the pay mode's first mapping, as when nothing is chosen. */
    fun clearCardInfo() {
        showAmount(mappings().firstOrNull())
    }

    private fun showAmount(mapping: ActiveMapping?) {
        val details = paymentDetails
        val slab = mapping?.let { feeSlab(it, details?.requestAmount) }
        amount = if (slab != null) GatewayHelper.calculateTotalAmount(slab, details, mapping).toDouble() else details?.requestAmount
        amountTextView?.text = String.format("%.2f", (amount ?: 0.0) + (details?.donationAmount ?: 0f))
    }

    /** Opens the bank page; its result ends this activity too. */
    fun openBankPage(bankUrl: String?, paymodeId: Int, mapping: ActiveMapping?) {
        val intent = Intent(this, WebViewActivity::class.java)
            .putExtra(WebViewActivity.BANK_URL, bankUrl)
            .putExtra(CLIENT_DETAILS, paymentDetails)
        startActivityForResult(intent, paymodeId)
    }

    companion object {
        const val PAYMODE = "paymode"
        private const val BANK_ROWS = 4
        private val GROUPS = mapOf(2 to listOf(1, 2, 12, 14), 4 to listOf(4, 5, 13, 10))
        private var amount: Double? = null
        val cardTypeList = ArrayList<CardTypeModel>()

        /** The amount with the selected mapping's fees, before the donation. */
        @JvmStatic
        fun getAmount(): Double? = amount
    }
}
