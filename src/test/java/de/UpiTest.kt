/*
 * Covers UPI payment from the checkout's UPI panel and from the pay-mode 6 screen: launching an
 * installed UPI app, receiving its answer, the gateway status check, and the session timer.
 * install adds resolver entries so a UPI link resolves to a chosen app's package. appAnswers has
 * the gateway settle the transaction named by the link's tr parameter and returns the text an app
 * would send back. UpiPaymentFragment keeps its UPI links and fee map in static state, which every
 * test instance resets before use.
 */
package de

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.payment.ui.UpiPaymentFragment
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.activity.CheckoutPaymentInformationActivity
import com.sabpaisa.gateway.android.sdk.activity.FinalCheckOutPageActivity
import com.sabpaisa.gateway.android.sdk.activity.SabPaisaActivity
import com.sabpaisa.gateway.android.sdk.models.TransactionResponsesModel
import ie.UpiIntent
import ke.UpiTransactionListener
import le.TransactionDetails
import le.UpiApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.StandInGateway
import testsupport.Screens
import testsupport.Screens.allModes
import testsupport.Screens.tap
import testsupport.Screens.tapRow
import testsupport.Screens.text
import testsupport.TestGateway
import java.time.Duration

/** UPI: links from the pay-mode list, the UPI app launch and its answer, the status check, the timer. */
@RunWith(RobolectricTestRunner::class)
class UpiTest {
    /**
     * The static response and map are cleared for each test, so links or fees left by an earlier
     * test cannot satisfy a waitFor here.
     */
    private val gateway = TestGateway.configure().also {
        UpiPaymentFragment.setUpiResponse(null)
        UpiPaymentFragment.setResponseMap(HashMap())
    }

    /** Makes [app] an installed app that opens UPI links. */
    private fun install(activity: Activity, app: UpiApp, link: String) {
        // The same ResolveInfo is added for the bare VIEW intent and for the one pinned to the
        // app's package. Both a query for any handler and a package-specific launch then find the
        // app.
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = app.packageName; name = "UpiApp" } }
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        shadowOf(activity.packageManager).addResolveInfoForIntent(view, info)
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(view).setPackage(app.packageName), info)
    }

    /** The UPI app pays (or not) at the gateway and answers as such an app does. */
    private fun appAnswers(link: String, status: String) = Intent().putExtra("response",
        TestGateway.browse(gateway.url + "upi/pay?tr=" + link.substringAfter("&tr=").substringBefore("&") + "&status=" + status))

    private fun openUpiPanel(): ActivityController<CheckoutPaymentInformationActivity> {
        // The controller, not the activity, is returned, so callers can drive pause and resume
        // around the app's answer.
        val controller = Robolectric.buildActivity(CheckoutPaymentInformationActivity::class.java,
            Intent().putExtra(SabPaisaActivity.CLIENT_DETAILS, allModes())).setup()
        // The links load asynchronously, so the panel's ll_upiApps is awaited before returning.
        controller.get().tap(R.id.basePaymode)
        TestGateway.waitFor("the UPI links") { controller.get().findViewById<View>(R.id.ll_upiApps).visibility == View.VISIBLE }
        return controller
    }

    private fun payWithGooglePay(status: String): SabPaisaActivity {
        val controller = openUpiPanel()
        val checkout = controller.get()
        // The gpay link comes from the static response the panel fetched. !! fails the test if
        // there is none.
        val link = UpiPaymentFragment.getUpiResponse()!!.gpay!!
        // Without install, the same tap shows the missing-app alert, as
        // aUpiAppThatIsNotInstalledShowsTheError checks.
        install(checkout, UpiApp.GOOGLE_PAY, link)
        checkout.tap(R.id.google_pay_view)
        val started = shadowOf(checkout).nextStartedActivityForResult
        assertEquals(Intent.ACTION_VIEW, started.intent.action)
        assertEquals(link, started.intent.dataString)
        assertEquals(UpiApp.GOOGLE_PAY.packageName, started.intent.`package`)
        // The activity is paused and stopped before the answer is delivered and resumed after it,
        // matching the lifecycle of a return from another app.
        controller.pause().stop()
        shadowOf(checkout).receiveResult(started.intent, Activity.RESULT_OK, appAnswers(link, status))
        controller.start().resume()
        // Either dialog ends the status check; each test then asserts which one appeared.
        TestGateway.waitFor("the status check") { checkout.supportFragmentManager.fragments.any { it.tag == "success" || it.tag == "failure" } }
        return checkout
    }

    @Test
    fun upiSectionShowsTheAppsWithLinksAndItsFees() {
        // Client DEMO2 lists only gpay and bhim, so only those two app views show below.
        gateway.addClient(StandInGateway.Client("DEMO2", "Two Apps", TestGateway.KEY, TestGateway.IV, TestGateway.CLIENT_KEY,
            "two@upi", gateway.url + "callback", setOf("gpay", "bhim")))
        // A 1% percentage fee on 100.00 gives INR 1.00, and the total is 101.00, as the fee views
        // show.
        val details = TestGateway.details(TestGateway.mapping(15, "UPI", slabs = TestGateway.slab(1.0, 5000.0, "percentage", 1.0)),
            extra = "\"clientCode\":\"DEMO2\",")
        val checkout = Screens.checkout(details)
        checkout.tap(R.id.basePaymode)
        TestGateway.waitFor("the UPI links") { checkout.findViewById<View>(R.id.ll_upiApps).visibility == View.VISIBLE }
        val shown = listOf(R.id.google_pay_view, R.id.phonepe_view, R.id.paytm, R.id.bhim, R.id.default_upi)
            .map { checkout.findViewById<View>(it).visibility == View.VISIBLE }
        assertEquals(listOf(true, false, false, true, false), shown)
        assertEquals(listOf("INR 100.00", "INR 1.00", "INR 101.00"), listOf(checkout.text(R.id.feeValue1), checkout.text(R.id.feeValue3), checkout.text(R.id.upiAmountAfterFee)))
        // The fee result is stored in the response map, keyed by the amount 100.0.
        assertTrue(UpiPaymentFragment.getResponseMap()!!.containsKey(100.0))
    }

    @Test
    fun leavingTheCheckoutWhileTheUpiLinksLoad() {
        animationsOff()
        val looper = shadowOf(android.os.Looper.getMainLooper())
        // Two runs: one destroys the activity after the links arrived but before the panel shows,
        // the other before they arrive. There are no assertions; the test passes if nothing throws
        // once the late work runs.
        for (answered in listOf(true, false)) {
            UpiPaymentFragment.setResponseMap(HashMap())
            val details = allModes()
            val controller = Robolectric.buildActivity(CheckoutPaymentInformationActivity::class.java,
                Intent().putExtra(SabPaisaActivity.CLIENT_DETAILS, details)).setup()
            controller.get().findViewById<View>(R.id.basePaymode).performClick()
            // the links came: the panel is due a second later
            if (answered) TestGateway.waitFor("the UPI links") { looper.nextScheduledTaskTime.toMillis() > android.os.SystemClock.uptimeMillis() }
            controller.pause().stop().destroy()
            // waitForPayment lets the pending request for these details complete after destroy.
            if (!answered) TestGateway.waitForPayment(details)
            Thread.sleep(200)
            // The sleep gives background work time to post. Then 1100 ms of looper time covers the
            // one-second panel delay.
            looper.idleFor(Duration.ofMillis(1100))
        }
    }

    @Test
    fun backFromAPaidUpiAppTheCheckoutEndsWith902() {
        val checkout = payWithGooglePay("SUCCESS")
        // The success dialog's button ends the checkout with 902 and a SUCCESS model.
        checkout.supportFragmentManager.findFragmentByTag("success")!!.requireView().findViewById<View>(R.id.success_action_button).performClick()
        assertEquals(902, shadowOf(checkout).resultCode)
        assertEquals("SUCCESS", shadowOf(checkout).resultIntent.getParcelableExtra<TransactionResponsesModel>(SabPaisaActivity.RESULT_EXTRA)!!.status)
    }

    @Test
    fun backFromAnUnpaidUpiAppTheCheckoutEndsWith903() {
        val checkout = payWithGooglePay("FAILURE")
        checkout.supportFragmentManager.findFragmentByTag("failure")!!.requireView().findViewById<View>(R.id.failure_action_button).performClick()
        // The failure dialog's button gives 903.
        assertEquals(903, shadowOf(checkout).resultCode)
    }

    @Test
    fun aUpiAppThatIsNotInstalledShowsTheError() {
        val checkout = openUpiPanel().get()
        // Nothing is installed here, so no app resolves the link and the tap shows the alert.
        checkout.tap(R.id.google_pay_view)
        val alert = checkout.supportFragmentManager.findFragmentByTag("alert")!!.requireView()
        assertTrue(alert.findViewById<TextView>(R.id.message_text).text.startsWith("Seems like you don't have the required UPI App"))
    }

    @Test
    fun theAppsAnswerReachesTheListener() {
        // A bare FragmentActivity is enough, because UpiIntent is driven directly, without the
        // checkout.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val heard = mutableListOf<String>()
        val listener = object : UpiTransactionListener {
            override fun onAppOpened() { heard.add("opened") }
            override fun onTransactionSuccess(details: TransactionDetails) { heard.add("success ${details.transactionId} ${details.responseCode} ${details.approvalRefNo}") }
            override fun onTransactionFailed() { heard.add("failed") }
        }
        install(activity, UpiApp.BHIM_UPI, "upi://pay?pa=shop@upi&pn=Shop&mc=5411&tr=77&am=10.00&cu=INR")
        // The first answer carries Status=SUCCESS, and its txnId, responseCode and ApprovalRefNo
        // reach TransactionDetails. The second carries FAILURE.
        for (answer in listOf("txnId=T1&responseCode=00&Status=SUCCESS&ApprovalRefNo=A1", "txnId=T2&responseCode=ZD&Status=FAILURE")) {
            val upi = UpiIntent.UpiIntentBuilder(activity).setPaymentApp(UpiApp.BHIM_UPI).setPayeeVpa("shop@upi").setPayeeName("Shop")
                .setMerchantCode("5411").setTransactionRefId("77").setAmount("10.00").setCurrency("INR").build()
            upi.listener = listener
            // Each payment reports onAppOpened before its answer arrives, which is why "opened"
            // precedes each outcome.
            upi.startPayment(true, "")
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals("upi://pay?pa=shop@upi&pn=Shop&mc=5411&tr=77&am=10.00&cu=INR", started.intent.dataString)
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("response", answer))
        }
        assertEquals(listOf("opened", "success T1 00 A1", "opened", "failed"), heard)
    }

    /** Animations off, as a device can set them: idling does not run the loader's endless animation and move the clock on. */
    private fun animationsOff() =
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)

    /** The UPI screen (pay mode 6) after a tap on Google Pay, and the intent that started the app. */
    private fun upiScreenOpensGooglePay(): Pair<ActivityController<FinalCheckOutPageActivity>, Intent> {
        animationsOff()
        // The links load asynchronously, so waitFor watches the static response rather than a
        // view.
        val controller = Screens.payModeController(allModes(), 6)
        TestGateway.waitFor("the UPI links") { UpiPaymentFragment.getUpiResponse() != null }
        install(controller.get(), UpiApp.GOOGLE_PAY, UpiPaymentFragment.getUpiResponse()!!.gpay!!)
        // Row 0 of the app list launches UpiApp.GOOGLE_PAY, as the package assertion confirms.
        controller.get().tapRow(R.id.upi_apps_recycler, 0)
        val started = shadowOf(controller.get()).nextStartedActivityForResult.intent
        assertEquals(UpiApp.GOOGLE_PAY.packageName, started.`package`)
        return controller to started
    }

    @Test
    fun theUpiScreensTimerRunningOutEndsWith905() {
        val screen = upiScreenOpensGooglePay().first.get()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        // After 31 s the screen is still open.
        assertFalse(screen.isFinishing) // the session lasts nine minutes
        assertTrue(screen.text(R.id.timer_text).startsWith("8m:"))
        // 31 + 510 = 541 s passes the 540 s of nine minutes, so the screen finishes with 905.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(510))
        assertTrue(screen.isFinishing)
        assertEquals(905, shadowOf(screen).resultCode)
    }

    @Test
    fun backFromTheUpiAppTheResultStaysPastTheSession() {
        val (controller, started) = upiScreenOpensGooglePay()
        controller.pause().stop()
        shadowOf(controller.get()).receiveResult(started, Activity.RESULT_OK, appAnswers(started.dataString!!, "FAILURE"))
        controller.start().resume()
        TestGateway.waitFor("the status check") { controller.get().supportFragmentManager.findFragmentByTag("failure") != null }
        // 541 s is past the 540 s session, yet the failure dialog from the status check keeps the
        // screen open.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(541))
        assertFalse(controller.get().isFinishing)
    }
}
