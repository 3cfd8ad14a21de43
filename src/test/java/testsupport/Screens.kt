/*
 * Helpers for UI tests that start the checkout and pay-mode activities on client details with
 * Robolectric, tap views and list rows, read text, and wait for the bank page the flow opens.
 * Every helper that changes the UI drains the main looper afterwards, so callers see the state
 * after posted work has run. allModes builds details through TestGateway with mappings for the
 * pay-mode ids and two donation entries; its banks count picks names from a list of six, so it
 * must stay between 0 and 6. The bank page is read from the next activity the screen started for a
 * result.
 */
package testsupport

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.sabpaisa.gateway.android.sdk.activity.CheckoutPaymentInformationActivity
import com.sabpaisa.gateway.android.sdk.activity.FinalCheckOutPageActivity
import com.sabpaisa.gateway.android.sdk.activity.SabPaisaActivity
import com.sabpaisa.gateway.android.sdk.activity.WebViewActivity
import com.sabpaisa.gateway.android.sdk.models.PaymentDetailsModel
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testsupport.TestGateway.mapping
import testsupport.TestGateway.slab

/** Drives the checkout screens as a payer does. */
object Screens {
    /** A client with every pay mode: cards, [banks] banks, cash modes, UPI, wallets, QR, UPI intent, and two donations. */
    fun allModes(banks: Int = 5, amount: Double = 100.0) = TestGateway.details(
        mapping(2, "Visa Acquirer", name = "Credit Card"), mapping(1, "Debit Acquirer", name = "Debit Card"),
        mapping(12, "RuPay Debit"), mapping(14, "RuPay Credit"),
        *(1..banks).map { mapping(3, listOf("HDFC Bank", "ICICI Bank", "State Bank", "Axis Bank", "Kotak Bank", "Yes Bank")[it - 1]) }.toTypedArray(),
        mapping(4, "Cash Desk"), mapping(5, "NEFT Bank"), mapping(13, "RTGS Bank"),
        mapping(6, "UPI", slabs = slab(1.0, 2000.0, convCharge = 2.0)),
        mapping(7, "AMAZONPAY"), mapping(7, "Paytm"),
        mapping(8, "QR Bank", slabs = slab(1.0, 50000.0)),
        mapping(15, "UPI Intent", slabs = slab(1.0, 5000.0, "percentage", 1.0)),
        amount = amount,
        extra = "\"donationFlag\":true,\"donationList\":[{\"donationDetailsId\":11,\"donationAmount\":25.0},{\"donationDetailsId\":12,\"donationAmount\":50.0}],"
    )

    /**
     * Passes the details under CLIENT_DETAILS, runs setup() (create, start, resume, visible), then
     * drains the looper.
     */
    fun checkout(details: PaymentDetailsModel): CheckoutPaymentInformationActivity = Robolectric.buildActivity(
        CheckoutPaymentInformationActivity::class.java, Intent().putExtra(SabPaisaActivity.CLIENT_DETAILS, details)
    ).setup().get().also { idle() }

    /**
     * Keeps only the activity, for tests that never need to pause or finish the screen through its
     * controller.
     */
    fun payMode(details: PaymentDetailsModel, mode: Int): FinalCheckOutPageActivity = payModeController(details, mode).get()

    /** The pay-mode screen with its controller, to leave it as the payer does. */
    fun payModeController(details: PaymentDetailsModel, mode: Int): ActivityController<FinalCheckOutPageActivity> = Robolectric.buildActivity(
        FinalCheckOutPageActivity::class.java,
        Intent().putExtra(SabPaisaActivity.CLIENT_DETAILS, details).putExtra(FinalCheckOutPageActivity.PAYMODE, mode)
    ).setup().also { idle() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The first fragment added; first() throws when the activity holds none.
     */
    fun FragmentActivity.fragment(): Fragment = supportFragmentManager.fragments.first()

    fun <T : View> Activity.view(id: Int): T = findViewById(id)

    fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /** Taps row [position] of the list [id]. */
    fun Activity.tapRow(id: Int, position: Int) {
        val list = findViewById<RecyclerView>(id)
        // Measures with an unspecified size and lays the list out at 1000×5000 so it binds view
        // holders; without a layout pass findViewHolderForAdapterPosition finds none and the !!
        // below throws.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The bank page the screen opened, after the gateway answered. */
    fun bankPageOpened(activity: Activity): String {
        var started: Intent? = null
        // Polls for up to 600 rounds of draining the looper and sleeping 10 ms; each read takes
        // the next started intent off Robolectric's queue, so the intent is kept the moment it is
        // found.
        TestGateway.waitFor("the bank page") { shadowOf(activity).nextStartedActivityForResult?.intent?.also { started = it } != null }
        // Fails unless the started activity is WebViewActivity; the returned URL is its BANK_URL
        // extra.
        assertEquals(WebViewActivity::class.java.name, started!!.component!!.className)
        return started!!.getStringExtra(WebViewActivity.BANK_URL)!!
    }
}
