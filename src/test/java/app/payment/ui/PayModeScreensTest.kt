/*
 * Covers the bank search, bank list, wallet, cash/NEFT and UPI-id screens. Each test opens the
 * checkout at a paymode, picks an entry, taps pay and reads the gateway's transaction through the
 * id at the end of the opened bank URL. The UPI-id tests combine real sleeps with Robolectric
 * looper time: the id check waits on the wall clock, while its UI updates run on the main looper.
 * The last test destroys screens before answers arrive and passes as long as nothing throws.
 */
package app.payment.ui

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.activity.FinalCheckOutPageActivity
import com.sabpaisa.gateway.android.sdk.models.PaymentDetailsModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Screens
import testsupport.Screens.allModes
import testsupport.Screens.bankPageOpened
import testsupport.Screens.tap
import testsupport.Screens.tapRow
import testsupport.Screens.text
import testsupport.Screens.view
import testsupport.TestGateway
import testsupport.TestGateway.mapping
import testsupport.TestGateway.slab
import java.time.Duration

/** Choosing on each pay-mode screen and paying opens the stand-in's bank page. */
@RunWith(RobolectricTestRunner::class)
class PayModeScreensTest {
    private val gateway = TestGateway.configure()

    /**
     * The gateway's transaction id is the last path segment of the bank URL.
     */
    private fun paidTransaction(bankUrl: String) = gateway.transaction(bankUrl.substringAfterLast("/"))!!

    /** Types a UPI id on the UPI screen and lets the check that follows a pause in typing run. */
    private fun typeUpiId(screen: FinalCheckOutPageActivity, upiId: String): View {
        val vpa = screen.supportFragmentManager.fragments.first { it is VpaPaymentFragment }.requireView()
        vpa.findViewById<EditText>(R.id.vpa_input).setText(upiId)
        Thread.sleep(600) // the check waits for a pause in typing (wall clock)
        // Advancing the main looper afterwards runs the posted check and its UI updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        return vpa
    }

    /** Chooses on a pay-mode screen, taps pay and leaves the screen; the gateway's answer comes after. */
    private fun payAndLeave(details: PaymentDetailsModel, mode: Int, choose: FinalCheckOutPageActivity.() -> Int) {
        // The controller is kept so the test can drive the activity's lifecycle directly.
        val controller = Screens.payModeController(details, mode)
        // choose runs on the activity, doing the picking, and returns the id of the button to
        // click.
        controller.get().findViewById<View>(controller.get().choose()).performClick()
        // The screen is destroyed before the gateway answers. waitForPayment blocks until the
        // gateway holds this payment, and the short sleep plus idle let the late callback run
        // against the destroyed screen.
        controller.pause().stop().destroy()
        TestGateway.waitForPayment(details)
        Thread.sleep(100)
        Screens.idle()
    }

    @Test
    fun bankSearchChooseAndPay() {
        // Five banks give the screen with a search field (w1), while three give a plain list; the
        // two tests use these two layouts.
        val screen = Screens.payMode(allModes(banks = 5), 3)
        val proceed = screen.view<Button>(R.id.X0)
        assertFalse(proceed.isEnabled) // no bank chosen yet
        // Typing part of a name filters the list so that row 0 is the matching bank; choosing it
        // fills the field with the full name.
        screen.view<EditText>(R.id.w1).setText("icic")
        Screens.idle()
        screen.tapRow(R.id.K0, 0)
        assertEquals("ICICI Bank", screen.text(R.id.w1))
        assertTrue(proceed.isEnabled)
        // Once a bank is chosen the button label carries the amount with the fee included.
        assertEquals("Proceed (INR 110.00)", proceed.text.toString())
        screen.tap(R.id.X0)
        assertEquals("ICICI Bank", paidTransaction(bankPageOpened(screen)).bankName)
    }

    @Test
    fun bankListChooseAndPay() {
        val screen = Screens.payMode(allModes(banks = 3), 3)
        val pay = screen.view<Button>(R.id.X0)
        // With no bank chosen, the list screen's button is disabled and labelled just "Pay".
        assertEquals(listOf<Any>(false, "Pay"), listOf(pay.isEnabled, pay.text.toString())) // no bank chosen yet
        screen.tapRow(R.id.K0, 2)
        screen.tap(R.id.X0)
        val txn = paidTransaction(bankPageOpened(screen))
        assertEquals(listOf<Any?>("State Bank", 3), listOf(txn.bankName, txn.paymode))
    }

    @Test
    fun walletChooseAndPay() {
        val screen = Screens.payMode(allModes(), 7)
        assertFalse(screen.view<Button>(R.id.X0).isEnabled)
        screen.tapRow(R.id.r1, 1)
        screen.tap(R.id.X0)
        val txn = paidTransaction(bankPageOpened(screen))
        assertEquals(listOf<Any?>("Paytm", 7), listOf(txn.bankName, txn.paymode))
    }

    @Test
    fun cashNeftRtgsChooseAndPay() {
        val screen = Screens.payMode(allModes(), 4)
        assertEquals("Cash Payment", screen.text(R.id.paymode_title))
        // Choosing row 1 in the mode list switches the screen to E-NEFT, so the transaction is
        // recorded with paymode 5 although the screen opened at 4.
        screen.tapRow(R.id.paymode_list, 1)
        assertEquals("E-NEFT Payment", screen.text(R.id.paymode_title))
        assertFalse(screen.view<Button>(R.id.btn_proceed).isEnabled) // no bank chosen yet
        screen.tap(R.id.bank_name)
        screen.tapRow(R.id.bank_list, 0)
        assertEquals("NEFT Bank", screen.text(R.id.bank_name))
        screen.tap(R.id.btn_proceed)
        assertEquals(5, paidTransaction(bankPageOpened(screen)).paymode)

        // 15000 lies outside the second bank's fee slab of 1.0 to 10000.0, so choosing that bank
        // must leave proceed disabled.
        val capped = Screens.payMode(TestGateway.details(mapping(5, "NEFT Bank"), mapping(5, "HDFC", slabs = slab(1.0, 10000.0)), amount = 15000.0), 4)
        capped.tap(R.id.bank_name)
        capped.tapRow(R.id.bank_list, 1)
        assertFalse(capped.view<Button>(R.id.btn_proceed).isEnabled) // the amount is outside HDFC's fee slab
    }

    @Test
    fun upiIdCheckedVerifiedAndPaid() {
        // Sets the private isVpaVerify field on the details by reflection so the screen runs the
        // UPI id check.
        val screen = Screens.payMode(allModes().also { it.javaClass.getDeclaredField("isVpaVerify").apply { isAccessible = true }.set(it, true) }, 6)
        val vpa = screen.supportFragmentManager.fragments.first { it is VpaPaymentFragment }.requireView()
        val input = vpa.findViewById<EditText>(R.id.vpa_input)
        val pay = vpa.findViewById<Button>(R.id.pay_button)
        // An id without "@" shows the status text and keeps pay disabled, without any call to the
        // gateway.
        input.setText("asha")
        Screens.idle()
        assertEquals(View.VISIBLE, vpa.findViewById<View>(R.id.status_text).visibility)
        assertFalse(pay.isEnabled) // malformed UPI id
        typeUpiId(screen, "asha.rao@okbank")
        // The check's result is shown in error_text, and after a valid answer pay becomes enabled.
        TestGateway.waitFor("the UPI id check") { vpa.findViewById<View>(R.id.error_text).visibility == View.VISIBLE }
        assertTrue(pay.isEnabled)
        pay.performClick()
        assertEquals("asha.rao@okbank", paidTransaction(bankPageOpened(screen)).vpa)
    }

    @Test
    fun aRefusedUpiIdPaymentShowsTheErrorAndHidesTheLoader() {
        // An unknown client code makes the gateway refuse the payment with the message "Unknown
        // client".
        val screen = Screens.payMode(TestGateway.details(mapping(6, "UPI"), extra = "\"clientCode\":\"NO-SUCH-CLIENT\","), 6)
        typeUpiId(screen, "asha.rao@okbank").findViewById<Button>(R.id.pay_button).performClick()
        TestGateway.waitFor("the refusal") { screen.supportFragmentManager.findFragmentByTag("alert") != null }
        Screens.idle()
        assertEquals("Unknown client", screen.supportFragmentManager.findFragmentByTag("alert")!!.requireView().findViewById<TextView>(R.id.message_text).text.toString())
        // After the refusal the alert replaces the loader, which must be gone.
        assertNull(screen.supportFragmentManager.findFragmentByTag("loader"))
    }

    @Test
    fun leavingAScreenBeforeTheGatewayOrTheUpiIdCheckAnswers() {
        payAndLeave(allModes(banks = 5), 3) { tapRow(R.id.K0, 0); R.id.X0 } // bank search
        payAndLeave(allModes(banks = 3), 3) { tapRow(R.id.K0, 2); R.id.X0 } // bank list
        payAndLeave(allModes(), 4) { tap(R.id.bank_name); tapRow(R.id.bank_list, 0); R.id.btn_proceed }

        // The UPI screen is destroyed with an id already typed; the sleep and idle below let the
        // delayed check fire after destruction.
        val upi = Screens.payModeController(allModes(), 6)
        upi.get().supportFragmentManager.fragments.first { it is VpaPaymentFragment }.requireView()
            .findViewById<EditText>(R.id.vpa_input).setText("asha.rao@okbank")
        upi.pause().stop().destroy()
        Thread.sleep(600)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
    }
}
