/*
 * Drives WebViewActivity and the QR flow of FinalCheckOutPageActivity against the gateway that
 * TestGateway.configure sets up. bankPage builds a credit-card request, sends it through a
 * pay-mode screen's repository, and opens WebViewActivity on the returned bankUrl. choose follows
 * the page's Pay or Cancel link over HTTP, and reach reports the landing URL to the WebView client
 * as if that page had loaded. The order is fixed: load the page, reach the callback, close the
 * result dialog, then read the result with result().
 */
package com.sabpaisa.gateway.android.sdk.activity

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.payment.repository.CardPaymentRepository
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.SabPaisaGateway
import com.sabpaisa.gateway.android.sdk.models.CreditCardResponse
import com.sabpaisa.gateway.android.sdk.models.PaymentDetailsModel
import com.sabpaisa.gateway.android.sdk.models.TransactionResponsesModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import testsupport.Answer
import testsupport.Screens
import testsupport.Screens.allModes
import testsupport.Screens.tapRow
import testsupport.TestGateway
import java.time.Duration

/** The bank page: its result decrypted and handed back, and the QR payment. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BankPageTest {
    /**
     * Configured before any screen is built. Its url is the base of the links that choose follows.
     */
    private val gateway = TestGateway.configure()

    /** Pay or Cancel on the bank page, as the payer taps it: where the browser is sent. */
    private fun choose(bankUrl: String, link: String) =
        TestGateway.browse(gateway.url + TestGateway.browse(bankUrl).substringAfter("id=\"$link\" href=\"/").substringBefore("\""))

    private fun bankPage(details: PaymentDetailsModel): WebViewActivity {
        // The pay-mode 3 screen is built here only to borrow its payment repository.
        val pay = Screens.payMode(details, 3)
        // Uses the first mapping whose paymode id is 3. first throws if the details have no such
        // mapping.
        val request = CardPaymentRepository().buildCreditCardRequest(details, details.activeMapping.first { it.paymode?.paymodeId == 3 })
        // Answer collects the asynchronous callback and await blocks until it arrives. Each !!
        // fails the test if the response or its bankUrl is null.
        val bankUrl = Answer<CreditCardResponse>().also { pay.getPaymentRepository()!!.payWithCreditCardFallback(request, it) }.await().value!!.bankUrl!!
        val intent = Intent().putExtra(WebViewActivity.BANK_URL, bankUrl).putExtra(SabPaisaActivity.CLIENT_DETAILS, details)
        // setup runs the activity through create, start and resume, and that start must load
        // bankUrl in the WebView.
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get().also {
            assertEquals(bankUrl, shadowOf(it.webView).lastLoadedUrl)
        }
    }

    /**
     * Robolectric's WebView does not navigate, so the test calls onPageFinished itself. The idle
     * then lets the work that call posts, such as the result dialog, run.
     */
    private fun WebViewActivity.reach(url: String) {
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        Screens.idle()
    }

    private fun SabPaisaActivity.closeResultDialog(tag: String, button: Int) {
        (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireDialog().onBackPressed() // back keeps the result shown
        Screens.idle()
        // The fragment is looked up again after the back press. Its button is what finishes the
        // activity and sets the result.
        supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<View>(button).performClick()
        Screens.idle()
    }

    /** The QR screen (pay mode 8) and its fragment's view, once its bank page is loading. */
    private fun qrScreen(): Pair<FinalCheckOutPageActivity, View> {
        // Pay mode 8 opens BankPaymentFragment. Tapping the first bank row starts the bank page
        // load, which arrives later, so it is awaited with waitFor.
        val screen = Screens.payMode(allModes(), 8)
        screen.tapRow(R.id.rvList, 0)
        // first() assumes the bank fragment is the first fragment on this screen.
        val fragmentView = screen.supportFragmentManager.fragments.first().requireView()
        TestGateway.waitFor("the bank page") { shadowOf(fragmentView.findViewById<WebView>(R.id.webviewBank)).lastLoadedUrl != null }
        return screen to fragmentView
    }

    /**
     * Reads the TransactionResponsesModel from the result intent. !! fails the test if the
     * activity set no result extra.
     */
    private fun SabPaisaActivity.result() = shadowOf(this).resultIntent.getParcelableExtra<TransactionResponsesModel>(SabPaisaActivity.RESULT_EXTRA)!!

    @Test
    fun aPaidBankPageEndsWithSuccess() {
        val details = allModes()
        val page = bankPage(details)
        // Starts from the URL the WebView loaded; following Pay ends on the URL that reach
        // reports.
        page.reach(choose(shadowOf(page.webView).lastLoadedUrl, "pay"))
        page.closeResultDialog("success", R.id.success_action_button)
        // The success dialog's button gives 902. The amount 110.00 differs from the 100.00 that
        // allModes shows at checkout, so the result carries the amount the gateway reports.
        assertEquals(902, shadowOf(page).resultCode)
        assertEquals(listOf("SUCCESS", details.clientTxnid, "110.00"), page.result().let { listOf(it.status, it.clientTxnId, it.amount) })
    }

    @Test
    fun aCancelledBankPageEndsWithFailure() {
        val page = bankPage(allModes())
        page.reach(choose(shadowOf(page.webView).lastLoadedUrl, "cancel"))
        page.closeResultDialog("failure", R.id.failure_action_button)
        // Following Cancel instead ends on the failure dialog, with result code 903 and status
        // FAILED.
        assertEquals(903, shadowOf(page).resultCode)
        assertEquals("FAILED", page.result().status)
    }

    @Test
    fun qrPaymentShowsTheQrCountsDownAndEndsAtTheCallback() {
        val (screen, fragmentView) = qrScreen()
        val web = fragmentView.findViewById<WebView>(R.id.webviewBank)
        val bankUrl = shadowOf(web).lastLoadedUrl
        // Reporting the bank URL as finished makes the fragment ask the WebView for its HTML. The
        // callback it registers is answered below.
        shadowOf(web).webViewClient.onPageFinished(web, bankUrl)
        // the page's HTML, as the browser hands it to JavaScript callers
        val html = TestGateway.browse(bankUrl)
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("\"" + html.replace("\"", "\\\"").replace("<", "\\u003C") + "\"")
        Screens.idle()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("upi://pay?pa=demostore%40upi&pn=Demo%20Store&mc=5411&tr="))
        assertEquals(View.VISIBLE, fragmentView.findViewById<View>(R.id.qrImage).visibility)
        assertEquals(screen.getString(R.string.status_qr_ready), fragmentView.findViewById<TextView>(R.id.statusTxt).text.toString())
        // Two seconds of looper time take the timer to 05:58, consistent with a countdown from
        // 06:00 in seconds.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("05:58", fragmentView.findViewById<TextView>(R.id.timer).text.toString())

        // The same WebView then reaching the Pay link's target ends the QR payment the same way
        // the card flow ends.
        shadowOf(web).webViewClient.onPageFinished(web, choose(bankUrl, "pay"))
        Screens.idle()
        screen.closeResultDialog("success", R.id.success_action_button)
        assertEquals(902, shadowOf(screen).resultCode)
        assertEquals("SUCCESS", screen.result().status)
    }

    @Test
    fun aQrPageWithoutAnImageOrACallbackThatCannotBeDecryptedStays() {
        val (screen, fragmentView) = qrScreen()
        val web = fragmentView.findViewById<WebView>(R.id.webviewBank)
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        // a page whose only base64 part is a font
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("\"\\u003Clink href=\\\"data:font/woff2;base64,d09GMgABAAAA\\\">\"")
        Screens.idle()
        // A base64 data URL that is a font, not an image, leaves qrImage hidden.
        assertEquals(View.GONE, fragmentView.findViewById<View>(R.id.qrImage).visibility)

        // A callback URL whose encResponse cannot be decrypted shows an error toast and leaves the
        // screen open, with no result set.
        shadowOf(web).webViewClient.onPageFinished(web, SabPaisaGateway.callbackUrl + "?encResponse=QUJDREVGR0hJSktMTU5PUA==")
        Screens.idle()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Something went wrong"))
        assertFalse(screen.isFinishing)
    }
}
