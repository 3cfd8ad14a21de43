/*
 * Opens the checkout at paymode 2 with every mode enabled and drives the card form by typing one
 * character at a time, so the screen's text watchers see each keystroke. After the card number is
 * typed, the main looper is advanced past the typing delay and the test waits for the BIN lookup
 * to answer over HTTP. The tests then check the grouped number, the brand icon, which tab is
 * marked, whether proceed is enabled and the transaction the gateway recorded. An unknown BIN
 * leads to CardTypeDialog, which supplies the card type and the credit choice.
 */
package app.payment.ui

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.activity.FinalCheckOutPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import payment.dialog.CardTypeDialog
import testsupport.Screens
import testsupport.Screens.allModes
import testsupport.Screens.bankPageOpened
import testsupport.Screens.tap
import testsupport.Screens.text
import testsupport.Screens.view
import testsupport.TestGateway
import java.time.Duration

/** The card form: grouping, BIN lookup, validation, the card-type dialog, encryption and pay. */
@RunWith(RobolectricTestRunner::class)
class CardPaymentTest {
    private val gateway = TestGateway.configure()
    private val screen = Screens.payMode(allModes(), 2)
    /**
     * A getter, so every read looks the button up on the current screen.
     */
    private val proceed get() = screen.view<Button>(R.id.proceed_button)

    private fun type(id: Int, text: String) {
        val field = screen.view<EditText>(id)
        // Appending character by character, instead of one setText, runs the formatting watcher
        // after each digit.
        text.forEach { field.append(it.toString()) }
        Screens.idle()
    }

    /** Types the card number and waits for the BIN lookup after the typing delay. */
    private fun typeCard(number: String, answered: () -> Boolean) {
        type(R.id.card_number_input, number)
        // idleFor moves Robolectric's main-looper clock 2.1 s ahead so the delayed lookup is sent.
        // Its answer comes over real HTTP, so waitFor then polls the answered condition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        TestGateway.waitFor("the BIN lookup", answered)
    }

    private fun fillForm(expiry: String = "1230", cvv: String = "123") {
        type(R.id.card_holder_name_input, "Asha Rao")
        type(R.id.card_expiry_input, expiry)
        type(R.id.cvv_input, cvv)
    }

    /**
     * createdFromResId is the resource id the drawable was loaded from, compared with the
     * R.drawable icons below.
     */
    private fun brandIcon() = shadowOf(screen.view<ImageView>(R.id.card_brand_icon).drawable).createdFromResId

    @Test
    fun visaIsGroupedLookedUpValidatedEncryptedAndPaid() {
        // cardTypeList is static on the activity and filled by the brands call; the test waits for
        // it so the BIN lookup can be matched to a type.
        TestGateway.waitFor("the card brands") { FinalCheckOutPageActivity.cardTypeList.any { it.cardType == "Visa" } }
        typeCard("4111111111111111") { screen.view<View>(R.id.card_brand_icon).visibility == View.VISIBLE }
        assertEquals("4111 1111 1111 1111", screen.text(R.id.card_number_input))
        assertEquals(R.drawable.ic_visa, brandIcon())
        assertNotNull(screen.view<TextView>(R.id.payment_tab_title).compoundDrawables[0]) // credit tab
        // The shown amount includes the fee: 110.00.
        assertEquals("110.00", screen.text(R.id.checkout_amount))
        fillForm()
        assertTrue(proceed.isEnabled)
        screen.tap(R.id.proceed_button)
        val txn = gateway.transaction(bankPageOpened(screen).substringAfterLast("/"))!!
        // The typed expiry "1230" must reach the gateway as month "12" and year "30", and every
        // card field must equal what was typed.
        assertEquals(mapOf("cardNumber" to "4111111111111111", "cardHolderName" to "Asha Rao", "cvv" to "123", "expMonth" to "12", "expYY" to "30"), txn.card)
        assertNotEquals("4111111111111111", txn.payer.getAsJsonObject("cardBean").get("cardNumber").asString)
        assertEquals(2, txn.paymode)
    }

    @Test
    fun rupayDebitSelectsTheDebitTab() {
        typeCard("6521600000000000") { screen.view<View>(R.id.card_brand_icon).visibility == View.VISIBLE }
        assertEquals(R.drawable.ic_rupay, brandIcon())
        assertNotNull(screen.view<TextView>(R.id.net_banking_tab_title).compoundDrawables[0]) // debit tab
        assertNull(screen.view<TextView>(R.id.payment_tab_title).compoundDrawables[0])
    }

    @Test
    fun aPastExpiryOrAShortCvvKeepsProceedDisabled() {
        typeCard("4111111111111111") { screen.view<View>(R.id.card_brand_icon).visibility == View.VISIBLE }
        // "0120" is an expiry already in the past, so proceed stays disabled.
        fillForm(expiry = "0120")
        assertFalse(proceed.isEnabled)
        // The field is cleared before retyping, because type() appends to existing text.
        screen.view<EditText>(R.id.card_expiry_input).setText("")
        type(R.id.card_expiry_input, "1230")
        assertTrue(proceed.isEnabled)
        // A two-digit CVV disables proceed again, even with a valid expiry.
        screen.view<EditText>(R.id.cvv_input).setText("12")
        Screens.idle()
        assertFalse(proceed.isEnabled)
    }

    @Test
    fun anUnknownBinAsksForTheCardTypeAndPaysWithIt() {
        TestGateway.waitFor("the card brands") { FinalCheckOutPageActivity.cardTypeList.isNotEmpty() }
        // The condition returns true at once, because an unknown BIN shows no icon to wait for.
        typeCard("9999888877776666") { true }
        fillForm()
        screen.tap(R.id.proceed_button)
        val dialog = screen.supportFragmentManager.fragments.filterIsInstance<CardTypeDialog>().single()
        // A back press must not dismiss the dialog; the next line asserts that it is still
        // showing.
        dialog.dialog!!.onBackPressed()
        assertTrue(dialog.dialog!!.isShowing) // it cannot be backed out of
        val cards = dialog.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        // The RecyclerView needs a measure and layout pass before it has view holders that can be
        // clicked.
        cards.measure(0, 0)
        cards.layout(0, 0, 1000, 1000)
        // The row to tap is found by type name in the same static list the dialog shows.
        val mastercard = FinalCheckOutPageActivity.cardTypeList.indexOfFirst { it.cardType == "Mastercard" }
        cards.findViewHolderForAdapterPosition(mastercard)!!.itemView.performClick()
        dialog.requireView().findViewById<View>(R.id.credit_option).performClick()
        dialog.requireView().findViewById<View>(R.id.pay_now).performClick()
        Screens.idle()
        assertTrue(proceed.isEnabled)
        screen.tap(R.id.proceed_button)
        val txn = gateway.transaction(bankPageOpened(screen).substringAfterLast("/"))!!
        assertEquals("Mastercard", txn.payer.getAsJsonObject("cardBean").get("cardType").asString)
        assertEquals(2, txn.paymode) // credit
    }
}
