/*
 * Loads the bank's page in a WebView with JavaScript and DOM storage enabled. Each finished page
 * is checked against the configured callback URL. On a match, the gateway helper supplies
 * encrypted data, a key and an iv, and the decrypted text is parsed into the transaction response
 * stored here. onPaymentSuccess and onPaymentFailed end the checkout with that stored response.
 * Success falls back to failure when nothing is stored.
 */
package com.sabpaisa.gateway.android.sdk.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import callback.ApiCallback
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.SabPaisaGateway
import com.sabpaisa.gateway.android.sdk.models.EncryptModel
import com.sabpaisa.gateway.android.sdk.models.EncryptModelResponse
import com.sabpaisa.gateway.android.sdk.models.TransactionResponsesModel
import me.GatewayHelper

/**
 * The bank page (extra [BANK_URL]). When it reaches the callback URL, the encrypted result is
 * decrypted with the client's key and the checkout ends with it.
 */
class WebViewActivity : SabPaisaActivity() {
    private var transactionResponse: TransactionResponsesModel? = null
    var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        webView = findViewById(R.id.bank_web_view)
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.domStorageEnabled = true
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String) {
                hideLoader()
                // An empty callback URL would prefix-match every page, so it must be set. The
                // prefix match lets the result parameters follow the URL.
                if (SabPaisaGateway.callbackUrl.isNotEmpty() && url.startsWith(SabPaisaGateway.callbackUrl)) {
                    GatewayHelper.handleWebViewResult(url, this@WebViewActivity, paymentDetails) { data, key, iv ->
                        sendEncryptRequest(EncryptModel(username = key, password = iv, amount = data),
                            object : ApiCallback<EncryptModelResponse> {
                                override fun onSuccess(response: EncryptModelResponse) {
                                    setTransactionResponse(GatewayHelper.parseResponse(response.value))
                                }

                                // A decryption failure leaves the stored response as it was,
                                // possibly null.
                                override fun onError(message: String?, throwable: Throwable?) {}
                            })
                    }
                }
            }
        }
        // Shown before loadUrl so it covers the first load. Every finished page hides it.
        showLoader()
        webView?.loadUrl(intent.getStringExtra(BANK_URL).orEmpty())
    }

    fun setTransactionResponse(response: TransactionResponsesModel?) {
        transactionResponse = response
    }

    fun getTransactionResponse(): TransactionResponsesModel? = transactionResponse

    /** The bank page is done: it is no longer shown. */
    fun onResponseReceived() {
        webView?.stopLoading()
    }

    fun onPaymentSuccess() {
        // Success cannot be reported without a stored response, so the failure path runs instead.
        val model = transactionResponse ?: return onPaymentFailed()
        finishWithResult(this, RESULT_SUCCESS, Intent().putExtra(RESULT_EXTRA, model), model)
    }

    fun onPaymentFailed() {
        // A null response here makes handlePaymentFailure build a FAILED one from paymentDetails.
        handlePaymentFailure(this, paymentDetails, transactionResponse)
    }

    companion object {
        const val BANK_URL = "bank_url"
    }
}
