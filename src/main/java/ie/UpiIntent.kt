package ie

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import ke.UpiTransactionListener
import le.TransactionDetails
import le.UpiApp

/**
 * A UPI payment through a UPI app: starts the app with the deep link (ACTION_VIEW, aimed at the
 * app's package, or a chooser for [UpiApp.ALL]), tells [listener] that it opened, then hands on the
 * app's answer.
 */
class UpiIntent private constructor(
    private val activity: Activity,
    private val app: UpiApp,
    private val params: Map<String, String>
) {
    var listener: UpiTransactionListener? = null

    /** Starts the app with [uri], or with a link built from the builder's values when [split]. */
    fun startPayment(split: Boolean, uri: String) {
        val link = if (split) "upi://pay?" + params.entries.joinToString("&") { it.key + "=" + it.value } else uri
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        app.packageName?.let { intent.setPackage(it) }
        if (intent.resolveActivity(activity.packageManager) == null) throw ActivityNotFoundException("No UPI app for $app")
        val registry = (activity as ComponentActivity).activityResultRegistry
        val key = "upi_payment_" + System.nanoTime()
        lateinit var launcher: androidx.activity.result.ActivityResultLauncher<Intent>
        launcher = registry.register(key, ActivityResultContracts.StartActivityForResult()) { result ->
            launcher.unregister()
            val answer = result.data?.getStringExtra("response")
            val details = answer?.let { TransactionDetails.parse(it) }
            if (details?.status == TransactionDetails.Status.SUCCESS) listener?.onTransactionSuccess(details)
            else listener?.onTransactionFailed()
        }
        launcher.launch(if (app == UpiApp.ALL) Intent.createChooser(intent, "Pay with") else intent)
        listener?.onAppOpened()
    }

    /** The payment's values, in the order of the UPI link: pa, pn, mc, tr, am, cu, mode, tn. */
    class UpiIntentBuilder(private val activity: Activity) {
        private var app = UpiApp.ALL
        private val values = HashMap<String, String>()

        fun setPaymentApp(app: UpiApp) = apply { this.app = app }
        fun setPayeeVpa(vpa: String) = apply { values["pa"] = vpa }
        fun setPayeeName(name: String) = apply { values["pn"] = name }
        fun setMerchantCode(code: String) = apply { values["mc"] = code }
        fun setTransactionRefId(ref: String) = apply { values["tr"] = ref }
        fun setAmount(amount: String) = apply { values["am"] = amount }
        fun setCurrency(currency: String) = apply { values["cu"] = currency }
        fun setMode(mode: String) = apply { values["mode"] = mode }
        fun setTransactionNote(note: String) = apply { values["tn"] = note }

        fun build(): UpiIntent {
            val ordered = LinkedHashMap<String, String>()
            listOf("pa", "pn", "mc", "tr", "am", "cu", "mode", "tn").forEach { k -> values[k]?.let { ordered[k] = it } }
            return UpiIntent(activity, app, ordered)
        }
    }
}
