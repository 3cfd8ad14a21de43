/*
 * Base activity for the checkout screens. It reads the client's payment details from the starting
 * intent, manages one loading dialog and message dialogs, and encrypts and decrypts values with
 * AES in CBC mode. It also asks the gateway for a transaction's status and ends the screen with a
 * result code. A result of 902, 903 or 905 from a started screen is passed upward, so a payment
 * that ends deep in the flow closes each checkout screen in turn. Success and failure dialogs set
 * the result only when closed, and each screen shows only its first result.
 */
package com.sabpaisa.gateway.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.payment.repository.PaymentRepository
import app.payment.ui.CardPaymentFragment
import callback.ApiCallback
import callbacks.SelectionCallback
import com.sabpaisa.gateway.android.sdk.models.ActiveMapping
import com.sabpaisa.gateway.android.sdk.models.EncryptModel
import com.sabpaisa.gateway.android.sdk.models.EncryptModelResponse
import com.sabpaisa.gateway.android.sdk.models.PaymentDetailsModel
import com.sabpaisa.gateway.android.sdk.models.PaymentStatusModel
import com.sabpaisa.gateway.android.sdk.models.PaymentStatusResponseModel
import com.sabpaisa.gateway.android.sdk.models.TransactionResponsesModel
import me.AppLogger
import payment.dialog.CardTypeDialog
import payment.dialog.FailureDialogFragment
import payment.dialog.LoadingDialog
import payment.dialog.MessageDialog
import payment.dialog.SuccessDialogFragment
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The base of the checkout activities: the client details it was started with, the loader and the
 * dialogs, the encryption with the client's key, the status check and the result to the caller.
 */
open class SabPaisaActivity : AppCompatActivity() {
    /**
     * Subclasses call super.onCreate first, so this is set before their own setup reads it. It is
     * null if the extra was missing.
     */
    var paymentDetails: PaymentDetailsModel? = null
    private var loader: LoadingDialog? = null
    /**
     * Set once by showResult and never reset for this activity instance.
     */
    private var resultShown = false
    private val repository = PaymentRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        paymentDetails = intent.getParcelableExtra(CLIENT_DETAILS)
    }

    /** A result of the screen this one started (902, 903, 905) is this screen's result too. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other code, such as the one the back key produces, leaves this screen open so the
        // payer can choose again.
        if (resultCode == RESULT_SUCCESS || resultCode == RESULT_FAILED || resultCode == RESULT_UPI_TIMEOUT) {
            // If data is null, a response with status FAILED, built from this screen's
            // paymentDetails, is sent in its place.
            setResult(resultCode, data ?: Intent().putExtra(RESULT_EXTRA, failedResponse(paymentDetails)))
            finish()
        }
    }

    fun paymentRepository(): PaymentRepository? = repository

    fun showLoader() {
        // Only one loader exists at a time. Showing a dialog after the state is saved would throw,
        // so the loader is skipped then and the field stays null.
        if (loader == null && !supportFragmentManager.isStateSaved) {
            loader = LoadingDialog.factory.create().also { it.show(supportFragmentManager, "loader") }
        }
    }

    fun hideLoader() {
        // Clearing the field lets the next showLoader create a new dialog.
        // dismissAllowingStateLoss also works after the state is saved.
        loader?.dismissAllowingStateLoss()
        loader = null
    }

    /** A message dialog; its OK button closes it. */
    fun showAlert(title: String, message: String, hasMaskedString: Boolean) {
        // Once the state is saved the alert is dropped, not queued.
        if (supportFragmentManager.isStateSaved) return
        // The callback's three methods all keep their empty default bodies, so no extra action
        // runs on confirm, close or back.
        MessageDialog.factory.create(object : SelectionCallback {}, title, message, hasMaskedString)
            .show(supportFragmentManager, "alert")
    }

    fun handleError(activity: Activity, throwable: Throwable) {
        AppLogger.e("error: $throwable")
        Toast.makeText(activity, "Something went wrong: ${throwable.message}", Toast.LENGTH_SHORT).show()
    }

    /** Encrypts [EncryptModel.amount] or the card fields with the key and iv in username and password. */
    fun encrypt(model: EncryptModel, callback: ApiCallback<EncryptModelResponse>) {
        val response = try {
            val cipher = cipher(Cipher.ENCRYPT_MODE, model)
            // Each non-null field is encrypted on its own with the same Cipher, which doFinal
            // resets for the next field. A null field stays null. DEFAULT Base64 wraps long output
            // and ends with a newline.
            val enc = { text: String? -> text?.let { Base64.encodeToString(cipher.doFinal(it.toByteArray()), Base64.DEFAULT) } }
            EncryptModelResponse(
                value = enc(model.amount), cardNumber = enc(model.cardNumber), cardHolderName = enc(model.cardHolderName),
                cvv = enc(model.cvv), expMonth = enc(model.expMonth), expYY = enc(model.expYY)
            )
        } catch (e: Exception) {
            // Any exception, including a null key or iv from the !! in cipher, is reported once
            // through onError, and onSuccess is not called.
            return callback.onError("Encryption failed", e)
        }
        callback.onSuccess(response)
    }

    /** Decrypts the callback value in [EncryptModel.amount] into [EncryptModelResponse.value]. */
    fun sendEncryptRequest(model: EncryptModel, callback: ApiCallback<EncryptModelResponse>) {
        val plain = try {
            // Reverses encrypt: Base64-decodes amount, decrypts, strips the padding, and builds
            // the string with the default charset, which is UTF-8 on Android.
            String(cipher(Cipher.DECRYPT_MODE, model).doFinal(Base64.decode(model.amount, Base64.DEFAULT)))
        } catch (e: Exception) {
            return callback.onError("Decryption failed", e)
        }
        callback.onSuccess(EncryptModelResponse(value = plain))
    }

    private fun cipher(mode: Int, model: EncryptModel): Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
        // init throws unless the key is 16, 24 or 32 bytes and the iv is exactly 16 bytes. For
        // example, a 16-byte key gives AES-128.
        init(mode, SecretKeySpec(model.username!!.toByteArray(), "AES"), IvParameterSpec(model.password!!.toByteArray()))
    }

    /** The success dialog, then [code] with [intent] back to the caller. */
    fun finishWithResult(activity: SabPaisaActivity, code: Int, intent: Intent, model: TransactionResponsesModel) {
        // showResult hides the loader and returns false if this screen already showed a result.
        if (!showResult()) return
        // Because the dialog cannot be cancelled, the back key and outside taps cannot dismiss it
        // without setting a result.
        SuccessDialogFragment.factory.newInstance(model, object : SelectionCallback {
            override fun onClose() {
                activity.setResult(code, intent)
                activity.finish()
            }
        }).apply { isCancelable = false }.show(activity.supportFragmentManager, "success")
    }

    /** The failure dialog, then 903 with [response], or a failed response built from [details]. */
    fun handlePaymentFailure(activity: Activity, details: PaymentDetailsModel?, response: TransactionResponsesModel?) {
        if (!showResult()) return
        // The result intent is built now, from the response as it is at failure time.
        val intent = Intent().putExtra(RESULT_EXTRA, response ?: failedResponse(details))
        FailureDialogFragment.factory.newInstance(object : SelectionCallback {
            override fun onClose() {
                activity.setResult(RESULT_FAILED, intent)
                activity.finish()
            }
        }).apply { isCancelable = false }.show(supportFragmentManager, "failure")
    }

    /** The checkout shows one result: the first one (a status check may answer after the UPI app did). */
    private fun showResult(): Boolean {
        hideLoader()
        // Example: the UPI app reports failure and then a status check answers SUCCESS. The first
        // call shows the failure dialog, and the second gets false and shows nothing.
        if (resultShown) return false
        resultShown = true
        return true
    }

    /** Asks the gateway for the transaction's status and ends the checkout with it. */
    fun checkPaymentStatus(details: PaymentDetailsModel?, activity: SabPaisaActivity, showLoader: Boolean = true) {
        // With showLoader false no loader is shown, but either result still hides any loader that
        // is open.
        if (showLoader) showLoader()
        // The transaction is looked up by client code and client transaction id.
        repository.checkPaymentStatus(
            PaymentStatusModel(details?.clientCode, details?.clientTxnid),
            object : ApiCallback<PaymentStatusResponseModel> {
                override fun onSuccess(response: PaymentStatusResponseModel) {
                    val model = response(details, response.status, response.amount, response.transDate)
                    // Only the exact string SUCCESS counts. Any other status, including null, goes
                    // to the failure dialog carrying the gateway's status.
                    if (response.status == "SUCCESS") {
                        finishWithResult(activity, RESULT_SUCCESS, Intent().putExtra(RESULT_EXTRA, model), model)
                    } else {
                        handlePaymentFailure(activity, details, model)
                    }
                }

                override fun onError(message: String?, throwable: Throwable?) {
                    // A failed call is not retried. It ends with a FAILED response built from
                    // details.
                    handlePaymentFailure(activity, details, null)
                }
            })
    }

    /** The last fee slab of [mapping] that holds [amount]. */
    fun feeSlab(mapping: ActiveMapping, amount: Double?) =
        mapping.feeList?.lastOrNull { (amount ?: 0.0) >= it.slabFloor && (amount ?: 0.0) <= it.slabCeiling }

    fun proceedWithCard(cardNumber: String, fragment: CardPaymentFragment) {
        // The loader is hidden first so it does not stay above the card-type dialog.
        hideLoader()
        CardTypeDialog.create(cardNumber, fragment).show(supportFragmentManager, "card_type")
    }

    /**
     * Pads single digits: 7 gives "07", 12 stays "12".
     */
    fun formatTwoDigits(n: Int): String = if (n <= 9) "0$n" else n.toString()

    /**
     * Goes through onBackPressed, so any back handling of this activity and its fragments applies.
     */
    fun navigateBack() = onBackPressed()

    fun closeSoftInputKeyboard(field: EditText?) {
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(field?.windowToken, 0)
    }

    fun onSuccessDialogShown() = AppLogger.log("success dialog shown")

    companion object {
        const val sdkVersion = "1.0.0"
        const val CLIENT_DETAILS = "client_details"
        const val RESULT_EXTRA = "TransactionResponsesModel"
        // onActivityResult passes only these three codes upward.
        const val RESULT_SUCCESS = 902
        const val RESULT_FAILED = 903
        const val RESULT_UPI_TIMEOUT = 905

        // The amount falls back to the request amount, and the date is empty.
        fun failedResponse(details: PaymentDetailsModel?) = response(details, "FAILED", null, null)

        /** A response for the client's transaction, for results that the bank page did not send. */
        fun response(details: PaymentDetailsModel?, status: String?, amount: String?, date: String?) = TransactionResponsesModel(
            details?.payerName, details?.payerEmail, details?.payerMobNumber, details?.clientTxnid, "",
            amount ?: details?.requestAmount?.toString(), details?.clientCode, "", "", "", "", status, "", "", date ?: "",
            "", "", "", details?.clientName, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            details?.amountType
        )
    }
}
