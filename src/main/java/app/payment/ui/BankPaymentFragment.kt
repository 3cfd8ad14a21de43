/*
 * Runs one bank payment inside the checkout activity. It lists the filtered active mappings in a
 * grid, and a tap on one (or on the container, which takes the first) builds a request through the
 * activity's payment repository and loads the returned bank URL in a WebView. After each finished
 * page, or a forced read ten seconds after loading, it pulls the page HTML, cuts out the first
 * base64 image, reads the QR text from it, and shows a freshly drawn QR code with a countdown. A
 * page whose URL contains the gateway callback URL is decrypted and sent back through the
 * activity, and TransactionCallback then finishes the activity with a result based on the parsed
 * status.
 */
package app.payment.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.adapters.WalletAdapter
import callback.ApiCallback
import me.AppLogger
import me.GatewayHelper

import com.airbnb.lottie.LottieAnimationView
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.ChecksumException
import com.google.zxing.FormatException
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.WriterException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.SabPaisaGateway
import com.sabpaisa.gateway.android.sdk.activity.FinalCheckOutPageActivity
import com.sabpaisa.gateway.android.sdk.activity.SabPaisaActivity
import com.sabpaisa.gateway.android.sdk.models.ActiveMapping
import com.sabpaisa.gateway.android.sdk.models.CreditCardResponse
import com.sabpaisa.gateway.android.sdk.models.EncryptModel
import com.sabpaisa.gateway.android.sdk.models.EncryptModelResponse
import com.sabpaisa.gateway.android.sdk.models.PaymentDetailsModel
import com.sabpaisa.gateway.android.sdk.models.TransactionResponsesModel

import java.io.ByteArrayOutputStream
import java.util.stream.Collectors

/**
 * JavaScript is enabled in loadBankPage so the bank page can run its scripts and handleUrl can
 * read the page through evaluateJavascript.
 */
@SuppressLint("SetJavaScriptEnabled")
class BankPaymentFragment : Fragment() {
    private var statusText: TextView? = null
    private var webView: WebView? = null
    private var timerText: TextView? = null
    private var loaderView: View? = null
    private var qrImage: ImageView? = null
    /**
     * Read from the "client_details" argument in onCreate. It is null when the fragment is built
     * without newInstance, and then initiatePayment does nothing.
     */
    private var paymentDetails: PaymentDetailsModel? = null
    private var modeAdapter: WalletAdapter? = null
    private var countDownTimer: CountDownTimer? = null
    private var lottieView: LottieAnimationView? = null
    private var cancelButton: Button? = null
    private var recyclerView: RecyclerView? = null
    private var containerLayout: ConstraintLayout? = null
    /**
     * Both the adapter's tap handler and the container's tap handler index into this list, so
     * adapter positions must match its order.
     */
    private var activeMappings: ArrayList<ActiveMapping> = ArrayList<ActiveMapping>()

    /**
     * Set by any finished page and never reset, so the forced read in scheduleForceTimeout runs
     * only if no page at all has finished within ten seconds.
     */
    private var pageLoaded = false
    /**
     * Bound to the main looper so the delayed read touches views on the UI thread. onDestroyView
     * clears all of its pending callbacks.
     */
    private val forceTimeoutHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one written in newInstance.
        arguments?.let {
            paymentDetails = it.getParcelable("client_details")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.payment_fragment_details_layout_2, container, false)
        // The views must be bound first, because setupPaymentModes attaches listeners to them and
        // reads their visibility.
        bindViews(view)
        setupPaymentModes(paymentDetails)
        return view
    }

    private fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.rvList)
        containerLayout = view.findViewById(R.id.containerLayout)
        statusText = view.findViewById(R.id.statusTxt)
        lottieView = view.findViewById(R.id.animation_view)
        timerText = view.findViewById(R.id.timer)
        loaderView = view.findViewById(R.id.layProgress)
        cancelButton = view.findViewById(R.id.transactionCancelBtn)
        webView = view.findViewById(R.id.webviewBank)

        qrImage = view.findViewById(R.id.qrImage)

        lottieView?.setAnimation("qrcode_lottie.json")
        lottieView?.repeatCount = 100
        lottieView?.speed = 1.0f
        // The animation starts at 30% progress and only plays once the container is tapped.
        lottieView?.progress = 0.3f
    }

    private fun setupPaymentModes(paymentDetailsModel: PaymentDetailsModel?) {
        // The button is hidden only when the flag is explicitly false. Null details or a null flag
        // leave it visible.
        if (paymentDetailsModel?.chkoutCancelBtn == false) cancelButton?.visibility = View.GONE

        cancelButton?.setOnClickListener { view: View? ->
            val activity =
                activity as FinalCheckOutPageActivity
            activity.onBackPressed()
        }

        // keep only the mappings whose pay mode id is 8
        activeMappings = paymentDetailsModel?.activeMapping?.stream()
            ?.filter { it?.paymode?.paymodeId == 8 }
            ?.collect(Collectors.toList()) as ArrayList<ActiveMapping>

        // The adapter reports a tap through a view whose tag holds the item position as text. For
        // example, tag "2" selects activeMappings[2].
        modeAdapter = WalletAdapter(activeMappings) { view ->
            val adapterPosition = view.tag.toString().toInt()
            initiatePayment(activeMappings.get(adapterPosition))
        }

        recyclerView?.layoutManager = GridLayoutManager(activity, 4)
        recyclerView?.adapter = modeAdapter

        // Starts payment with the first mapping, so the filtered list must hold at least one entry
        // for this tap to work.
        containerLayout?.setOnClickListener { view ->
            initiatePayment(activeMappings.get(0))
            statusText?.text = context?.getString(R.string.status_processing)
            lottieView?.playAnimation()
        }

        lottieView?.setOnClickListener { }
    }

    /**
     * The grid is hidden before the request is sent, so the user cannot pick a second mode while
     * the first request is pending.
     */
    private fun initiatePayment(activeMapping: ActiveMapping?) {
        statusText?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
        paymentDetails?.let { details ->
            val activity =
                activity as FinalCheckOutPageActivity
            val creditCardRequest =
                activity.getPaymentRepository()
                    ?.buildCreditCardRequest(details, activeMapping)
            creditCardRequest?.let { request ->
                activity.getPaymentRepository()?.payWithCreditCardSecure(
                    request,
                    object : ApiCallback<CreditCardResponse> {
                        override fun onSuccess(response: CreditCardResponse) {
                            val bankUrl = response.bankUrl
                            // A null or empty bank URL is ignored, which leaves the screen in its
                            // processing state with nothing loaded.
                            if (!bankUrl.isNullOrEmpty()) {
                                loadBankPage(bankUrl)
                            }
                        }

                        override fun onError(
                            errorMessage: String?,
                            throwable: Throwable?
                        ) {
                            lottieView?.cancelAnimation()

                            // A non-empty error message is shown as an alert. A null or empty
                            // message goes to the activity's payment-failure handling instead.
                            if (errorMessage!=null && errorMessage.length > 0) {
                                (this@BankPaymentFragment.activity as? SabPaisaActivity)?.showAlert(
                                    "Error",
                                    errorMessage, false
                                )
                            } else {

                                (this@BankPaymentFragment.activity as? SabPaisaActivity)?.handlePaymentFailure(
                                    this@BankPaymentFragment.activity!!, paymentDetails, null
                                )
                            }
                        }
                    })


            }
        }
    }

    /**
     * Configures the WebView, installs a client that keeps every navigation in the same view,
     * loads the bank URL, and starts the ten-second forced read.
     */
    fun loadBankPage(bankUrl: String) {
        webView?.settings?.apply {
            javaScriptEnabled = true
            builtInZoomControls = true
            loadsImagesAutomatically = true
            setSupportZoom(true)
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            setSupportMultipleWindows(true)
            javaScriptCanOpenWindowsAutomatically = true
        }
        webView?.webViewClient = object : WebViewClient() {
            // Every finished page goes through handleUrl, so each page is both scanned for a QR
            // image and checked against the callback URL.
            override fun onPageFinished(view: WebView?, url: String) {
                pageLoaded = true
                AppLogger.e("ON Page Finished: $url")
                handleUrl(view, url)
            }

            // Both overloads load the requested URL in this WebView and return true. This keeps
            // redirects, including the one to the callback URL, inside the view so they reach
            // onPageFinished.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                AppLogger.e("URl: ${request?.url}")
                view?.loadUrl(request?.url.toString())
                return true
            }


            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                AppLogger.e("URl: $url")
                view.loadUrl(url)
                return true
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                AppLogger.e("Load Resource: $url")
            }
        }


        webView?.loadUrl(bankUrl)
        scheduleForceTimeout()
    }

    // reads the page anyway if it has not finished loading after 10 seconds
    private fun scheduleForceTimeout() {
        // The delay is 10000 ms, counted from this call in loadBankPage.
        forceTimeoutHandler.postDelayed({

            if (!pageLoaded) {
                // A fixed label is passed in place of a page URL so the HTML scan runs on whatever
                // is currently loaded.
                handleUrl(webView, "Force url")
            }

        }, 10000)
    }

    // Shows the QR image embedded in the page and handles the gateway callback URL
    fun handleUrl(view: WebView?, url: String) {
        try {
            view?.evaluateJavascript("document.documentElement.outerHTML") { it ->
                AppLogger.e("Evaluating Javascript: $url")
                var html = it
                html = html.replace("\\u003C", "<")
                if (html.contains("base64,")) {
                    html = html.split("base64,")[1]
                    html = html.split("\"")[0]
                    AppLogger.log("HTMl..........." + html, false)
                    qrImage?.let {
                        showQrCode(it, html)
                    }
                }
            }

            // Runs right after the script request without waiting for its result. The decrypted
            // data, key and IV are wrapped in an EncryptModel whose other fields are null, then
            // sent back through the activity with TransactionCallback.
            if (url.contains(SabPaisaGateway.callbackUrl)) {
                GatewayHelper.decryptForCheckout(
                    url,
                    activity as FinalCheckOutPageActivity,
                    paymentDetails
                ) { decryptData: String, aesKey: String, aesIv: String ->
                    val encryptModel = EncryptModel(null, null, null,
                        null, null,
                        aesKey, aesIv, decryptData)
                    (activity as SabPaisaActivity).sendEncryptRequest(
                        encryptModel,
                        TransactionCallback(
                            this
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // Exceptions are only printed. This includes a failed cast when the host activity is
            // not of the expected type.
            e.printStackTrace()
        }
    }

    /**
     * Holds the fragment itself and reads its activity when the response arrives, not when the
     * request is made.
     */
    class TransactionCallback(val bankPaymentFragment: BankPaymentFragment) :
        ApiCallback<EncryptModelResponse> {
        override fun onSuccess(
            response: EncryptModelResponse
        ) {
            val model: TransactionResponsesModel? =
                GatewayHelper.parseResponse(response.value)
            val intent = Intent()
            intent.putExtra("TransactionResponsesModel", model)

            // "FAILED" and any other status that is not "SUCCESS", including a null model, finish
            // with RESULT_FAILED. Only "SUCCESS" passes the model to finishWithResult. The intent
            // carries the parsed model under "TransactionResponsesModel" in every case.
            if (model?.status=="FAILED"){
                (bankPaymentFragment.activity as FinalCheckOutPageActivity).setResult(SabPaisaActivity.RESULT_FAILED, intent)
                bankPaymentFragment.activity?.finish()
            }
            else if (model?.status != "SUCCESS") {
                (bankPaymentFragment.activity as FinalCheckOutPageActivity).setResult(SabPaisaActivity.RESULT_FAILED, intent)
                bankPaymentFragment.activity?.finish()
            } else if (model?.status == "SUCCESS") {
                val activity = bankPaymentFragment.activity as FinalCheckOutPageActivity
                if (model != null) {
                    activity.finishWithResult(
                        activity,
                        SabPaisaActivity.RESULT_SUCCESS,
                        intent, model
                    )
                }
            }
        }

        /**
         * Only a non-null throwable is passed on. An error that carries just a message leaves the
         * activity as it is.
         */
        override fun onError(errorMessage: String?, throwable: Throwable?) {
            throwable?.let {
                (bankPaymentFragment.activity as SabPaisaActivity).handleError(bankPaymentFragment.activity!!, it)
            }
        }

    }

    /**
     * Returns early on an empty string, on text that is not valid base64
     * (IllegalArgumentException), or on bytes that BitmapFactory cannot decode. If no QR code is
     * found in the image, the image view is set to null, but the layout still switches and the
     * countdown still starts.
     */
    private fun showQrCode(qrImage: ImageView, base64String: String) {
        if (base64String.isEmpty()) return

        val imageByteArray: ByteArray =
            try { Base64.decode(base64String, Base64.DEFAULT) } catch (e: IllegalArgumentException) { return }
        val decodedByte: Bitmap =
            BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.size) ?: return
        Toast.makeText(requireContext().applicationContext, decodeQrText(decodedByte), Toast.LENGTH_LONG)
            .show()
        qrImage.setImageBitmap(decodeQrText(decodedByte)?.let { createQrBitmap(it) })
        lottieView?.alpha = 0f
        this.qrImage?.visibility = View.VISIBLE
        this.qrImage?.alpha = 1f
        containerLayout?.alpha = 0f
        containerLayout?.isEnabled = false
        val layoutParams: ViewGroup.LayoutParams? = containerLayout?.layoutParams

        // Heights are in pixels, as LayoutParams takes them. The container is shrunk to 220 when
        // the cancel button shows, or to 10 when it does not, rather than being removed.
        val cancelShown: Boolean = cancelButton != null && cancelButton?.visibility == View.VISIBLE
        if (cancelShown) {
            layoutParams?.height = 220
        } else layoutParams?.height = 10


        containerLayout?.requestLayout()

        startCountdown()
        statusText?.text = getString(R.string.status_qr_ready)
    }


    /**
     * Shows the loader and scrolls the activity's scroll view to y = 400. Any earlier timer is
     * cancelled first, because each finished page can detect the QR again, and repeated detections
     * restart the countdown instead of running several at once. The timer receives 6*60 = 360 and
     * 6*60*1000 = 360000.
     */
    private fun startCountdown() {
        loaderView?.visibility = View.VISIBLE
        (activity as FinalCheckOutPageActivity).scrollView
            ?.smoothScrollTo(0, 400)

        countDownTimer?.cancel()
        countDownTimer = PaymentCountdownTimer(
            timerText,
            this,
            6 * 60,
            6 * 60 * 1000L,
        )


        countDownTimer?.start()
    }

    /**
     * Stops the countdown and drops a pending forced read so neither of them touches views after
     * they are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.cancel()
        forceTimeoutHandler.removeCallbacksAndMessages(null)
    }


   /**
    * Copies all pixels into an ARGB int array, with width as the row stride. For example, a
    * 300×300 bitmap gives 90000 entries. These are wrapped as a luminance source, binarized with
    * HybridBinarizer, and decoded with QRCodeReader. Returns null when no QR code is found or its
    * checksum or format fails.
    */
   fun decodeQrText(bitmap: Bitmap): String? {
    val bytes: ByteArrayOutputStream = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes)
    val intArray = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(intArray, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    val source = RGBLuminanceSource(bitmap.width, bitmap.height, intArray)
    val reader = QRCodeReader()
    try {
        val binaryBitmap = BinaryBitmap(HybridBinarizer(source))
        val result = reader.decode(binaryBitmap)
        return result.text
    } catch (e: NotFoundException) {
        e.printStackTrace()
    } catch (e: ChecksumException) {
        e.printStackTrace()
    } catch (e: FormatException) {
        e.printStackTrace()
    }
    return null
}

    //Creates QR bitmap
   fun createQrBitmap(contents: String): Bitmap? {
    // Encodes the text as a 1024×1024 QR matrix and paints each of the 1,048,576 pixels black or
    // white. RGB_565 is enough because only two colours are used. Returns null if encoding throws
    // WriterException.
    val writer = QRCodeWriter()
    val width = 1024
    val height = 1024
    try {
        val bitMatrix = writer.encode(contents, BarcodeFormat.QR_CODE, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        for (x in 0..<width) {
            for (y in 0..<height) {
                bitmap.setPixel(x, y, if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE)
            }
        }
        return bitmap
    } catch (e: WriterException) {
        e.printStackTrace()
        return null
    }
}
    companion object {
        /**
         * Stores the details under "client_details", the key onCreate reads. Keeping them in the
         * arguments means they are still there when the system recreates the fragment.
         */
        fun newInstance(clientDetails: PaymentDetailsModel?): BankPaymentFragment {
            val fragment = BankPaymentFragment()
            val bundle = Bundle()
            bundle.putParcelable("client_details", clientDetails)
            fragment.arguments = bundle
            return fragment
        }
    }
}
