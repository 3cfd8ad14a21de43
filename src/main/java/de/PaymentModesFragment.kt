/*
 * Builds the checkout screen that lists the merchant's enabled pay modes, with a UPI panel of
 * intent app cards and an optional donation list. The create factory stores the payment details in
 * the arguments, onCreate reads them back, and onCreateView inflates the layout, wires each
 * section from activeMapping in bindViews, and then hands the view to the hosting
 * CheckoutPaymentInformationActivity. Tapping the UPI card either reuses a UPI intent response
 * cached in UpiPaymentFragment, keyed by request amount plus donation, or requests a new one; it
 * then shows the app cards, and tapping a card builds a UpiIntent and starts the payment. Donation
 * toggles change paymentDetails in place, collapse the panel and ask the activity to process the
 * payment again. The host must be both a CheckoutPaymentInformationActivity and a
 * SabPaisaActivity, because the code casts to each.
 */
package de

import app.ui.adapters.DonationAdapter
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.activity.CheckoutPaymentInformationActivity
import com.sabpaisa.gateway.android.sdk.activity.SabPaisaActivity
import com.sabpaisa.gateway.android.sdk.models.ActiveMapping
import com.sabpaisa.gateway.android.sdk.models.FeeList
import com.sabpaisa.gateway.android.sdk.models.IntentUPIResponseModel
import com.sabpaisa.gateway.android.sdk.models.IntentUpiRequestModel
import com.sabpaisa.gateway.android.sdk.models.PaymentDetailsModel
import app.payment.ui.UpiPaymentFragment
import callback.ApiCallback
import ie.UpiIntent
import le.UpiApp
import me.AppLogger
import me.GatewayHelper
import me.setOnSafeClick
import checkout.FeeSlabModeEightClick
import checkout.FeeSlabModeSixClick
import checkout.MappingModeFourClick
import checkout.MappingModeSevenClick
import checkout.MappingModeThreeClick
import checkout.MappingModeTwoClick
import checkout.PaymentCallback
import java.util.concurrent.atomic.AtomicReference
import java.math.BigDecimal

/**
 * Lists the payment modes together with the UPI intent apps (Google Pay, PhonePe,
 * Paytm, BHIM, Default) and the optional donation list.
 */
class PaymentModesFragment : Fragment() {

    /**
     * Read from the arguments in onCreate. Donation toggles change it in place (donationAmount and
     * donationSelectedIndex), so every later processPayment call and every cache key sees the new
     * totals.
     */
    var paymentDetails: PaymentDetailsModel? = null
    /**
     * The first activeMapping entry with paymode id 15, found in bindViews. When it is null,
     * bindUpiOptions hides the whole UPI block instead of binding app cards.
     */
    private var selectedMapping: ActiveMapping? = null
    /**
     * Set to true when a tap opens the UPI panel and cleared in collapseUpiPanel.
     * onDonationToggled reads it to choose the mapping it passes to processPayment.
     */
    private var mappingShown = false
    /**
     * Uses the main looper, so delayed work posted here runs on the UI thread. onDestroyView
     * empties its queue, so no delayed response handling touches a destroyed view.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Read and cleared in onResume. When it is true, the next resume asks the activity for the
     * payment status.
     */
    var launchPending = false
    /**
     * Set on each UPI launch to whether the deep link was split into separate parameters (BHIM and
     * Paytm), and later passed to checkPaymentStatus in onResume.
     */
    var processing = false
    /**
     * True when the UPI mapping's feeForward equals "Yes" in any letter case. It decides which fee
     * views updateFeeForwardViews shows, and whether UPI is preselected in bindViews.
     */
    private var feeForwardEnabled = false
    /**
     * The adapter exists only after setupDonationList. The recycler and label are looked up in
     * bindViews and stay null if the layout lacks those ids.
     */
    private var donationAdapter: DonationAdapter? = null
    private var donationRecycler: RecyclerView? = null
    private var donationLabel: TextView? = null
    private var payButton: Button? = null

    companion object {
        /**
         * The details are put under the key "client_details", so they live in the fragment's
         * arguments, and onCreate reads them back under the same key.
         */
        fun create(model: PaymentDetailsModel?): PaymentModesFragment {
            return PaymentModesFragment().apply {
                arguments = Bundle().apply { putParcelable("client_details", model) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // onCreate runs before onCreateView, so paymentDetails is set before bindViews reads
            // it. bindViews needs it and its activeMapping to be non-null, otherwise the first
            // activeMapping!! throws.
            paymentDetails = it.getParcelable("client_details")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // bindViews runs before the activity's initUIV2 and processPayment calls, so section
        // visibility and click handlers are already set on the view they receive. The initial
        // processPayment call passes no mapping.
        val view = inflater.inflate(R.layout.fragment_upi, container, false)
        bindViews(view)

        (activity as CheckoutPaymentInformationActivity).initUIV2(view)
        (activity as CheckoutPaymentInformationActivity).processPayment(paymentDetails, null, view)
        return view
    }

    // ====================================================================
    // BIND VIEWS
    // ====================================================================

    @SuppressLint("CutPasteId")
    private fun bindViews(view: View) {
        // Get donation UI references
        payButton = view.findViewById(R.id.btn_pay)
        donationLabel = view.findViewById(R.id.donationLabel)
        // findViewById returns null for an id missing from the layout, which is why these
        // references are used with safe calls.
        donationRecycler = view.findViewById(R.id.donationListRecycler)

        // ── Donation list setup ──
        val hasDonationList = paymentDetails?.donationFlag == true &&
                (paymentDetails?.donationList?.size ?: 0) > 0
        // A null donationList counts as size 0, so donationFlag alone is not enough. Without a
        // list, the pay button is hidden along with the label.
        if (hasDonationList) {
            setupDonationList(view)
        } else {
            donationLabel?.visibility = View.GONE
            payButton?.visibility = View.GONE
        }

        // Hide the fee views initially
        hideAllPaymodeViews(view)

        // Get UPI paymode (ID = 15)
        for (active in paymentDetails?.activeMapping!!) {
            // The loop stops at the first id-15 entry. Null entries are skipped by the safe calls,
            // but a null activeMapping throws at the !! above.
            if (active?.paymode?.paymodeId == 15) {
                selectedMapping = active
                // equals with ignoreCase true accepts "yes" or "YES". A null feeForward gives
                // false.
                feeForwardEnabled = active.feeForward.equals("Yes", true)
                break
            }
        }

        // Payer info
        view.findViewById<TextView>(R.id.mobileNumber)?.text = paymentDetails?.payerMobNumber
        view.findViewById<TextView>(R.id.otptext)?.text = paymentDetails?.payerEmail

        // UPI paymode card
        view.findViewById<android.widget.FrameLayout>(R.id.basePaymode)?.let {
            // Every section FrameLayout holds the same child ids (Paymode_Img, Paymode_name,
            // Paymode_Bs), so each child is looked up inside its own section rather than in the
            // whole view.
            it.findViewById<ImageView>(R.id.Paymode_Img).setImageResource(R.drawable.ic_upi)
            it.findViewById<TextView>(R.id.Paymode_name).text =
                activity?.getString(R.string.upi_mobile_intent)
            // With performanceFlag set, the Paymode_Bs badge is shown, the UPI row gets the
            // unselected background, and no click listener is attached, so this card never opens
            // the panel.
            if (selectedMapping?.paymode?.performanceFlag == true) {
                it.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.Paymode_Bs).visibility = View.VISIBLE
                view.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.upiPaymode).setBackgroundResource(R.drawable.cardview_root_views_unselected)
            } else {
                // Each tap toggles the panel through onUpiPanelClicked, which opens it (from cache
                // or after a request) or collapses it.
                it.setOnClickListener {
                    onUpiPanelClicked(view)
                }
                // This holds only when fee forward is off and the donation list is present but
                // empty; a null list fails the == true test. In that case UPI is selected in the
                // activity right away and the fee views are updated.
                if (!feeForwardEnabled && paymentDetails?.donationList?.isEmpty() == true) {
                    (activity as CheckoutPaymentInformationActivity).selectPaymode(selectedMapping)
                    updateFeeForwardViews(view)
                    // This comes after setOnClickListener because that call marks the view
                    // clickable. Clearing the flag afterwards stops taps on this card from
                    // reaching the listener.
                    it.isClickable = false
                }
            }
        }

        // Bind UPI apps
        bindUpiOptions(view)

        // Card (IDs 2, 1, 12, 14)
        val cardPaymode = view.findViewById<android.widget.FrameLayout>(R.id.cardPaymode)
        // Number of the last paymode section that stays visible; its divider is hidden
        var showDividerAt = 0
        // Each section below is handled only when its FrameLayout exists. When the card
        // FrameLayout is missing, showDividerAt stays 0 unless a later section raises it.
        if (cardPaymode != null) {
            cardPaymode.findViewById<ImageView>(R.id.Paymode_Img).setImageResource(R.drawable.ic_card)
            cardPaymode.findViewById<TextView>(R.id.Paymode_name).text =
                context?.getString(R.string.Credit_Debit_card)
            val mappingModeTwoList = ArrayList<ActiveMapping>()
            for (mapping in paymentDetails?.activeMapping!!) {
                when (mapping?.paymode?.paymodeId) {
                    // The unlabelled break inside when leaves the for loop. So the list holds at
                    // most one mapping: the first entry with id 2, 1, 12 or 14.
                    2, 1, 12, 14 -> { mappingModeTwoList.add(mapping); break }
                    else -> {}
                }
            }
            // Unlike the wallet, net banking, debit card and Amazon Pay sections, this one checks
            // neither active nor performanceFlag.
            if (mappingModeTwoList.size > 0) {
                cardPaymode.setOnSafeClick {
                    // Each section's checkout handler opens it through selectPaymentMode with its
                    // pay mode group (2, 6, 8, 3, 7, 4), the number openPaymode takes.
                    MappingModeTwoClick(mappingModeTwoList, this).invoke(it)
                }
                showDividerAt = 1
            } else {
                view.findViewById<android.widget.FrameLayout>(R.id.cardPaymode).visibility = View.GONE
                view.findViewById<View>(R.id.dividerUPI).visibility = View.GONE
                showDividerAt = 0
            }
        }

        // Wallet (ID = 6)
        val feeSlabModeSix = view.findViewById<android.widget.FrameLayout>(R.id.feeSlabModeSix)
        if (feeSlabModeSix != null) {
            val feeSlabModeSixList = ArrayList<ActiveMapping>()
            for (mapping in paymentDetails?.activeMapping!!) {
                if (mapping?.paymode?.paymodeId == 6) {
                    feeSlabModeSixList.add(mapping)
                }
            }
            // Only the first id-6 entry decides visibility and the badge, while the whole list
            // goes to the click handler. Example: if the first wallet entry is inactive and a
            // second is active, the section is still hidden.
            if (feeSlabModeSixList.size > 0 && feeSlabModeSixList[0].paymode?.active == true) {
                feeSlabModeSix.findViewById<ImageView>(R.id.Paymode_Img).setImageResource(R.drawable.ic_wallet)
                feeSlabModeSix.findViewById<TextView>(R.id.Paymode_name).text =
                    context?.getString(R.string.pay_wallet_2)
                if (feeSlabModeSixList[0].paymode?.performanceFlag == true) {
                    feeSlabModeSix.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.Paymode_Bs).visibility = View.VISIBLE
                } else {
                    feeSlabModeSix.setOnSafeClick {
                        FeeSlabModeSixClick(feeSlabModeSixList, this).invoke(it)
                    }
                }
                // Each later visible section overwrites this value, so after all sections it holds
                // the number of the last visible one.
                showDividerAt = 2
            } else {
                // Hiding a section also hides the divider that belongs to it.
                view.findViewById<android.widget.FrameLayout>(R.id.feeSlabModeSix).visibility = View.GONE
                view.findViewById<View>(R.id.dividerWallete).visibility = View.GONE
            }
        }

        // Net Banking (ID = 8)
        val feeSlabModeEight = view.findViewById<android.widget.FrameLayout>(R.id.feeSlabModeEight)
        if (feeSlabModeEight != null) {
            val feeSlabModeEightList = ArrayList<ActiveMapping>()
            for (mapping in paymentDetails?.activeMapping!!) {
                if (mapping?.paymode?.paymodeId == 8) {
                    feeSlabModeEightList.add(mapping)
                }
            }
            // Same first-entry rule as the wallet section, applied to id 8.
            if (feeSlabModeEightList.size > 0 && feeSlabModeEightList[0].paymode?.active == true) {
                feeSlabModeEight.findViewById<ImageView>(R.id.Paymode_Img).setImageResource(R.drawable.ic_wallet)
                feeSlabModeEight.findViewById<TextView>(R.id.Paymode_name).text =
                    context?.getString(R.string.netbanking)
                if (feeSlabModeEightList[0].paymode?.performanceFlag == true) {
                    feeSlabModeEight.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.Paymode_Bs).visibility = View.VISIBLE
                } else {
                    feeSlabModeEight.setOnSafeClick {
                        FeeSlabModeEightClick(feeSlabModeEightList, this).invoke(it)
                    }
                }
                showDividerAt = 3
            } else {
                view.findViewById<android.widget.FrameLayout>(R.id.feeSlabModeEight)?.visibility = View.GONE
                view.findViewById<View>(R.id.dividerNetBanking)?.visibility = View.GONE
            }
        }

        // Debit Card (ID = 3)
        val feeSlabModeThree = view.findViewById<android.widget.FrameLayout>(R.id.feeSlabModeThree)
        if (feeSlabModeThree != null) {
            val feeSlabModeThreeList = ArrayList<ActiveMapping>()
            for (mapping in paymentDetails?.activeMapping!!) {
                if (mapping?.paymode?.paymodeId == 3) {
                    feeSlabModeThreeList.add(mapping)
                }
            }
            // Id 3 is not among the card section's ids (2, 1, 12, 14), so a debit mapping appears
            // only in this section.
            if (feeSlabModeThreeList.size > 0 && feeSlabModeThreeList[0].paymode?.active == true) {
                feeSlabModeThree.findViewById<ImageView>(R.id.Paymode_Img).setImageResource(R.drawable.ic_debit_card)
                feeSlabModeThree.findViewById<TextView>(R.id.Paymode_name).text =
                    context?.getString(R.string.debitcard)
                if (feeSlabModeThreeList[0].paymode?.performanceFlag == true) {
                    feeSlabModeThree.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.Paymode_Bs).visibility = View.VISIBLE
                } else {
                    feeSlabModeThree.setOnSafeClick {
                        MappingModeThreeClick(feeSlabModeThreeList, this).invoke(it)
                    }
                }
                showDividerAt = 4
            } else {
                view.findViewById<android.widget.FrameLayout>(R.id.feeSlabModeThree)?.visibility = View.GONE
                view.findViewById<View>(R.id.dividerDebitCard).visibility = View.GONE
            }
        }

        // Amazon Pay (ID = 7)
        val feeSlabModeSeven = view.findViewById<android.widget.FrameLayout>(R.id.feeSlabModeSeven)
        if (feeSlabModeSeven != null) {
            val feeSlabModeSevenList = ArrayList<ActiveMapping>()
            for (mapping in paymentDetails?.activeMapping!!) {
                if (mapping?.paymode?.paymodeId == 7) {
                    feeSlabModeSevenList.add(mapping)
                }
            }
            // Same first-entry rule as the wallet section, applied to id 7.
            if (feeSlabModeSevenList.size > 0 && feeSlabModeSevenList[0].paymode?.active == true) {
                feeSlabModeSeven.findViewById<ImageView>(R.id.Paymode_Img).setImageResource(R.drawable.ic_amazon_pay)
                feeSlabModeSeven.findViewById<TextView>(R.id.Paymode_name).text =
                    context?.getString(R.string.amazonpay)
                if (feeSlabModeSevenList[0].paymode?.performanceFlag == true) {
                    feeSlabModeSeven.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.Paymode_Bs).visibility = View.VISIBLE
                } else {
                    feeSlabModeSeven.setOnSafeClick {
                        MappingModeSevenClick(feeSlabModeSevenList, this).invoke(it)
                    }
                }
                showDividerAt = 5
            } else {
                view.findViewById<android.widget.FrameLayout>(R.id.feeSlabModeSeven)?.visibility = View.GONE
                view.findViewById<View>(R.id.dividerAmazonPay)?.visibility = View.GONE
            }
        }

        // EMI (IDs 4, 13, 5)
        val upiCreditCard = view.findViewById<android.widget.FrameLayout>(R.id.upiCreditCard)
        if (upiCreditCard != null) {
            val mappingModeFourList = ArrayList<ActiveMapping>()
            // This loop has no break, so every entry with id 4, 13 or 5 is collected in
            // activeMapping order.
            for (active in paymentDetails?.activeMapping!!) {
                when (active?.paymode?.paymodeId) {
                    4 -> mappingModeFourList.add(active)
                    13 -> mappingModeFourList.add(active)
                    5 -> mappingModeFourList.add(active)
                }
            }
            // Any matching entry shows the EMI section with a click handler; neither active nor
            // performanceFlag is checked.
            if (mappingModeFourList.size > 0) {
                upiCreditCard.findViewById<ImageView>(R.id.Paymode_Img).setImageResource(R.drawable.ic_emi)
                upiCreditCard.findViewById<TextView>(R.id.Paymode_name).text =
                    context?.getString(R.string.card_emi)
                upiCreditCard.setOnSafeClick {
                    MappingModeFourClick(mappingModeFourList, this).invoke(it)
                }
                showDividerAt = 6
            } else {
                view.findViewById<android.widget.FrameLayout>(R.id.upiCreditCard)?.visibility = View.GONE
                view.findViewById<View>(R.id.dividerCreditCard).visibility = View.GONE
            }
        }

        // Example: card and wallet are shown while net banking, debit card, Amazon Pay and EMI are
        // hidden or absent, giving 2, so the wallet divider is hidden. At 6 (EMI last) nothing is
        // hidden here. At 0 no section after UPI is shown, so the alternate heading, its text and
        // its container are hidden.
        when (showDividerAt) {
            1 -> view.findViewById<View>(R.id.dividerUPI).visibility = View.GONE
            2 -> view.findViewById<View>(R.id.dividerWallete).visibility = View.GONE
            3 -> view.findViewById<View>(R.id.dividerNetBanking).visibility = View.GONE
            4 -> view.findViewById<View>(R.id.dividerDebitCard).visibility = View.GONE
            5 -> view.findViewById<View>(R.id.dividerAmazonPay).visibility = View.GONE
            6 -> {}
            else -> {
                view.findViewById<TextView>(R.id.txt_alternate).visibility = View.GONE
                view.findViewById<TextView>(R.id.RecyclerViewText).visibility = View.GONE
                view.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.ll_alternate).visibility = View.GONE
            }
        }
    }

    // ====================================================================
    // UPI APP OPTIONS
    // ====================================================================

    /**
     * Binds the 5 UPI app cards (Google Pay, PhonePe, Paytm, BHIM, Default).
     * Each card is shown only if its deep link is in the current UPI response;
     * the panel is collapsed when none is available.
     * Clicking a card launches the UPI app.
     */
    private fun bindUpiOptions(view: View) {
        if (selectedMapping != null) {
            // Counts the app cards made visible. Each check reads the UPI response most recently
            // stored through UpiPaymentFragment.setUpiResponse, so the cards follow whatever was
            // stored last.
            var appsShown = 0
            // A card is shown when its deep link field is non-null. The link text is not checked
            // here; it is parsed only when the card is tapped.
            if (UpiPaymentFragment.getUpiResponse()?.gpay != null) {
                appsShown++
                view.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.google_pay_view).setOnSafeClick {
                    launchUpiAppSafely("Google Pay")
                }
                view.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.google_pay_view).visibility = View.VISIBLE
                // The icon is loaded through GatewayHelper.loadCachedImage under a per-app key,
                // and this step is skipped while the fragment has no context.
                context?.let { GatewayHelper.loadCachedImage(it, view.findViewById(R.id.googlepay_img), "googlepay") }
            } else {
                view.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.google_pay_view).visibility = View.GONE
            }
            if (UpiPaymentFragment.getUpiResponse()?.phonepe != null) {
                appsShown++
                view.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.phonepe_view).setOnSafeClick {
                    launchUpiAppSafely("PhonePe")
                }
                view.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.phonepe_view).visibility = View.VISIBLE
                context?.let { GatewayHelper.loadCachedImage(it, view.findViewById(R.id.phonepe_img), "phonepe") }
            } else {
                view.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.phonepe_view).visibility = View.GONE
            }
            if (UpiPaymentFragment.getUpiResponse()?.paytm != null) {
                appsShown++
                view.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.paytm).setOnSafeClick {
                    launchUpiAppSafely("Paytm")
                }
                view.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.paytm).visibility = View.VISIBLE
                context?.let { GatewayHelper.loadCachedImage(it, view.findViewById(R.id.paytm_img), "paytm") }
            } else {
                view.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.paytm).visibility = View.GONE
            }
            if (UpiPaymentFragment.getUpiResponse()?.bhim != null) {
                appsShown++
                view.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.bhim).setOnSafeClick {
                    launchUpiAppSafely("BHIM")
                }
                view.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.bhim).visibility = View.VISIBLE
                context?.let { GatewayHelper.loadCachedImage(it, view.findViewById(R.id.bhim_img), "bhim") }
            } else {
                view.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.bhim).visibility = View.GONE
            }
            if (UpiPaymentFragment.getUpiResponse()?.default != null) {
                appsShown++
                view.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.default_upi).setOnSafeClick {
                    launchUpiAppSafely("Default")
                }
                view.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.default_upi).visibility = View.VISIBLE
                context?.let { GatewayHelper.loadCachedImage(it, view.findViewById(R.id.default_img), "default") }
            } else {
                view.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.default_upi).visibility = View.GONE
            }
            // This can already run inside bindViews before any tap: with no stored response, all
            // five fields read as null, the count stays 0 and the panel collapses, which also
            // calls processPayment.
            if (appsShown == 0) collapseUpiPanel(view)
        } else {
            // Without a UPI mapping, the UPI row, its title and the paytmtext view are hidden and
            // no cards are bound.
            view.findViewById<TextView>(R.id.paytmtext).visibility = View.GONE
            view.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.upiPaymode).visibility = View.GONE
            view.findViewById<TextView>(R.id.recyclertitle).visibility = View.GONE
        }
    }

    /**
     * Launches a UPI app using the deep link of the current UPI response.
     * Called from bindUpiOptions().
     */
    private fun launchUpiAppSafely(app: String?) {
        try {
            // requireActivity throws IllegalStateException when the fragment is detached, and the
            // catch below turns that into the alert.
            var upi = UpiIntent.UpiIntentBuilder(requireActivity())
            // An app name not handled by the when leaves uri empty and splitUpiIntent true.
            // split("?")[1] then throws, and the alert is shown.
            var uri = ""
            var splitUpiIntent = true
            when (app) {
                "Default" -> {
                    // Chooser for all UPI apps
                    upi = upi.setPaymentApp(UpiApp.ALL)
                    // Calling toString on a null field yields "null", which has no "?", so the
                    // parsing below throws into the catch.
                    uri = UpiPaymentFragment.getUpiResponse()?.default.toString()
                    splitUpiIntent = false
                }
                "BHIM" -> {
                    upi = upi.setPaymentApp(UpiApp.BHIM_UPI)
                    uri = UpiPaymentFragment.getUpiResponse()?.bhim.toString()
                    splitUpiIntent = true
                }
                "Paytm" -> {
                    upi = upi.setPaymentApp(UpiApp.PAYTM)
                    uri = UpiPaymentFragment.getUpiResponse()?.paytm.toString()
                    splitUpiIntent = true
                }
                "Google Pay" -> {
                    upi = upi.setPaymentApp(UpiApp.GOOGLE_PAY)
                    uri = UpiPaymentFragment.getUpiResponse()?.gpay.toString()
                    splitUpiIntent = false
                }
                "PhonePe" -> {
                    upi = upi.setPaymentApp(UpiApp.PHONE_PE)
                    uri = UpiPaymentFragment.getUpiResponse()?.phonepe.toString()
                    splitUpiIntent = false
                }
            }

            val parsedValues: UpiIntent
            // Parameters are matched by position and only their prefixes are stripped. Example:
            // "x?pa=A&pn=B&mc=C&tr=D&e=E&am=F&cu=G" gives VPA A, name B, merchant code C,
            // reference D, amount F and currency G. Fewer than seven parameters throws
            // IndexOutOfBoundsException, which the catch handles.
            if (splitUpiIntent) {
                // Paytm and BHIM intent URIs are split into individual params
                val split = uri.split("?")[1].split("&")
                parsedValues = upi.setPayeeVpa(split[0].replace("pa=", ""))
                    .setPayeeName(split[1].replace("pn=", ""))
                    .setMerchantCode(split[2].replace("mc=", ""))
                    .setTransactionRefId(split[3].replace("tr=", ""))
                    .setAmount(split[5].replace("am=", ""))
                    .setCurrency(split[6].replace("cu=", ""))
                    .build()
                // split[4] is not passed on
            } else {
                // Other URIs only pass the VPA
                parsedValues = upi.setPayeeVpa(uri.split("?")[1].split("&")[0].replace("pa=", "")).build()
            }
            // Saved for onResume, which passes it to checkPaymentStatus: true for BHIM and Paytm,
            // false for Default, Google Pay and PhonePe.
            processing = splitUpiIntent
            // Each launch gets a new PaymentCallback holding its own AtomicReference, which starts
            // at false, and a reference to this fragment.
            parsedValues.listener = PaymentCallback(AtomicReference(false), this)
            // Both the split flag and the raw deep link go to startPayment together with the
            // values set on the builder.
            parsedValues.startPayment(splitUpiIntent, uri)
        } catch (e: Exception) {
            // UPI app not found or invalid URI — show error dialog
            (activity as SabPaisaActivity).showAlert("Error", "Seems like you don't have the required UPI App installed or configured properly. Try Different method.",false)
            // Catching Exception covers parsing errors, a detached fragment and anything thrown by
            // startPayment. The alert itself needs the host to be a SabPaisaActivity.
            e.printStackTrace()
        }
    }

    // ====================================================================
    // START UPI PAYMENT
    // ====================================================================

    /**
     * Requests the UPI intent links for the payment amount; one second after the
     * response arrives it is cached by amount and the UPI panel is shown.
     */
    private fun startUpiPayment(details: PaymentDetailsModel?, view: View) {
        // Show progress
        (activity as SabPaisaActivity).showLoader()

        // UPI mapping and the last fee slab that contains the request amount
        val mapping = details?.activeMapping!!.firstOrNull { it?.paymode?.paymodeId == 15 }
        var feeSlab: FeeList? = null
        // This needs an id-15 mapping with a non-null feeList and a non-null requestAmount,
        // otherwise a !! throws. Both bounds are inclusive and later matches win. Example: amount
        // 500 with slabs 0–1000 and 100–600 picks 100–600.
        for (feeItem in mapping?.feeList!!) {
            if (details.requestAmount!! >= feeItem.slabFloor &&
                details.requestAmount!! <= feeItem.slabCeiling
            ) {
                feeSlab = feeItem
            }
        }
        // When no slab contains the amount, feeSlab stays null and so does totalPay.
        val totalPay: BigDecimal? = feeSlab?.let { GatewayHelper.calculateTotalAmount(it, details, mapping) }
        AppLogger.log("Amount = $totalPay", true)

        (activity as SabPaisaActivity).paymentRepository()?.payWithUpi(
            IntentUpiRequestModel(
                details.clientTxnid,
                totalPay.toString(),
                details.payerName,
                details.payerEmail,
                details.payerMobNumber,
                null, null, null, null, null, null,
                donationAmount = details.donationAmount
            ),
            object : ApiCallback<IntentUPIResponseModel?> {
                // The fragment's activity is checked only when the callback arrives; whether it
                // still exists after the delay is left to onDestroyView clearing the handler.
                override fun onSuccess(response: IntentUPIResponseModel?) {
                    // The response is handled on the main thread one second after it arrives, if
                    // the screen is still there. Only then are the progress indicator hidden and
                    // the panel shown.
                    activity ?: return
                    // Posting the view passed to startUpiPayment keeps storeResponse working on
                    // the same layout the tap came from.
                    handler.postDelayed({ storeResponse(details, response, view) }, 1000L)
                }

                // On error only the loader is hidden. The panel stays collapsed while mappingShown
                // remains true from the tap.
                override fun onError(errorMessage: String?, throwable: Throwable?) {
                    (activity as? SabPaisaActivity)?.hideLoader()
                }

                // Runs on the main thread from the handler. Example: requestAmount 500 and
                // donationAmount 50 are stored under 550, and a later tap with the same sum reads
                // the response back in onUpiPanelClicked without a new request.
                private fun storeResponse(
                    model: PaymentDetailsModel,
                    response: IntentUPIResponseModel?,
                    view: View
                ) {
                    // Hide progress
                    (activity as SabPaisaActivity).hideLoader()

                    // Cache the response, keyed by request amount plus donation; a failed request
                    // (null response) is not cached
                    if (response != null) UpiPaymentFragment.getResponseMap()?.put(
                        model.requestAmount!! + model.donationAmount!!,
                        response
                    )
                    // The response is read back from the cache rather than used directly. When
                    // the response map is null the put is skipped, the UPI response becomes null
                    // and the panel collapses.
                    UpiPaymentFragment.setUpiResponse(UpiPaymentFragment.getResponseMap()?.get(
                        model.requestAmount!! + model.donationAmount!!
                    ))

                    // Show panel and populate app options
                    showUpiPanel(view)
                }
            }, details, mapping
        )
    }

    // ====================================================================
    // SHOW / COLLAPSE PANEL
    // ====================================================================

    /**
     * Shows the UPI app panel with the fee views and the app options
     */
    fun showUpiPanel(view: View) {
        // The panel is made visible before bindUpiOptions runs. If no app links are present, that
        // call collapses it, hiding these same views again, so a response without links ends with
        // the panel closed.
        view.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.ll_upiApps).visibility = View.VISIBLE
        view.findViewById<View>(R.id.v_upiBottomOverlay).visibility = View.VISIBLE
        (activity as CheckoutPaymentInformationActivity).selectPaymode(selectedMapping)
        updateFeeForwardViews(view)
        // bindUpiOptions runs after the UPI response has been set, so the app cards reflect the
        // current amount.
        bindUpiOptions(view)
    }

    /**
     * Collapses the UPI panel back to paymode list
     */
    private fun collapseUpiPanel(view: View) {
        // Collapsing clears mappingShown, hides the fee views and calls processPayment with a null
        // mapping, as on first display.
        mappingShown = false
        view.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.ll_upiApps).visibility = View.GONE
        view.findViewById<View>(R.id.v_upiBottomOverlay).visibility = View.GONE
        hideAllPaymodeViews(view)
        (activity as CheckoutPaymentInformationActivity).processPayment(paymentDetails, null, view)
    }

    /**
     * Hides the fee breakdown views
     */
    private fun hideAllPaymodeViews(view: View) {
        // Twelve fee views are hidden here. updateFeeForwardViews shows only seven of them again,
        // so feeDetailLabel, feeDetailValue, feeExtraLabel, feeExtraValue and feeNote remain
        // hidden in this class.
        view.findViewById<View>(R.id.feeLine).visibility = View.GONE
        view.findViewById<View>(R.id.feelabel1).visibility = View.GONE
        view.findViewById<View>(R.id.feelabel2).visibility = View.GONE
        view.findViewById<View>(R.id.feeDetailLabel).visibility = View.GONE
        view.findViewById<View>(R.id.upiAmountAfterFee).visibility = View.GONE
        view.findViewById<View>(R.id.feeValue1).visibility = View.GONE
        view.findViewById<View>(R.id.feeExtraLabel).visibility = View.GONE
        view.findViewById<View>(R.id.feeExtraValue).visibility = View.GONE
        view.findViewById<View>(R.id.feeDetailValue).visibility = View.GONE
        view.findViewById<View>(R.id.feeNote).visibility = View.GONE
        view.findViewById<View>(R.id.feelabel3).visibility = View.GONE
        view.findViewById<View>(R.id.feeValue3).visibility = View.GONE
    }

    // ====================================================================
    // DONATION HANDLING
    // The adapter mutates paymentDetails.donationAmount and
    // donationSelectedIndex, which go into the payment request.
    // ====================================================================

    /**
     * Sets up the donation RecyclerView.
     */
    private fun setupDonationList(view: View) {
        // donationList and donationSelectedIndex must be non-null here, or a !! throws. The
        // listener gets the tapped item view, and onDonationToggled reads the row position from
        // that view's tag.
        donationAdapter = DonationAdapter(
            paymentDetails?.donationList!!,
            paymentDetails?.donationSelectedIndex!!,
            View.OnClickListener { donationToggleView ->
                onDonationToggled(view, donationToggleView)
            }
        )
        // LinearLayoutManager stacks the donation rows vertically by default.
        donationRecycler?.layoutManager = LinearLayoutManager(activity)
        donationRecycler?.adapter = donationAdapter
    }

    /**
     * Handles donation toggle: adds/removes from donationSelectedIndex list.
     */
    private fun onDonationToggled(panelView: View, toggleView: View) {
        // The collapse comes first because the cache key is requestAmount plus donationAmount. A
        // response shown for the old total is removed before the total changes.
        collapseUpiPanel(panelView)
        // The tag must hold an integer string; anything else makes toInt throw
        // NumberFormatException.
        val index = toggleView.tag.toString().toInt()
        val donations = donationAdapter?.getDonations()
        val donation = donations?.get(index)

        // Example: donationAmount is 80 and the tapped item is worth 50 and already added, so the
        // amount drops to 30 and its donationDetailsId is removed. Tapping it again brings the
        // amount back to 80 and adds the id back.
        if (donation != null && donation.amountAdded) {
            paymentDetails?.donationList?.get(index)?.donationDetailsId?.let {
                paymentDetails?.donationSelectedIndex?.remove(it)
            }
            // Both donationAmount and the item's donationAmount must be non-null, or a !! throws.
            paymentDetails?.donationAmount =
                paymentDetails?.donationAmount!! -
                        paymentDetails?.donationList?.get(index)?.donationAmount!!
            donationAdapter?.getDonations()?.get(index)?.amountAdded = false
            // notifyItemChanged redraws only the toggled row, so its checked state follows
            // amountAdded.
            donationAdapter?.notifyItemChanged(index)
        } else {
            paymentDetails?.donationAmount =
                paymentDetails?.donationAmount!! +
                        paymentDetails?.donationList?.get(index)?.donationAmount!!
            donationAdapter?.getDonations()?.get(index)?.amountAdded = true
            paymentDetails?.donationList?.get(index)?.donationDetailsId?.let {
                paymentDetails?.donationSelectedIndex?.add(it)
            }
            donationAdapter?.notifyItemChanged(index)
        }

        // The same paymentDetails object that was just changed is passed on, so the activity sees
        // the new donationAmount and selection list.
        if (mappingShown) {
            (activity as CheckoutPaymentInformationActivity).processPayment(paymentDetails, selectedMapping, panelView)
        } else {
            (activity as CheckoutPaymentInformationActivity).processPayment(paymentDetails, null, panelView)
        }
    }

    // ====================================================================
    // FEE FORWARD HANDLING
    // ====================================================================

    /**
     * Updates fee forward related views
     */
    private fun updateFeeForwardViews(view: View) {
        // When fee forward is on, seven fee views are shown. When it is off, only feelabel2 and
        // upiAmountAfterFee are hidden, and the other views keep whatever visibility they had.
        if (feeForwardEnabled) {
            view.findViewById<View>(R.id.feeLine).visibility = View.VISIBLE
            view.findViewById<View>(R.id.feelabel1).visibility = View.VISIBLE
            view.findViewById<View>(R.id.feeValue1).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.feelabel2).visibility = View.VISIBLE
            view.findViewById<View>(R.id.feelabel3).visibility = View.VISIBLE
            view.findViewById<View>(R.id.feeValue3).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.upiAmountAfterFee).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.feelabel2).visibility = View.GONE
            view.findViewById<TextView>(R.id.upiAmountAfterFee).visibility = View.GONE
        }
    }

    /**
     * Handles UPI paymode click event
     */
    private fun onUpiPanelClicked(view: View) {
        // The panel's visibility serves as the toggle state: hidden means open it, visible means
        // collapse it.
        if (view.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.ll_upiApps).visibility == View.GONE) {
            // This is set before any request, so it stays true even when the request fails.
            mappingShown = true
            // Fetch only when the cache exists and has no entry for this amount
            val needsFetch = UpiPaymentFragment.getResponseMap()?.containsKey(
                paymentDetails?.requestAmount!! + paymentDetails?.donationAmount!!
            ) == false

            // Example: requestAmount 500 and donationAmount 0 with key 500 in the map take the
            // cached path; without that key a request is made. If getResponseMap returns null,
            // null == false is false, so the cached path runs with a null response and
            // bindUpiOptions collapses the panel.
            if (needsFetch) {
                // startUpiPayment handles the API call, response storage and panel show
                startUpiPayment(paymentDetails, view)
            } else {
                // Use the cached response
                UpiPaymentFragment.setUpiResponse(UpiPaymentFragment.getResponseMap()?.get(paymentDetails?.requestAmount!! + paymentDetails?.donationAmount!!))
                showUpiPanel(view)
            }
        } else {
            collapseUpiPanel(view)
        }

    }

    // ====================================================================
    // LIFECYCLE
    // ====================================================================

    override fun onDestroyView() {
        super.onDestroyView()
        // A null token removes every pending callback and message, including a storeResponse still
        // waiting out its one-second delay.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the call, so a second resume does not check again. The
        // processing flag from the last UPI launch goes along to checkPaymentStatus.
        if (launchPending) {
            launchPending = false

            (activity as SabPaisaActivity).checkPaymentStatus(
                paymentDetails, activity as SabPaisaActivity, processing
            )
        }
    }

    // ====================================================================
    // PAYMODE CLICK HANDLING
    // ====================================================================

    /**
     * Logs the paymode at the given index of activeMapping and opens it.
     */
    fun selectPaymentMode(index: Int, paymodeGroup: Int) {
        // An index outside activeMapping throws. A null list or a null entry at that index means
        // nothing is logged and nothing is opened. A missing paymodeName is logged as "null".
        paymentDetails?.activeMapping?.get(index)?.let { mapping ->
            AppLogger.logEvent(mapping.paymode?.paymodeName.toString())
            // The index only decides which name is logged; paymodeGroup is passed unchanged to the
            // activity's openPaymode.
            proceedWithPaymode(paymodeGroup)
        }
    }

    /**
     * Lets the activity open the given pay mode group.
     */
    private fun proceedWithPaymode(paymodeGroup: Int) {
        (activity as CheckoutPaymentInformationActivity).openPaymode(paymodeGroup)
    }

    // ====================================================================
}
