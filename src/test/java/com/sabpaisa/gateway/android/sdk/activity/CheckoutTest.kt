/*
 * Opens CheckoutPaymentInformationActivity through Screens.checkout and checks the pay-mode list,
 * which screen each section starts, how donations change the total, and what result the checkout
 * hands back. visibleSections filters the ids in sections by visibility and reads each one's
 * Paymode_name label, keeping the order of sections. A section tap is read back from the started
 * intent's PAYMODE extra, and that mode is rebuilt with Screens.payMode to list its fragments.
 */
package com.sabpaisa.gateway.android.sdk.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.payment.ui.BankPaymentFragment
import checkout.FeeSlabModeEightClick
import checkout.FeeSlabModeSixClick
import de.PaymentModesFragment
import app.payment.ui.BankSelectionFragment
import app.payment.ui.CardPaymentFragment
import app.payment.ui.BankListFragment
import app.payment.ui.CashPaymentFragment
import app.payment.ui.WalletPaymentFragment
import app.payment.ui.UpiPaymentFragment
import app.payment.ui.VpaPaymentFragment
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.models.TransactionResponsesModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.Screens
import testsupport.Screens.allModes
import testsupport.Screens.tap
import testsupport.Screens.tapRow
import testsupport.Screens.text
import testsupport.TestGateway
import testsupport.TestGateway.details
import testsupport.TestGateway.mapping

/** The start: the pay-mode list, its sections, donations and the result back to the caller. */
@RunWith(RobolectricTestRunner::class)
class CheckoutTest {
    /**
     * Runs for each test instance, before any test builds a screen.
     */
    init {
        TestGateway.configure()
    }

    /**
     * basePaymode is left out: it opens the UPI panel inside the checkout rather than a new
     * screen.
     */
    private val sections = listOf(R.id.cardPaymode, R.id.feeSlabModeSix, R.id.feeSlabModeEight, R.id.feeSlabModeThree, R.id.feeSlabModeSeven, R.id.upiCreditCard)

    /**
     * Hidden sections drop out, so only the mapped modes remain, in the order of sections rather
     * than of the mapping list.
     */
    private fun CheckoutPaymentInformationActivity.visibleSections() =
        sections.filter { findViewById<View>(it).visibility == View.VISIBLE }
            .map { findViewById<View>(it).findViewById<TextView>(R.id.Paymode_name).text.toString() }

    @Test
    fun checkoutOpensWithThePayModeListAndHeader() {
        val checkout = Screens.checkout(allModes())
        // With allModes, all six sections show; their labels are what the assertion compares.
        assertEquals(listOf("Credit / Debit card", "UPI ID / UPI apps", "Net banking (QR)", "Debit card with ATM PIN", "Wallets", "Cash / NEFT / RTGS / IMPS"),
            checkout.visibleSections())
        assertEquals("Demo Store", checkout.text(R.id.tvClientName))
        assertEquals("INR 100.00", checkout.text(R.id.checkout_amount))

        // A mode-7 mapping with active = false hides its section, which leaves only cards. The
        // donation label is hidden for these details as well.
        val cardsOnly = Screens.checkout(details(mapping(2), mapping(7, active = false)))
        assertEquals(listOf("Credit / Debit card"), cardsOnly.visibleSections())
        assertEquals(View.GONE, cardsOnly.findViewById<View>(R.id.donationLabel).visibility)
    }

    @Test
    fun eachSectionOpensTheScreenOfItsPayMode() {
        val details = allModes()
        val checkout = Screens.checkout(details)
        // Each tap starts an activity for result. nextStartedActivityForResult removes it from the
        // queue, so every tap's intent is read fresh.
        val screens = sections.map { section ->
            checkout.tap(section)
            val intent = shadowOf(checkout).nextStartedActivityForResult.intent
            // The default 0 applies when PAYMODE is missing, and it would then fail the comparison
            // below.
            val mode = intent.getIntExtra(FinalCheckOutPageActivity.PAYMODE, 0)
            // Both sides are sorted by class name, so mode 6's two fragments compare equal
            // whatever order they were added in.
            mode to Screens.payMode(details, mode).supportFragmentManager.fragments.map { it.javaClass }
        }
        assertEquals(listOf(
            2 to listOf(CardPaymentFragment::class.java),
            6 to listOf(VpaPaymentFragment::class.java, UpiPaymentFragment::class.java).sortedBy { it.name },
            8 to listOf(BankPaymentFragment::class.java),
            3 to listOf(BankSelectionFragment::class.java),
            7 to listOf(WalletPaymentFragment::class.java),
            4 to listOf(CashPaymentFragment::class.java)
        ), screens.map { it.first to it.second.sortedBy { c -> c.name } })
        // With three banks, mode 3 shows BankListFragment instead of BankSelectionFragment.
        assertEquals(listOf(BankListFragment::class.java),
            Screens.payMode(allModes(banks = 3), 3).supportFragmentManager.fragments.map { it.javaClass })
    }

    @Test
    fun anAmountOutsideTheFeeSlabsShowsTheError() {
        // With an amount of 3000.0, the mode-6 tap starts no screen and shows the alert fragment
        // with the amount error.
        val checkout = Screens.checkout(allModes(amount = 3000.0))
        checkout.tap(R.id.feeSlabModeSix)
        assertNull(shadowOf(checkout).nextStartedActivityForResult)
        val alert = checkout.supportFragmentManager.findFragmentByTag("alert")!!
        assertEquals(checkout.getString(R.string.amount_not_satisify_error), alert.requireView().findViewById<TextView>(R.id.message_text).text.toString())

        // a section whose mapping list is empty: the toast
        val modes = checkout.supportFragmentManager.fragments.filterIsInstance<PaymentModesFragment>().single()
        // Given an empty mapping list, both click handlers report the same error as a toast
        // instead of as the alert.
        for (click in listOf(FeeSlabModeSixClick(ArrayList(), modes), FeeSlabModeEightClick(ArrayList(), modes))) {
            click.invoke(checkout.findViewById(R.id.feeSlabModeSix))
            assertEquals(checkout.getString(R.string.amount_not_satisify_error), ShadowToast.getTextOfLatestToast())
            // reset clears the latest toast, so the second check cannot pass on the first
            // handler's toast.
            ShadowToast.reset()
        }
    }

    @Test
    fun aDonationToggleChangesTheTotal() {
        val details = allModes()
        val checkout = Screens.checkout(details)
        // Rows toggle on and off. From 100.00, row 1 adds 50 to reach 150.00, row 0 then adds 25
        // to reach 175.00, and row 1 again removes its 50 to leave 125.00.
        checkout.tapRow(R.id.donationListRecycler, 1)
        assertEquals("INR 150.00", checkout.text(R.id.checkout_amount))
        // donationSelectedIndex holds a per-row value, not the row position: row 1 gives 12 and
        // row 0 gives 11.
        assertEquals(listOf(12), details.donationSelectedIndex)
        checkout.tapRow(R.id.donationListRecycler, 0)
        assertEquals("INR 175.00", checkout.text(R.id.checkout_amount))
        checkout.tapRow(R.id.donationListRecycler, 1)
        assertEquals("INR 125.00", checkout.text(R.id.checkout_amount))
        assertEquals(listOf(11), details.donationSelectedIndex)
    }

    @Test
    fun theResultOfAPayModeIsTheCheckoutsResult() {
        val details = allModes()
        val checkout = Screens.checkout(details)
        checkout.tap(R.id.cardPaymode)
        // Builds the model a pay-mode screen sends back. The checkout copies that code and extra
        // into its own result and finishes.
        val model = SabPaisaActivity.response(details, "SUCCESS", "110.00", null)
        shadowOf(checkout).receiveResult(shadowOf(checkout).nextStartedActivityForResult.intent, 902,
            Intent().putExtra(SabPaisaActivity.RESULT_EXTRA, model))
        assertTrue(checkout.isFinishing)
        assertEquals(902, shadowOf(checkout).resultCode)
        assertEquals("SUCCESS", shadowOf(checkout).resultIntent.getParcelableExtra<TransactionResponsesModel>(SabPaisaActivity.RESULT_EXTRA)!!.status)

        val timedOut = Screens.checkout(details)
        timedOut.tap(R.id.feeSlabModeSix)
        // Even with 905 and a null data intent, the checkout still returns a model that carries
        // its own clientTxnid.
        shadowOf(timedOut).receiveResult(shadowOf(timedOut).nextStartedActivityForResult.intent, 905, null)
        assertEquals(905, shadowOf(timedOut).resultCode)
        assertEquals(details.clientTxnid, shadowOf(timedOut).resultIntent.getParcelableExtra<TransactionResponsesModel>(SabPaisaActivity.RESULT_EXTRA)!!.clientTxnId)
    }
}
