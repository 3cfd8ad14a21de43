/*
 * Shows each dialog of the payment flow on a FragmentActivity under Robolectric, taps its buttons
 * and checks what it displays, whether it is dismissed and which SelectionCallback method it
 * called. Dialogs come from each class's factory. The paused main looper is drained after every
 * show and click, so fragment transactions, dismissals and posted work have run before the
 * asserts. The last test recreates the activity to check that dialogs built with arguments remove
 * themselves when the system restores them.
 */
package payment.dialog

import android.graphics.Bitmap
import android.os.Looper
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.payment.api.CardInfoListener
import callbacks.SelectionCallback
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.activity.SabPaisaActivity
import com.sabpaisa.gateway.android.sdk.models.DebitCreditCardInfoResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.TestGateway.details
import testsupport.TestGateway.mapping
import testsupport.TestGateway.slab

/**
 * JUnit builds a new instance for each test, so every test gets a fresh activity, set up through
 * create, start and resume, and an empty calls list.
 */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * Names of the callback methods called, in order; tests compare the whole list to prove that
     * no other callback fired.
     */
    private val calls = mutableListOf<String>()
    private val callback = object : SelectionCallback {
        override fun onConfirm() { calls.add("confirm") }
        override fun onClose() { calls.add("close") }
        override fun onBackPressed() { calls.add("back") }
    }

    /**
     * Shows the dialog under the tag "dialog" and drains the main looper, so the transaction
     * commits and the view exists before the caller reads it.
     */
    private fun <T : DialogFragment> show(dialog: T): T {
        dialog.show(activity.supportFragmentManager, "dialog")
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    /**
     * Clicks a view in the dialog's own layout, then drains the looper so any dismissal posted by
     * the click has run.
     */
    private fun DialogFragment.click(id: Int) {
        requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun DialogFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /**
     * True only while the fragment is attached and its Dialog window is showing; a dismissed
     * dialog fails either check.
     */
    private val DialogFragment.shown get() = isAdded && dialog?.isShowing == true

    @Test
    fun loadingDialogShowsItsAnimation() {
        val dialog = show(LoadingDialog.factory.create())
        assertTrue(dialog.shown)
        assertNotNull(dialog.requireView().findViewById<View>(R.id.lottie_animation))
    }

    @Test
    fun progressTextDialogShowsItsText() {
        assertEquals("Checking payment…", show(ProgressTextDialog.factory.create("Checking payment…")).text(R.id.loading_text))
    }

    @Test
    fun okDialogClosesOnOk() {
        val dialog = show(OkDialog.factory.create())
        dialog.click(R.id.ok_button)
        // The OK dialog takes no callback, so the only effect to check is that it is gone.
        assertFalse(dialog.shown)
    }

    @Test
    fun singleButtonDialogClosesOnItsButton() {
        val dialog = show(SingleButtonDialog.factory.create(callback))
        dialog.click(R.id.primary_button)
        assertFalse(dialog.shown)
        // The single button reports close, not confirm.
        assertEquals(listOf("close"), calls)
    }

    @Test
    fun confirmDialogConfirms() {
        show(ConfirmDialog.factory.create(callback)).click(R.id.proceed_button)
        assertEquals(listOf("confirm"), calls)
    }

    @Test
    fun choiceDialogConfirmsOrCancels() {
        // Two separate dialogs: after the cancel the list must still be empty, so the secondary
        // button dismisses without any callback.
        val cancelled = show(ChoiceDialog.factory.create(callback))
        cancelled.click(R.id.secondary_button)
        assertFalse(cancelled.shown)
        assertEquals(emptyList<String>(), calls)
        val confirmed = show(ChoiceDialog.factory.create(callback))
        confirmed.click(R.id.primary_button)
        assertFalse(confirmed.shown)
        assertEquals(listOf("confirm"), calls)
    }

    @Test
    fun messageDialogShowsTitleAndMessageAndConfirmsOnOk() {
        val dialog = show(MessageDialog.factory.create(callback, "Error", "Card declined", false))
        assertEquals(listOf("Error", "Card declined"), listOf(dialog.text(R.id.title_text), dialog.text(R.id.message_text)))
        dialog.click(R.id.ok_button)
        assertFalse(dialog.shown)
        assertEquals(listOf("confirm"), calls)
    }

    @Test
    fun paymentProgressDialogShowsTheTotalAndAdvances() {
        // The default amount of 100 falls in the first slab (1 to 500), with a fixed charge of 10;
        // the second slab would have added 20.
        val model = details(mapping(3, slabs = slab(1.0, 500.0, convCharge = 10.0) + "," + slab(500.0, 5000.0, convCharge = 20.0)),
            extra = "\"donationAmount\":5.5,")
        val dialog = show(PaymentProgressDialog.factory.create(model, model.activeMapping[0]))
        assertEquals("Demo Store", dialog.text(R.id.title_text))
        // 100 + 10 charge + 5.50 donation = 115.50, shown with two decimals.
        assertEquals("115.50", dialog.text(R.id.amount_text))
        // Waits in real time before draining the looper, so the bar has had time to post its
        // updates.
        Thread.sleep(350)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.requireView().findViewById<ProgressBar>(R.id.progress_bar).progress > 0)
        // Either button dismisses the dialog; a second dialog is shown to test the secondary one.
        dialog.click(R.id.primary_button)
        assertFalse(dialog.shown)
        val second = show(PaymentProgressDialog.factory.create(model, model.activeMapping[0]))
        second.click(R.id.secondary_button)
        assertFalse(second.shown)
        val outside = details(mapping(3, slabs = slab(1.0, 50.0)), extra = "\"donationAmount\":0,") // no fee slab holds 100
        // With no slab for 100 nothing is added, and the amount shows as 100.00.
        assertEquals("100.00", show(PaymentProgressDialog.factory.create(outside, outside.activeMapping[0])).text(R.id.amount_text))
    }

    @Test
    fun failureDialogClosesThroughItsListener() {
        val dialog = show(FailureDialogFragment.factory.newInstance(callback))
        dialog.click(R.id.failure_action_button)
        assertEquals(listOf("close"), calls)
    }

    @Test
    fun successDialogShowsTheTransaction() {
        // Builds the response model the success screen receives, from the details, status, amount
        // and date; the client code comes from details().
        val model = SabPaisaActivity.response(details(), "SUCCESS", "100.00", "2026-12-18 10:00:00")
        val dialog = show(SuccessDialogFragment.factory.newInstance(model, callback))
        assertEquals(listOf("Client code: DEMO1", "100.00", "2026-12-18 10:00:00"),
            listOf(dialog.text(R.id.client_code_text), dialog.text(R.id.amount_text), dialog.text(R.id.transaction_date_text)))
        dialog.click(R.id.success_action_button)
        assertEquals(listOf("close"), calls)
    }

    @Test
    fun imageDialogShowsTheImageAndReportsBack() {
        // A 2×2 PNG encoded as Base64, the form in which the image dialog is given its picture.
        val bytes = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val png = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)
        val dialog = show(ImageDialogFragment.factory.newInstance(png, 0, 5, callback))
        assertNotNull(dialog.requireView().findViewById<ImageView>(R.id.image_view).drawable)
        // Back on the dialog's window is reported through the callback as back.
        dialog.dialog!!.onBackPressed()
        assertEquals(listOf("back"), calls)
        dialog.click(R.id.close_button)
        // Close ends the host activity, not just the dialog.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun webViewDialogLoadsItsPageClosesAndReportsBack() {
        val dialog = show(WebViewDialog.factory.create("https://bank.example/page", callback))
        // Robolectric's WebView shadow records the last URL passed to loadUrl.
        assertEquals("https://bank.example/page", shadowOf(dialog.requireView().findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        dialog.dialog!!.onBackPressed()
        assertEquals(listOf("back"), calls)
        dialog.click(R.id.close_button)
        assertFalse(dialog.shown)
    }

    @Test
    fun dialogsWithArgumentsCloseWhenTheSystemRecreatesThem() {
        // A separate activity controller, because recreate() replaces the instance that is read
        // afterwards through controller.get().
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val model = details(mapping(3), extra = "\"donationAmount\":0,")
        // Ten dialogs built from factories that take arguments; some get values, such as an empty
        // image or a null date, that they only need to hold until recreation.
        val dialogs = listOf(ImageDialogFragment.factory.newInstance("", 0, 5, callback), ChoiceDialog.factory.create(callback),
            ConfirmDialog.factory.create(callback), FailureDialogFragment.factory.newInstance(callback),
            MessageDialog.factory.create(callback, "Error", "Card declined", false), ProgressTextDialog.factory.create("Checking payment…"),
            PaymentProgressDialog.factory.create(model, model.activeMapping[0]), WebViewDialog.factory.create("https://bank.example/page", callback),
            SuccessDialogFragment.factory.newInstance(SabPaisaActivity.response(model, "SUCCESS", "100.00", null), callback),
            CardTypeDialog.create("4111111111111111", object : CardInfoListener { override fun onCardInfoReceived(data: DebitCreditCardInfoResponse) {} }))
        // Distinct tags, so all ten are added side by side.
        dialogs.forEachIndexed { i, dialog -> dialog.show(controller.get().supportFragmentManager, "dialog$i") }
        shadowOf(Looper.getMainLooper()).idle()
        // recreate() saves state, destroys the activity and builds a new one, which restores the
        // saved fragments.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // No fragment survives the restore: each of these dialogs removes itself once the system
        // has recreated it.
        assertEquals(emptyList<Any>(), controller.get().supportFragmentManager.fragments)
    }
}
