package app.payment.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.activity.FinalCheckOutPageActivity
import com.sabpaisa.gateway.android.sdk.activity.SabPaisaActivity
import com.sabpaisa.gateway.android.sdk.models.ActiveMapping
import com.sabpaisa.gateway.android.sdk.models.CreditCardRequest
import com.sabpaisa.gateway.android.sdk.models.CreditCardResponse
import com.sabpaisa.gateway.android.sdk.models.IntentUPIResponseModel
import com.sabpaisa.gateway.android.sdk.models.PaymentDetailsModel
import com.sabpaisa.gateway.android.sdk.models.VpaValidationUPiIdRequestBody
import com.sabpaisa.gateway.android.sdk.models.VpaValidationUPiIdResponseBody

import callback.ApiCallback

/**
 * UPI VPA (Virtual Payment Address) Payment Fragment
 *
 * Provides UPI payment via VPA with optional validation.
 * Includes customer VPA input and validation feedback.
 *
 * Features:
 * - VPA format check (a single @ with more than one character on each side)
 * - Optional VPA verification API
 * - Visual feedback (verified/unverified states)
 * - Scroll adjustment to the VPA input
 */
class VpaPaymentFragment : Fragment() {

    private var merchantId: String? = null
    private var paymentDetails: PaymentDetailsModel? = null
    private var creditCardRequest: CreditCardRequest? = null

    // UI components
    private var vpaInput: EditText? = null
    private var payButton: Button? = null
    private var cancelButton: Button? = null
    private var statusTextView: TextView? = null
    private var errorTextView: TextView? = null
    private var statusImageView: ImageView? = null
    private var clearImageView: ImageView? = null

    // Real-time VPA validation handling
    var delayMillis = 1000L // 1 second delay
    var lastCheckTime: Long = 0
    var handler = Handler(Looper.getMainLooper())
    private val verifyRunnable = Runnable { verifyVpaAfterDelay() }

    private var activeMapping: ActiveMapping? = null

    /**
     * Callback class handling VPA validation API response.
     *
     * Updates UI based on validation result:
     * - Success with valid=true: Shows the verified text and icon and enables the button
     * - Success with valid=false: Shows the status text and disables the button
     * - Failure: Enables the button and submits the payment when submitDirectly is set
     *
     * @param submitDirectly true to immediately submit payment on success/failure
     * @property fragment Parent VpaPaymentFragment for UI updates
     * @property request CreditCardRequest containing VPA data
     */
    class VpaValidationCallback(
        private val submitDirectly: Boolean,
        private val fragment: VpaPaymentFragment,
        private val request: CreditCardRequest
    ) : ApiCallback<VpaValidationUPiIdResponseBody> {
        override fun onSuccess(response: VpaValidationUPiIdResponseBody) {
            this.fragment.activity ?: return
            if (this.submitDirectly) {
                this.fragment.submitCreditCardRequest(this.request)
            } else if (response.valid) {
                this.fragment.errorTextView?.visibility = View.VISIBLE
                this.fragment.statusImageView?.visibility = View.VISIBLE
                this.fragment.statusTextView?.visibility = View.INVISIBLE
                this.fragment.hideLoadingState()
            } else {
                this.fragment.errorTextView?.visibility = View.INVISIBLE
                this.fragment.statusImageView?.visibility = View.INVISIBLE
                this.fragment.statusTextView?.visibility = View.VISIBLE
                this.fragment.showLoadingState()
            }
        }

        override fun onError(errorMessage: String?, throwable: Throwable?) {
            this.fragment.activity ?: return
            this.fragment.hideLoadingState()
            if (this.submitDirectly) {
                this.fragment.submitCreditCardRequest(this.request)
            }
        }
    }

    /**
     * Initializes UI components and sets up event listeners.
     *
     * Scrolls to the VPA input (its y position plus 500)
     * to ensure VPA input remains visible.
     *
     * @param view Root view from layout inflation
     */
    private fun bindViews(view: View) {
        this.payButton = view.findViewById(R.id.pay_button)
        this.vpaInput = view.findViewById(R.id.vpa_input)
        this.clearImageView = view.findViewById(R.id.clear_image)
        this.statusTextView = view.findViewById(R.id.status_text)
        this.errorTextView = view.findViewById(R.id.error_text)
        this.statusImageView = view.findViewById(R.id.status_image)
        this.cancelButton = view.findViewById(R.id.cancel_button)
        this.clearImageView?.setOnClickListener { this.vpaInput?.setText("") }

        // Scroll to the VPA input
        ScrollHelper.attachScrollOnFocus(this.vpaInput) {
            val activity = this.activity as FinalCheckOutPageActivity
            val scrollView = activity.scrollView
            if (scrollView != null) {
                val yPosition = activity.scrollView?.findViewById<EditText>(R.id.vpa_input)?.y!!
                scrollView.smoothScrollTo(0, (yPosition + 500).toInt())
            }
        }

        // Add TextWatcher to handle VPA input changes
        this.vpaInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s?.contains("@") == true && s.split("@").size == 2 && s.split("@")[0].length > 1 && s.split("@")[1].length > 1) {
                    this@VpaPaymentFragment.showLoadingState()
                    this@VpaPaymentFragment.errorTextView?.visibility = 4
                    this@VpaPaymentFragment.statusImageView?.visibility = 4
                    this@VpaPaymentFragment.statusTextView?.visibility = 0

                    val activity = activity as FinalCheckOutPageActivity

                    this@VpaPaymentFragment.setCreditCardRequest(
                        activity.getPaymentRepository()
                            ?.buildCreditCardRequest(paymentDetails!!, this@VpaPaymentFragment.activeMapping)
                    )
                    if (this@VpaPaymentFragment.creditCardRequest != null) {
                        // Record time of change and start delayed task
                        this@VpaPaymentFragment.creditCardRequest?.udf1 =
                            this@VpaPaymentFragment.vpaInput?.text.toString()
                        this@VpaPaymentFragment.lastCheckTime = System.currentTimeMillis()
                        this@VpaPaymentFragment.handler.postDelayed(
                            this@VpaPaymentFragment.verifyRunnable,
                            this@VpaPaymentFragment.delayMillis
                        )
                    }
                } else {
                    this@VpaPaymentFragment.statusImageView?.visibility = 4
                    this@VpaPaymentFragment.errorTextView?.visibility = 4
                    this@VpaPaymentFragment.statusTextView?.visibility = 0
                    this@VpaPaymentFragment.showLoadingState()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    // Method to update the button text and state during loading
    private fun showLoadingState() {
        payButton?.alpha = 0.5f
        payButton?.isEnabled = false
        payButton?.text = String.format(this.getString(R.string.proceed), "")
    }

    // Method to reset button text and state when loading is done
    private fun hideLoadingState() {
        payButton?.alpha = 1.0f
        payButton?.isEnabled = true
        payButton?.text = String.format(
            this.getString(R.string.proceed),
            "(" + paymentDetails?.amountType + " " + (activity as FinalCheckOutPageActivity).amountTextView?.text + ")"
        )
    }

    /**
     * Configures UI components with payment data.
     *
     * Sets up:
     * - Cancel button visibility and click listener
     * - Pay button click listener
     * - Initial loading state
     *
     * @param paymentDetails Payment configuration with active mappings
     */
    private fun setupViews(paymentDetails: PaymentDetailsModel?) {
        if (paymentDetails?.chkoutCancelBtn == false) {
            cancelButton?.visibility = View.GONE
        }
        cancelButton?.setOnClickListener { view -> this.onCancelClick(view) }

        // Find the active mapping with paymodeId = 6
        for (data in paymentDetails?.activeMapping!!) {
            if (data?.paymode?.paymodeId == 6) {
                activeMapping = data
                break
            }
        }

        payButton?.setOnClickListener { view -> this.onPayClick(paymentDetails, view) }
        showLoadingState()
    }

    private fun verifyVpaAfterDelay() {
        // Check if the delay has passed since the last VPA change
        if (System.currentTimeMillis() > lastCheckTime + delayMillis - 500) {
            if (creditCardRequest != null) {
                if (this.paymentDetails?.isVpaVerify == true) {
                    this.validateVpa(this.creditCardRequest!!, false)
                } else {
                    this.hideLoadingState()
                }
            }
        }
    }

    private fun onCancelClick(view: View?) {
        (this.activity as FinalCheckOutPageActivity).onBackPressed()
    }

    /**
     * Handles pay button click - initiates VPA payment process.
     *
     * Process flow:
     * 1. Build credit card request with VPA data
     * 2. Show the loader
     * 3. Validate VPA if verification enabled, or submit directly
     *
     * @param paymentDetails Payment configuration
     * @param view Clicked pay button
     */
    private fun onPayClick(paymentDetails: PaymentDetailsModel, view: View?) {
        val activity = activity as FinalCheckOutPageActivity

        val creditCardRequest = activity.getPaymentRepository()?.buildCreditCardRequest(paymentDetails, activeMapping)

        if (creditCardRequest != null) {
            creditCardRequest.udf1 = vpaInput?.text.toString()

            (this.activity as SabPaisaActivity).showLoader()

            if (paymentDetails.isVpaVerify == true) {
                this.validateVpa(creditCardRequest)
            } else {
                this.submitCreditCardRequest(creditCardRequest)
            }
        }
    }

    /**
     * Submits the credit card request to the payment repository.
     *
     * Handles the API response and manages UI state:
     * - Stops loader
     * - On success, opens the bank URL through the checkout activity
     * - On failure, displays error dialog or hands the failure to the activity
     *
     * @param creditCardRequest The payment request to submit
     */
    fun submitCreditCardRequest(creditCardRequest: CreditCardRequest) {
        (activity as FinalCheckOutPageActivity).getPaymentRepository()?.payWithCreditCardAlt(creditCardRequest, object : ApiCallback<CreditCardResponse> {

            override fun onSuccess(response: CreditCardResponse) {
                (activity as? SabPaisaActivity)?.hideLoader()

                if (response.bankUrl != null && response.bankUrl!!.isNotEmpty()) {
                    val activity = activity as? FinalCheckOutPageActivity
                    activity?.openBankPage(
                        response.bankUrl,
                        activeMapping?.paymode?.paymodeId!!,
                        activeMapping,
                    )
                }
            }

            override fun onError(errorMessage: String?, throwable: Throwable?) {
                (activity as? SabPaisaActivity)?.hideLoader()
                if (errorMessage != null && errorMessage.isNotEmpty()) {
                    (activity as? SabPaisaActivity)?.showAlert(
                        "Error",
                        errorMessage,
                        false
                    )
                } else {
                    (activity as? SabPaisaActivity)?.handlePaymentFailure(
                        activity!!,
                        paymentDetails,
                        null
                    )
                }
            }
        })
    }

    fun setCreditCardRequest(creditCardRequest: CreditCardRequest?) {
        this.creditCardRequest = creditCardRequest
    }

    /**
     * Validates VPA (Virtual Payment Address) with backend API.
     *
     * Sends VPA and merchant data to verify UPI ID validity.
     * Uses callback pattern to handle success/failure and optionally submit payment.
     *
     * @param creditCardRequest Request containing VPA in udf1 field
     * @param submitPayment true to submit immediately on validation, false for real-time feedback
     */
    private fun validateVpa(creditCardRequest: CreditCardRequest, submitPayment: Boolean = true) {
        val activity = activity as FinalCheckOutPageActivity
        activity.getPaymentRepository()?.validateVpaUpiId(
            this.merchantId,
            VpaValidationUPiIdRequestBody(creditCardRequest.udf1.toString(), activeMapping?.param9.toString()),
            VpaValidationCallback(submitPayment, this, creditCardRequest)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (this.arguments != null) {
            this.paymentDetails = arguments!!.getParcelable("client_details")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflate = inflater.inflate(R.layout.fragment_vpa_payment, container, false)
        this.bindViews(inflate)
        this.setupViews(this.paymentDetails)
        return inflate
    }

    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(verifyRunnable)
    }

    companion object {
        // Shared UPI intent response
        private var sharedUpiResponse: IntentUPIResponseModel? = null

        fun newInstance(clientDetails: PaymentDetailsModel?): VpaPaymentFragment {
            val fragment = VpaPaymentFragment()
            val args = Bundle()
            args.putParcelable("client_details", clientDetails)
            fragment.arguments = args
            return fragment
        }

        /**
         * Sets the shared UPI intent response.
         *
         * @param response UPI intent response
         */
        fun setSharedUpiResponse(response: IntentUPIResponseModel?) {
            sharedUpiResponse = response
        }
    }
}
