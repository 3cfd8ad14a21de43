/*
 * Lets the payer pay through one of four fixed UPI apps. onCreate reads the payment details, and
 * onCreateView binds the views, builds the app grid and fetches the deep links once. A click
 * resolves the chosen app's deep link, builds a UpiIntent from its query parameters, launches it,
 * then shows a loader and a 540-second session timer. The result arrives either through the
 * listener callbacks or through onResume, which cancels the timer and asks the activity for the
 * payment status. The deep-link response lives in the companion object, so every instance of the
 * fragment shares it.
 */
package app.payment.ui

import app.ui.adapters.UpiAppAdapter
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.activity.FinalCheckOutPageActivity
import com.sabpaisa.gateway.android.sdk.activity.SabPaisaActivity
import com.sabpaisa.gateway.android.sdk.models.ActiveMapping
import com.sabpaisa.gateway.android.sdk.models.IntentUPIResponseModel
import com.sabpaisa.gateway.android.sdk.models.IntentUpiRequestModel
import com.sabpaisa.gateway.android.sdk.models.PayMode
import com.sabpaisa.gateway.android.sdk.models.PaymentDetailsModel
import com.sabpaisa.gateway.android.sdk.models.TransactionResponsesModel
import callback.ApiCallback
import ie.UpiIntent
import ke.UpiTransactionListener
import le.TransactionDetails
import le.UpiApp
import com.google.gson.Gson
import me.AppLogger
import androidx.fragment.app.Fragment

class UpiPaymentFragment : Fragment() {
    /**
     * Read from the "client_details" argument in onCreate; stays null if no arguments were set.
     */
    private var paymentDetails: PaymentDetailsModel? = null
    /**
     * Set by loadMappings to the first active mapping whose paymode id is 6.
     */
    private var selectedMapping: ActiveMapping? = null
    private var loaderLayout: ConstraintLayout? = null
    private var loaderAnimation: LottieAnimationView? = null
    /**
     * Holds the SessionCountdownTimer started by showLoadingState; onResume and onDestroyView
     * cancel it.
     */
    private var countdownTimer: CountDownTimer? = null
    /**
     * Public because SessionCountdownTimer writes the remaining time into it.
     */
    var timerLabel: TextView? = null
    private var appsRecycler: RecyclerView? = null
    private var statusText: TextView? = null
    private var actionButton: Button? = null
    private var appAdapter: UpiAppAdapter? = null
    /**
     * Set when a UPI app opens, then consumed once by onResume to trigger a single status check.
     */
    private var awaitingUpiReturn = false
    /**
     * Filled by loadMappings in the order Google Pay, PhonePe, Paytm, BHIM, and indexed by the
     * clicked view's tag. Each call appends entries rather than replacing them.
     */
    private var mappings = ArrayList<ActiveMapping>()

    /**
     * Pads single digits with a zero: 5 gives "05", 12 gives "12".
     */
    fun formatTwoDigits(n: Int): String = if (n <= 9) "0$n" else n.toString()

    /**
     * Makes the network call only while the shared upiResponse is null, so later instances reuse
     * the first result. The loader is hidden in both callbacks. If the repository is null, no
     * request is made.
     */
    private fun requestUpiResponse() {
        if (upiResponse == null) {
            (activity as SabPaisaActivity).showLoader()
            val repo = (activity as FinalCheckOutPageActivity).getPaymentRepository()
            repo?.requestIntentUpi(
                IntentUpiRequestModel(
                    paymentDetails?.clientTxnid,
                    paymentDetails?.requestAmount.toString(),
                    paymentDetails?.payerName,
                    paymentDetails?.payerEmail,
                    paymentDetails?.payerMobNumber
                ),
                object : ApiCallback<IntentUPIResponseModel> {
                    override fun onSuccess(result: IntentUPIResponseModel) {
                        // Stores the links in the companion object, where launchUpiApp reads them.
                        setUpiResponse(result)
                        (this@UpiPaymentFragment.activity as? SabPaisaActivity)?.hideLoader()
                    }

                    override fun onError(message: String?, error: Throwable?) {
                        (this@UpiPaymentFragment.activity as? SabPaisaActivity)?.hideLoader()
                        // handleError runs only when a throwable is present; a message-only error
                        // just hides the loader.
                        error?.let { (this@UpiPaymentFragment.activity as? SabPaisaActivity)?.handleError(requireActivity(), it) }
                    }
                }
            )
        }
    }


    /**
     * State here belongs to the class, not to an instance, so it outlives any single fragment.
     */
    companion object {
        fun newInstance(model: PaymentDetailsModel?): UpiPaymentFragment {
            return UpiPaymentFragment().apply {
                setArguments(Bundle().apply {
                    // Uses the same key that onCreate reads back.
                    putParcelable("client_details", model)
                })
            }
        }

        private var upiResponse: IntentUPIResponseModel? = null
        fun setUpiResponse(model: IntentUPIResponseModel?) {
            upiResponse = model
        }

        fun getUpiResponse() = upiResponse

        /**
         * Starts as an empty map; the setter can replace it with null.
         */
        private var responseMap: HashMap<Double, IntentUPIResponseModel>? = HashMap()
        fun setResponseMap(map: HashMap<Double, IntentUPIResponseModel>?) {
            responseMap = map
        }

        fun getResponseMap() = responseMap
    }

    /**
     * Appends four placeholder entries whose paymode names must match the cases in launchUpiApp,
     * then picks the server mapping with paymode id 6. It needs paymentDetails and its
     * activeMapping to be non-null, and at least one id-6 entry.
     */
    private fun loadMappings() {
        mappings.add(
            ActiveMapping(
                -1,
                "",
                "",
                0,
                0,
                true,
                PayMode(0, "Google Pay", "Google Pay", false, true),
                null,
                false,
                null,
                null,
                null
            )
        )
        mappings.add(
            ActiveMapping(
                -1,
                "",
                "",
                0,
                0,
                true,
                PayMode(0, "PhonePe", "PhonePe", false, true),
                null,
                false,
                null,
                null,
                null
            )
        )
        mappings.add(
            ActiveMapping(
                -1,
                "",
                "",
                0,
                0,
                true,
                PayMode(0, "Paytm", "Paytm", false, true),
                null,
                false,
                null,
                null,
                null
            )
        )
        mappings.add(
            ActiveMapping(
                -1,
                "",
                "",
                0,
                0,
                true,
                PayMode(0, "BHIM", "BHIM", false, true),
                null,
                false,
                null,
                null,
                null
            )
        )

        val filtered = ArrayList<ActiveMapping?>()

        // The `!!` throws NullPointerException when paymentDetails or its activeMapping is null.
        for (mapping in paymentDetails?.activeMapping!!) {
            if (mapping?.paymode?.paymodeId == 6) {
                filtered.add(mapping)
            }
        }

            // Throws IndexOutOfBoundsException when no mapping has paymode id 6.
            selectedMapping = filtered[0]
    }

    /**
     * Must run before setupRecycler and showLoadingState, which use these fields; a missing view
     * leaves its field null, and later uses go through safe calls.
     */
    private fun bindViews(view: View) {
        appsRecycler = view.findViewById(R.id.upi_apps_recycler)
        actionButton = view.findViewById(R.id.pay_button)
        loaderLayout = view.findViewById(R.id.loader_layout)
        loaderAnimation = view.findViewById(R.id.loader_animation)
        timerLabel = view.findViewById(R.id.timer_text)
        statusText = view.findViewById(R.id.status_text)
    }

    private fun setupRecycler() {
        loadMappings()
        appAdapter = UpiAppAdapter(mappings) { v -> onAppClick(v) }
        // Four columns, so the four apps fill a single row.
        appsRecycler?.layoutManager = GridLayoutManager(activity, 4)
        appsRecycler?.adapter = appAdapter
    }

    private fun onAppClick(v: View) {
        // The tag is parsed outside the try block, so only launch failures reach the alert. For
        // example, tag "2" selects mappings[2], Paytm.
        val pos = v.tag.toString().toInt()
        try {
            // Any exception from launching, such as no app resolving the link or too few query
            // parameters, shows the alert instead.
            launchUpiApp(mappings[pos])
        } catch (e: Exception) {
            (activity as SabPaisaActivity).showAlert(
                "Error",
                "Seems like you don't have the required UPI App installed or configured properly. Try Different method.",
                false
            )
            e.printStackTrace()
        }
    }

    /**
     * Picks the UpiApp and its deep link by paymode name; an unknown name gives an empty link. It
     * then checks that an app can open the link, copies the link's query values into the builder,
     * attaches the listener, starts the payment and switches to the loading view.
     */
    private fun launchUpiApp(mapping: ActiveMapping?) {
        val activity = requireActivity()
        var builder = UpiIntent.UpiIntentBuilder(activity)
        val baseUrl: String = when (mapping?.paymode?.paymodeName) {
            "Google Pay" -> {
                builder = builder.setPaymentApp(UpiApp.GOOGLE_PAY)
                upiResponse?.gpay.toString()
            }

            "PhonePe" -> {
                builder = builder.setPaymentApp(UpiApp.PHONE_PE)
                upiResponse?.phonepe.toString()
            }

            "Paytm" -> {
                builder = builder.setPaymentApp(UpiApp.PAYTM)
                upiResponse?.paytm.toString()
            }

            "BHIM" -> {
                builder = builder.setPaymentApp(UpiApp.BHIM_UPI)
                upiResponse?.bhim.toString()
            }

            else -> ""
        }
        val uri: Uri = Uri.parse(baseUrl)
        val upiAppIntent = Intent(Intent.ACTION_VIEW, uri)
        // An unresolvable link throws, and onAppClick turns that into the "app not installed"
        // alert.
        if (activity.packageManager?.let { upiAppIntent.resolveActivity(it) } == null) {
            throw Exception()
        }
        // Query parameters of the UPI deep link, read by position
        val paramString = baseUrl.split("?")[1].split("&")
        val upiIntent = builder
            .setPayeeVpa(paramString[0].replace("pa=", ""))
            .setPayeeName(paramString[1].replace("pn=", ""))
            .setMode(paramString[7].replace("mode=", ""))
            .setTransactionRefId(paramString[3].replace("tr=", ""))
            .setTransactionNote(paramString[8].replace("tn=", ""))
            .setAmount(paramString[5].replace("am=", ""))
            .build()
        // onAppOpened only sets a flag, while success and failure each finish the checkout after a
        // 500 ms delay on the main looper.
        upiIntent.listener = object : UpiTransactionListener {

                override fun onAppOpened() {
                    // Lets the next onResume know the user came back from the UPI app.
                    awaitingUpiReturn = true
                }

                override fun onTransactionSuccess(details: TransactionDetails) {
                    AppLogger.log(
                        "UPI TRANSACTION SUCCESS" + Gson().toJson(details)
                    )
                    // Here `activity` is the local value from requireActivity, not the fragment
                    // property, so the block still runs after the fragment detaches.
                    Handler(Looper.getMainLooper()).postDelayed({
                        activity?.runOnUiThread {
                            val mainActivity = activity as SabPaisaActivity
                            // Only the transaction id, response code, status name and approval
                            // reference come from details; every other field is an empty string.
                            val responsesModel = TransactionResponsesModel(
                                "",
                                "",
                                "",
                                details.transactionId,
                                "",
                                "",
                                "",
                                details.responseCode,
                                "",
                                "",
                                "",
                                details.status.name,
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                details.approvalRefNo,
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                ""
                            )
                            val intent = Intent()
                            // The model travels both as this extra and as a direct argument to
                            // finishWithResult.
                            intent.putExtra(
                                "TransactionResponsesModel",
                                responsesModel
                            )
                            mainActivity.finishWithResult(
                                mainActivity,
                                SabPaisaActivity.RESULT_SUCCESS,
                                intent,
                                responsesModel
                            )
                        }
                    }, 500)
                }

                override fun onTransactionFailed() {
                    AppLogger.log("UPI TRANSACTION FAILED")
                    Handler(Looper.getMainLooper()).postDelayed({
                        activity?.runOnUiThread {
                            val mainActivity = activity as SabPaisaActivity
                            // Passes the original payment details, with null as the third
                            // argument.
                            mainActivity.handlePaymentFailure(mainActivity, paymentDetails, null)
                        }
                    }, 500)
                }


        }
        upiIntent.startPayment(false, baseUrl)
        // Runs right after launching, so the session timer counts while the user is in the UPI
        // app.
        showLoadingState()
    }

    /**
     * Hides the app grid and status text, shows a looping animation, and starts a 540-second
     * session timer whose end closes the activity with RESULT_UPI_TIMEOUT.
     */
    private fun showLoadingState() {
        appsRecycler?.visibility = View.INVISIBLE
        statusText?.visibility = View.INVISIBLE
        loaderLayout?.visibility = View.VISIBLE
        loaderAnimation?.setAnimation("load_lottie.json")
        // 10000 repeats keep the animation running for the whole session.
        loaderAnimation?.repeatCount = 10000
        loaderAnimation?.speed = 1f
        loaderAnimation?.playAnimation()
        // 540 seconds is nine minutes, so the label starts at "9m:00s".
        countdownTimer = SessionCountdownTimer(540, this).also { it.start() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            paymentDetails = it.getParcelable("client_details")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Order matters: views are bound before the grid and loader use them, and the link request
        // comes last.
        val view = inflater.inflate(R.layout.fragment_upi_intent, container, false)
        bindViews(view)
        setupRecycler()
        requestUpiResponse()
        return view
    }

    override fun onResume() {
        super.onResume()
        // On the first resume the flag is false, so nothing happens until a UPI app has been
        // opened.
        if (awaitingUpiReturn) {
            awaitingUpiReturn = false
            countdownTimer?.cancel() // the status check below ends the checkout
            val activity = activity as SabPaisaActivity
            // The activity must be a SabPaisaActivity, or the cast above throws.
            activity.checkPaymentStatus(paymentDetails, activity)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops a later onFinish from closing the activity after the view is gone.
        countdownTimer?.cancel()
    }
}
