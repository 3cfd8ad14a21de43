/*
 * Runs a card payment form inside a checkout activity: it watches the card number, expiry, CVV and
 * holder name fields, validates them, looks up details for the entered card number and submits an
 * encrypted card request. Once the card number reaches six characters, a delayed runnable on the
 * main-thread handler calls the repository's card info lookup. applyCardInfo then maps the
 * returned type and network onto one of the client's active pay-mode mappings and updates the tab
 * styling and brand icon. On proceed, buildCreditCardRequest gathers the fields, encryptAndSubmit
 * passes them to the activity's encrypt call, and CardEncryptCallback writes the encrypted values
 * back before submitCard asks for a bank page. The flags cardBinValid, cardBrandValid and
 * binFound, together with selectedMapping, are shared state written by the lookup callbacks and
 * read by onProceedClicked and validateForm.
 */
package app.payment.ui

import android.annotation.SuppressLint
import android.content.res.Resources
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
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import callback.ApiCallback
import app.payment.api.CardInfoListener
import me.AppLogger
import app.payment.helper.ExpiryValidator
import me.GatewayHelper
import app.payment.listeners.CardErrorListener
import app.payment.listeners.ExpiryCompleteListener
import app.payment.listeners.TypefaceHelper
import com.google.gson.Gson
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.activity.FinalCheckOutPageActivity
import com.sabpaisa.gateway.android.sdk.activity.SabPaisaActivity
import com.sabpaisa.gateway.android.sdk.customcomponents.SatoshiCreditCardEditText
import com.sabpaisa.gateway.android.sdk.customcomponents.SatoshiExpDateEditText
import com.sabpaisa.gateway.android.sdk.models.ActiveMapping
import com.sabpaisa.gateway.android.sdk.models.CardBean
import com.sabpaisa.gateway.android.sdk.models.CreditCardRequest
import com.sabpaisa.gateway.android.sdk.models.CreditCardResponse
import com.sabpaisa.gateway.android.sdk.models.DebitCreditCardInfoRequest
import com.sabpaisa.gateway.android.sdk.models.DebitCreditCardInfoResponse
import com.sabpaisa.gateway.android.sdk.models.EncryptModel
import com.sabpaisa.gateway.android.sdk.models.PaymentDetailsModel
import java.util.Locale
import com.sabpaisa.gateway.android.sdk.models.CardBrands
import com.sabpaisa.gateway.android.sdk.models.CardTypeModel
import com.sabpaisa.gateway.android.sdk.models.EncryptModelResponse

/**
 * Also implements CardInfoListener: the fragment passes itself to the activity's proceedWithCard,
 * and card details can come back through onCardInfoReceived. The host activity is cast directly in
 * many places, so the fragment must be attached to the checkout activity, which must also extend
 * the base activity used for loaders and alerts.
 */
class CardPaymentFragment : Fragment(), CardInfoListener {

    // region ------------- CONFIGURATION -------------

    var handler = Handler(Looper.getMainLooper())
    /**
     * The wait after a card number change before the card lookup runs; onDebounceElapsed also uses
     * it in its own time check.
     */
    var debounceDelay = 2000L //2 seconds

    /**
     * The pay-mode mapping chosen by applyCardInfo from the card type and network. It supplies the
     * pay mode and endpoint for submission, and its performanceFlag can block validation.
     */
    private var selectedMapping: ActiveMapping? = null
    /**
     * Set to 1 for credit card modes and 0 for debit card modes through setPaymentMode.
     */
    private var paymentMode: Int = 1
    /**
     * Read from the fragment arguments in onCreate. It supplies the client fields, encryption key
     * and IV, amount type and donation amount.
     */
    private var paymentDetails: PaymentDetailsModel? = null

    /**
     * The base time for the debounce check in onDebounceElapsed.
     */
    private var lastCheckTime = 0L
    /**
     * Holds the request last passed to updateCardBrandIcon. A lookup that is not a submit passes
     * null here, which clears it.
     */
    private var lastCardRequest: CreditCardRequest? = null

    // endregion

    // region ------------- UI ELEMENTS -------------

    private var proceedButton: Button? = null
    private var cancelButton: Button? = null
    private var cardNumberInput: SatoshiCreditCardEditText? = null
    internal var cardHolderInput: EditText? = null
    internal var cvvInput: EditText? = null
    private var cardExpiryInput: SatoshiExpDateEditText? = null
    private var cardBrandIcon: ImageView? = null
    private var formLayout: ConstraintLayout? = null
    internal var errorMessage: TextView? = null
    private var cardTypeLabel: TextView? = null
    private var cardSubtitle: TextView? = null
    private var paymentTabTitle: TextView? = null
    private var netBankingTabTitle: TextView? = null
    private var backButton: ImageView? = null
    private var performanceLayout: LinearLayoutCompat? = null
    private var paymentTabIndicator: View? = null
    private var netBankingTabIndicator: View? = null

    // endregion

    // region ------------- CARD INFO API -------------
    private fun checkDebitCardInfo(
        clientDetails: PaymentDetailsModel?,
        creditCardRequest: CreditCardRequest?,
        isSubmitReq: Boolean
    ) {
        // Once onCardInfoReceived has set cardBinValid, no further lookup is made for this
        // fragment.
        if (!cardBinValid) {
            (activity as FinalCheckOutPageActivity).getPaymentRepository()?.fetchDebitCardInfo(
                DebitCreditCardInfoRequest(
                    cardNumberInput?.text.toString().replace(" ", ""),
                    false
                ), object : ApiCallback<DebitCreditCardInfoResponse> {

                    // A successful lookup is logged as JSON and then goes through the same path as
                    // the listener result.
                    override fun onSuccess(data: DebitCreditCardInfoResponse) {
                        AppLogger.log(
                            Gson().toJson(data), true
                        )
                        applyCardInfo(data, clientDetails, isSubmitReq, creditCardRequest)
                    }

                    // The loader is hidden first, because a submit request showed it in
                    // onProceedClicked.
                    override fun onError(errorMessage: String?, throwable: Throwable?) {
                        (activity as SabPaisaActivity).hideLoader()
                        // A throwable takes priority over a message. A submit with neither falls
                        // back to the activity's card flow. A background lookup with neither only
                        // refreshes the proceed button state.
                        if (throwable != null) {
                            (activity as SabPaisaActivity).handleError(
                                activity!!, throwable
                            )
                        } else if (errorMessage != null && isSubmitReq) {
                            (activity as SabPaisaActivity).showAlert(
                                "Error", errorMessage, false
                            )
                        } else if (isSubmitReq) {
                            startPaymentWithCard(creditCardRequest)
                        } else {
                            if (validateForm()) {
                                setProceedEnabled()
                            } else {
                                setProceedDisabled()
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Filled from the lookup's brand code in onCardInfoReceived and copied into the card bean in
     * onProceedClicked.
     */
    private var cardType: String? = ""

    // Card brand was recognised
    private var cardBrandValid = false

    // Set once card info arrives through the listener
    private var cardBinValid: Boolean = false

    // Whether the brand code is among the known card types
    private var binFound: Boolean? = null

    /**
     * Receives card details from the activity. It re-applies them as a non-submit request and then
     * marks both the brand and the number as valid, so the next proceed takes the direct encrypt
     * path.
     */
    override fun onCardInfoReceived(data: DebitCreditCardInfoResponse) {
        // Only runs when arguments supplied payment details. buildCreditCardRequest splits the
        // expiry on "/", so the expiry field must already hold a value with a slash.
        paymentDetails?.let { clientDetails ->
            val request = buildCreditCardRequest(clientDetails)
            request.setBinUpdateFlag(true)
            applyCardInfo(data, clientDetails, false, request)
        }
        // These flags are set even when paymentDetails is null, and they are set after
        // applyCardInfo, so they override any cardBrandValid value it wrote.
        this.cardType = data.card_Brand_Code.toString()
        cardBrandValid = true
        cardBinValid = true
        setProceedEnabled()
    }

    /**
     * Turns a lookup response into form state. It records whether the brand code is known, picks
     * the matching active mapping, re-validates, updates the icon and, for a submit, finishes the
     * request and sends it to encryption. Any early return leaves the submit undone.
     */
    fun applyCardInfo(
        data: DebitCreditCardInfoResponse,
        clientDetails: PaymentDetailsModel?,
        isSubmitReq: Boolean,
        creditCardRequest: CreditCardRequest?
    ) {
        // Skipped entirely when the response has no brand, so binFound keeps its earlier value in
        // that case.
        data.card_Brand?.let { cardBrand ->
            val codeExists =
                FinalCheckOutPageActivity.cardTypeList.any { it.cardType == data.card_Brand_Code }

            // Compared against the shared cardTypeList that CardBrandCallback filled from the card
            // brands request. If that list is still empty, binFound becomes false.
            if (codeExists) {
                AppLogger.log("xyz Exist $cardBrand", true)
                binFound = true
            } else {
                binFound = false
                AppLogger.log("xyz Not Exists $cardBrand", true)
            }

            // A detail of exactly "Not found." stops processing. binFound is set to true so the
            // later bin-update step does not fire, cardBrandValid is cleared, and no mapping or
            // icon change happens.
            val notFound = data.detail.equals("Not found.")
            if (notFound) {
                binFound = true
                cardBrandValid = false
                return
            }
        }

        // The type code ("CC" or "DC") and the brand code together select one of four pay-mode ids
        // defined in the companion object. For example, "DC" with a brand code other than "RuPay"
        // looks for mappings whose paymodeId is PAYMODE_DEBIT_CARD (1).
        val type = data.card_Type_Code
        val network = data.card_Brand_Code


// region ------------- CARD TYPE MAPPING -------------
        when {
            // CC = Credit Card
            type.equals("CC") && !network.equals("RuPay") -> {
                // activeMapping is force-unwrapped, so a null clientDetails or mapping list throws
                // here.
                val mappings = clientDetails?.activeMapping!!
                val cardMappings =
                    mappings.filter { it?.paymode?.paymodeId == PAYMODE_CREDIT_CARD }
                // Only the first matching mapping is considered. A null active flag counts as
                // active, and only an explicit false rejects it.
                if (cardMappings.isNotEmpty() && cardMappings[0].paymode?.active != false) {
                    errorMessage?.visibility = View.GONE
                    selectedMapping = cardMappings[0]
                    // Mode 1 styles the payment tab as selected. The activity is then told which
                    // pay-mode id was chosen.
                    setPaymentMode(1)
                    (activity as FinalCheckOutPageActivity).selectPaymentMode(PAYMODE_CREDIT_CARD)
                } else {
                    // Returning here skips validation, the icon update and any submit, so a submit
                    // stops with the error shown.
                    errorMessage?.text = "We cannot process Credit Card."
                    errorMessage?.visibility = View.VISIBLE
                    return
                }
            }
            //  DC = Debit Card
            type.equals("DC") && !network.equals("RuPay") -> {
                val mappings = clientDetails?.activeMapping!!
                val cardMappings =
                    mappings.filter { it?.paymode?.paymodeId == PAYMODE_DEBIT_CARD }
                if (cardMappings.isNotEmpty() && cardMappings[0].paymode?.active != false) {
                    errorMessage?.visibility = View.GONE
                    selectedMapping = cardMappings[0]
                    // Debit cards use mode 0, which styles the net banking tab as selected.
                    setPaymentMode(0)
                    (activity as FinalCheckOutPageActivity).selectPaymentMode(PAYMODE_DEBIT_CARD)
                } else {
                    errorMessage?.text = "We cannot process Debit Card."
                    errorMessage?.visibility = View.VISIBLE
                    return
                }
            }

            // Same pattern as above for the debit type with brand code "RuPay", using
            // PAYMODE_DEBIT_CARD_RUPAY (12).
            type.equals("DC") && network.equals("RuPay") -> {
                val mappings = clientDetails?.activeMapping!!
                val cardMappings =
                    mappings.filter { it?.paymode?.paymodeId == PAYMODE_DEBIT_CARD_RUPAY }
                if (cardMappings.isNotEmpty() && cardMappings[0].paymode?.active != false) {
                    errorMessage?.visibility = View.GONE
                    selectedMapping = cardMappings[0]
                    setPaymentMode(0)
                    // It will be use for Rupay
                    (activity as FinalCheckOutPageActivity).selectPaymentMode(PAYMODE_DEBIT_CARD_RUPAY)
                } else {
                    errorMessage?.text = "We cannot process Rupay Debit Card."
                    errorMessage?.visibility = View.VISIBLE
                    return
                }
            }

            // Credit type with brand code "RuPay" uses PAYMODE_CREDIT_CARD_RUPAY (14) and payment
            // mode 1.
            type.equals("CC") && network.equals("RuPay") -> {
                val mappings = clientDetails?.activeMapping!!
                val cardMappings =
                    mappings.filter { it?.paymode?.paymodeId == PAYMODE_CREDIT_CARD_RUPAY }
                if (cardMappings.isNotEmpty() && cardMappings[0].paymode?.active != false) {
                    errorMessage?.visibility = View.GONE
                    selectedMapping = cardMappings[0]
                    setPaymentMode(1)
                    // It will be use for Rupay
                    (activity as FinalCheckOutPageActivity).selectPaymentMode(PAYMODE_CREDIT_CARD_RUPAY)
                } else {
                    errorMessage?.text = "We cannot process Rupay Credit Card."
                    errorMessage?.visibility = View.VISIBLE
                    return
                }
            }

            else -> {
                // Any other type code clears the mapping, so a later submit carries a null pay
                // mode and endpoint.
                selectedMapping = null
            }
        }
// endregion

        validateForm() // validates form
        // updateCardBrandIcon sets cardBrandValid from the brand name, so the binFound check just
        // below runs after it to override that result.
        updateCardBrandIcon(data, creditCardRequest)

        // An unknown brand code overrides a recognised icon. The next proceed then goes through
        // startPaymentWithCard instead of a second lookup.
        if (binFound == false) {
            cardBrandValid = false
        }
        if (isSubmitReq) {
            // The pay mode and endpoint come from the mapping picked above; with no mapping both
            // become null.
            creditCardRequest?.payMode = selectedMapping?.paymode
            creditCardRequest?.endPoint = selectedMapping?.endpoint

            // Unknown brand codes are flagged on the request so the server side can record the
            // card's details.
            if (binFound == false) {
                creditCardRequest?.setBinUpdateFlag(true)
            }
            // Nothing is sent when no request was given, which is the case for lookups triggered
            // by typing.
            creditCardRequest?.let { encryptAndSubmit(it, selectedMapping) }
        }
    }
    // endregion

    // region ------------- OPEN BANK URL -------------
    internal fun submitCard(request: CreditCardRequest, mapping: ActiveMapping?) {
        (activity as FinalCheckOutPageActivity).getPaymentRepository()?.payWithCreditCard(
            request,
            object : ApiCallback<CreditCardResponse> {

                // The bank page opens only when a URL comes back. The loader is hidden either way.
                // The pay mode id is force-unwrapped, so the request must carry a pay mode with an
                // id.
                override fun onSuccess(data: CreditCardResponse) {
                    if (!data.bankUrl.isNullOrEmpty()) {
                        (activity as? FinalCheckOutPageActivity)?.openBankPage(
                            data.bankUrl,
                            request.payMode?.paymodeId!!,
                            mapping
                        )
                    }
                    (activity as? SabPaisaActivity)?.hideLoader()
                }

                // A throwable and a non-empty message are both reported, and each can show its own
                // dialog, before the loader is hidden.
                override fun onError(errorMessage: String?, throwable: Throwable?) {
                    if (throwable != null) {
                        (activity as? SabPaisaActivity)?.handleError(
                            activity!!,
                            throwable
                        )
                    }
                    if (!errorMessage.isNullOrEmpty()) {
                        (activity as? SabPaisaActivity)?.showAlert("Error", errorMessage, false)
                    }
                    (activity as? SabPaisaActivity)?.hideLoader()
                }
            })
    }

    /**
     * Builds the model from the card bean plus the client's AES key and IV and hands it to the
     * activity's encrypt call. CardEncryptCallback then continues to submitCard. A request with no
     * card bean is dropped silently.
     */
    private fun encryptAndSubmit(
        request: CreditCardRequest,
        mapping: ActiveMapping?
    ) {
        request.cardBean?.let { card: CardBean ->
            val encryptModel = EncryptModel(
                card.cardNumber, card.cardHolderName, card.cvv,
                card.expMonth, card.expYY,
                paymentDetails?.aes_api_key, paymentDetails?.aes_api_iv
            )
            (activity as SabPaisaActivity).encrypt(
                encryptModel,
                CardEncryptCallback(request, this, mapping)
            )
        }
    }
    // endregion

    private fun bindViews(v: View) {
        // The proceed button is bound first and disabled at once, so the form starts blocked until
        // validateForm passes.
        proceedButton = v.findViewById(R.id.proceed_button)
        setProceedDisabled()

        cardHolderInput = v.findViewById(R.id.card_holder_name_input)
        cvvInput = v.findViewById(R.id.cvv_input)
        cardExpiryInput = v.findViewById(R.id.card_expiry_input)

        errorMessage = v.findViewById(R.id.error_message)
        formLayout = v.findViewById(R.id.form_layout)
        cardTypeLabel = v.findViewById(R.id.card_type_label)
        cardSubtitle = v.findViewById(R.id.card_subtitle)
        backButton = v.findViewById(R.id.back_button)
        cancelButton = v.findViewById(R.id.cancel_button)

        performanceLayout = v.findViewById(R.id.performance_layout)
        paymentTabTitle = v.findViewById(R.id.payment_tab_title)
        netBankingTabTitle = v.findViewById(R.id.net_banking_tab_title)
        paymentTabIndicator = v.findViewById(R.id.payment_tab_indicator)
        netBankingTabIndicator = v.findViewById(R.id.net_banking_tab_indicator)
        cardNumberInput = v.findViewById(R.id.card_number_input)
        cardBrandIcon = v.findViewById(R.id.card_brand_icon)
        // The holder name and CVV fields must be bound above, because they are force-unwrapped
        // when wired as the next focus targets.
        cardNumberInput?.setRequestFocusItem(cardHolderInput!!)
        //************ Card Expiry field
        cardExpiryInput?.bindNextField(cvvInput!!, object : ExpiryCompleteListener {
            // Called by the expiry field when its entry is complete; it re-checks the whole form.
            override fun onExpiryComplete() {
                if (validateForm()) {
                    setProceedEnabled()
                } else {
                    setProceedDisabled()
                }
            }
        })

        // The number field reports changes and cleared errors here. It is the only place the
        // delayed lookup is scheduled.
        cardNumberInput?.setOnCardErrorListener(object : CardErrorListener {
            override fun onCardNumberChanged(cardNumber: String) {
                // Under six characters the activity's card info is cleared and the tab and icon
                // styling reset; from six characters on, a lookup is queued after debounceDelay.
                if (cardNumber.length < 6) {
                    (activity as FinalCheckOutPageActivity).clearCardInfo()
                    resetCardStyle()
                } else {
                    // Look the card up after the typing delay
                    handler.postDelayed(debounceRunnable, debounceDelay)
                }
            }

            override fun onErrorCleared() {
                errorMessage?.visibility = View.GONE
                if (validateForm()) {
                    setProceedEnabled()
                } else {
                    setProceedDisabled()
                }
            }
        })

        // Cleans up the holder name as it is typed. onTextChanged strips leading spaces and
        // afterTextChanged collapses runs of spaces, then the form is re-validated.
        cardHolderInput?.addTextChangedListener(object : TextWatcher {
            // Set when a collapse rewrote the text, so the pass triggered by that setText can move
            // the cursor.
            private var isSpaceDeleted = false
            // Index of the last double space found, used to place the cursor after the collapse;
            // -1 means none.
            private var whereDoubleSpaceWas = -1

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Each setText re-enters these callbacks, and the rewritten text has no leading space,
            // so the second pass makes no change.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Text after the leading spaces is collected here. Once the first non-space
                // character is reached, later spaces are kept, so "  jo b" becomes "jo b".
                var withoutLeading = ""
                var hasLeadingSpace = false
                var textStarted = false
                for (c in s.toString().toCharArray()) {
                    if (c == ' ' && !textStarted) {
                        hasLeadingSpace = true
                    } else {
                        // With no leading space, the loop stops at the first character and the
                        // text is left unchanged.
                        if (!hasLeadingSpace) break
                        withoutLeading += c
                        textStarted = true
                    }
                }

                // Drops leading spaces from the name
                if (hasLeadingSpace) {
                    cardHolderInput?.setText(withoutLeading)
                }
                if (validateForm()) {
                    setProceedEnabled()
                } else {
                    setProceedDisabled()
                }
            }

            override fun afterTextChanged(s: Editable?) {
                var original = s.toString()
                var hasDoubleSpace = false

                // Keep replacing double spaces until none remain
                while (original.contains("  ")) {
                    // One replace can leave a double space behind: "a   b" becomes "a  b" and then
                    // "a b". whereDoubleSpaceWas ends as 1, so the cursor is later placed at index
                    // 2.
                    whereDoubleSpaceWas = original.indexOf("  ")
                    original = original.replace("  ", " ")
                    hasDoubleSpace = true
                }

                // setText runs this watcher again. That clean pass finds no double space and,
                // because isSpaceDeleted is true, moves the cursor just after the collapsed space.
                if (hasDoubleSpace) {
                    isSpaceDeleted = true
                    cardHolderInput?.setText(original)
                } else {
                    if (isSpaceDeleted && whereDoubleSpaceWas != -1) {
                        cardHolderInput?.setSelection(whereDoubleSpaceWas + 1)
                    }
                    isSpaceDeleted = false
                    whereDoubleSpaceWas = -1
                }
            }
        })
        // ------------- for Auto Snap -------------
        setupAutoSnap()
    }

    /**
     * When each field gains focus, the activity's scroll view scrolls to a title or to the proceed
     * button, shifted by a fixed pixel offset. The y values are force-unwrapped, so the titles and
     * button must be found in the scroll view.
     */
    private fun setupAutoSnap() {
        cardNumberInput?.let {
            ScrollHelper.attachScrollOnFocus(it) {
                val checkoutActivity = activity as FinalCheckOutPageActivity
                checkoutActivity.scrollView?.smoothScrollTo(
                    0,
                    (checkoutActivity.scrollView?.findViewById<TextView>(R.id.card_number_title)?.y!! + 100).toInt()
                )
            }
        }
        cardHolderInput?.let {
            ScrollHelper.attachScrollOnFocus(it) {
                val checkoutActivity = activity as FinalCheckOutPageActivity
                checkoutActivity.scrollView?.smoothScrollTo(
                    0,
                    (checkoutActivity.scrollView?.findViewById<TextView>(R.id.card_holder_title)?.y!! + 200).toInt()
                )
            }
        }
        cardExpiryInput?.let {
            ScrollHelper.attachScrollOnFocus(it) {
                val checkoutActivity = activity as FinalCheckOutPageActivity
                checkoutActivity.scrollView?.smoothScrollTo(
                    0,
                    (checkoutActivity.scrollView?.findViewById<Button>(R.id.proceed_button)?.y!! + 50).toInt()
                )
            }
        }
        cvvInput?.let {
            ScrollHelper.attachScrollOnFocus(it) {
                val checkoutActivity = activity as FinalCheckOutPageActivity
                checkoutActivity.scrollView?.smoothScrollTo(
                    0,
                    (checkoutActivity.scrollView?.findViewById<Button>(R.id.proceed_button)?.y!! + 50).toInt()
                )
            }
        }
        // This listener is set after the auto-scroll attachment for the holder field, so on this
        // field a focus gain scrolls to the holder title plus 200 px.
        cardHolderInput?.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus -> onCardFieldFocusChanged(hasFocus) }
    }

    /**
     * Requests the card brand list, which CardBrandCallback stores in the activity's shared
     * cardTypeList that applyCardInfo checks.
     */
    private fun initPaymentListener() {
        (activity as FinalCheckOutPageActivity).getPaymentRepository()?.fetchCardBrands(CardBrandCallback())
    }

    /**
     * Hands the current card number text and this fragment to the activity. The activity can
     * answer through onCardInfoReceived. The request argument is not used here.
     */
    internal fun startPaymentWithCard(lastCardRequest: CreditCardRequest?) {
        (activity as SabPaisaActivity).proceedWithCard(cardNumberInput?.text.toString(), this@CardPaymentFragment)
    }


    // ------------- Disables the proceed button -------------
    internal fun setProceedDisabled() {
        // Half opacity and an empty amount in the proceed string mark the disabled state.
        proceedButton?.apply {
            alpha = 0.5f
            isEnabled = false
            val buttonTxt = getString(R.string.proceed)
            text = String.format(buttonTxt, "")
        }
    }

    // region ------------- FORM VALIDATION -------------

    // Returns true if valid
    fun validateForm(): Boolean {
        // Validation sets field styles as it goes and also toggles the performance notice. Calling
        // it has visible effects even when the result is ignored.
        var formValid = true

        // ****** Card Number *************
        if (cardNumberInput?.text.toString().length != 19) {
            // The number text must be 19 characters long, such as 16 digits grouped in fours with
            // three spaces. A shorter value also hides the performance notice.
            performanceLayout?.visibility = View.GONE
            formValid = false
        } else if (selectedMapping?.paymode?.performanceFlag == true) {
            // A selected mapping whose pay mode has performanceFlag set shows the notice and
            // blocks the form.
            performanceLayout?.visibility = View.VISIBLE
            formValid = false
        } else {
            performanceLayout?.visibility = View.GONE
        }

        // ************* Expiry *************

        if (cardExpiryInput?.text?.isNotEmpty() == true) {
            // Only a five-character expiry is checked further; it is split on "/" into month and
            // year parts that are parsed as integers.
            if (cardExpiryInput?.text?.length == 5) {
                markFieldValid(cardExpiryInput)
                val parts = cardExpiryInput?.text.toString()
                    .split("/")
                val month = parts[0]
                val year = parts[1]

                // An error message still shown from the mapping step, such as an unsupported card
                // kind, keeps the form invalid.
                if (errorMessage?.visibility == View.VISIBLE) {
                    formValid = false
                }
                // ExpiryValidator decides from the parsed month and year integers; a failure marks
                // the field and blocks the form.
                if (
                    cardExpiryInput?.text.toString().isNotEmpty() &&
                    !ExpiryValidator.isValidExpiry(month.toInt(), year.toInt())
                ) {
                    markFieldInvalid(cardExpiryInput)
                    formValid = false
                } else {
                    markFieldValid(cardExpiryInput)
                }

                // ************* CVV *************
                when (cvvInput?.text.toString().length) {
                    // Exactly three CVV characters pass. An empty CVV fails without the error
                    // style so an untouched field stays neutral, and any other length is marked
                    // invalid.
                    3 -> {
                        markFieldValid(cvvInput)
                    }

                    0 -> {
                        formValid = false
                    }

                    else -> {
                        markFieldInvalid(cvvInput)
                        formValid = false
                    }
                }

                // *********** Card Holder Name ****************
                if (cardHolderInput?.text.toString().trim().isEmpty()) {
                    // A blank or whitespace-only name ends validation with false.
                    markFieldInvalid(cardHolderInput)
                    return false
                } else {
                    // The trimmed name must be at least two characters long. Only in this branch
                    // is the accumulated formValid returned; every other path returns false.
                    when (cardHolderInput?.text.toString().trim().length) {
                        in 2..Int.MAX_VALUE -> {
                            markFieldValid(cardHolderInput)
                            return formValid
                        }

                        else -> {
                            markFieldInvalid(cardHolderInput)
                            return false
                        }
                    }
                }
            }
        }

        // Expiry is empty or incomplete
        if (cardExpiryInput?.text?.isNotEmpty() == true) {
            // A partial expiry is marked invalid. An empty one returns false without styling.
            markFieldInvalid(cardExpiryInput)
        }
        return false
    }
    // endregion

    // region ------------- CARD BRAND ICON -------------
    private fun updateCardBrandIcon(data: DebitCreditCardInfoResponse, creditCardRequest: CreditCardRequest?) {
        // Maps the response's brand name case-insensitively to a bundled icon, with any name
        // containing "star" sharing one icon. A known name sets cardBrandValid; an unknown one
        // clears it and hides the icon.
        cardBrandIcon?.visibility = View.VISIBLE
        val network = data.card_Brand
        val iconRes: Int? = when {
            network.equals("visa", true) -> R.drawable.ic_visa
            network.equals("rupay", true) -> R.drawable.ic_rupay
            network.equals("amex", true) -> R.drawable.ic_amex
            network.equals("maestro", true) -> R.drawable.ic_maestro
            network.equals("mastercard", true) -> R.drawable.ic_mastercard
            network.equals("discover", true) -> R.drawable.ic_discover
            network.equals("unionpay", true) -> R.drawable.ic_unionpay
            network.equals("jcb", true) -> R.drawable.ic_jcb
            network?.contains("star", true) == true -> R.drawable.ic_star
            else -> {
                cardBrandValid = false
                cardBrandIcon?.visibility = View.GONE
                null
            }
        }
        if (iconRes != null) {
            cardBrandIcon?.setImageResource(iconRes)
            cardBrandValid = true
        }
        // A cached image keyed by the lower-cased brand name is then loaded into the same icon
        // view while a context is available.
        context?.let {
            GatewayHelper.loadCachedImage(
                it,
                cardBrandIcon,
                data.card_Brand?.lowercase(Locale.getDefault()).toString()
            )
        }
        // The request given by the caller is stored here and is null for lookups triggered by
        // typing.
        lastCardRequest = creditCardRequest

    }
    // endregion

    // region ------------- EVENTS -------------
    fun onProceedClicked(clientDetails: PaymentDetailsModel, v: View?) {
        // After onCardInfoReceived has set cardBinValid, proceeding validates, builds the request
        // with the mapping's pay mode and endpoint, flags the bin update, copies cardType and
        // encrypts directly.
        if (cardBinValid) {
            if (!validateForm()) return
            (activity as SabPaisaActivity).showLoader()
            val creditCardRequest = buildCreditCardRequest(clientDetails)
            creditCardRequest.setPayMode(selectedMapping?.paymode)
            creditCardRequest.setEndPoint(selectedMapping?.endpoint)
            creditCardRequest.setBinUpdateFlag(true)
            creditCardRequest.cardBean?.cardType = cardType
            encryptAndSubmit(creditCardRequest, selectedMapping)
        }
        // The brand check runs after the block above. When cardBrandValid is also true, a second
        // request is built, but checkDebitCardInfo makes no lookup while cardBinValid is set.
        if (cardBrandValid) {
            // Check form validity first
            if (!validateForm()) return

            (activity as SabPaisaActivity).showLoader()
            // With a recognised brand, a fresh lookup runs as a submit. applyCardInfo then fills
            // the pay mode and endpoint and encrypts.
            val creditCardRequest = buildCreditCardRequest(clientDetails)
            checkDebitCardInfo(clientDetails, creditCardRequest, true)
        } else {
            // An unrecognised brand goes to the activity's own card flow with the current number.
            startPaymentWithCard(lastCardRequest)
        }
    }

    /**
     * Styles one tab as selected: mode 1 highlights the payment tab and mode 0 highlights the net
     * banking tab. It then stores the mode.
     */
    fun setPaymentMode(mode: Int) {
        // A number text of 14 characters or fewer only resets the styling and leaves paymentMode
        // unchanged. The length is force-unwrapped, so the field must be bound.
        if (cardNumberInput?.text?.length!! <= 14) {
            resetCardStyle()
            return
        }

        // In this branch the payment title's color is set twice, and the second call, using
        // R.color.tab_text, is the one that stays.
        if (mode == 1) {
            paymentTabIndicator?.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.tab_indicator
                )
            )
            netBankingTabIndicator?.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    android.R.color.transparent
                )
            )
            paymentTabTitle?.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_tab_selected
                ),
                null,
                null,
                null
            )
            paymentTabTitle?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.selected_tab_text
                )
            )
            paymentTabTitle?.typeface = TypefaceHelper.boldTypeface(context)
            paymentTabTitle?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.tab_text
                )
            )
            netBankingTabTitle?.typeface = TypefaceHelper.regularTypeface(context)
            netBankingTabTitle?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

        } else {

            // The opposite styling: the net banking tab gets the indicator color, the selected
            // icon and the bold font, and the payment tab is cleared.
            netBankingTabIndicator?.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.tab_indicator
                )
            )
            paymentTabIndicator?.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    android.R.color.transparent
                )
            )
            netBankingTabTitle?.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_tab_selected
                ),
                null,
                null,
                null
            )
            paymentTabTitle?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
            paymentTabTitle?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.tab_text
                )
            )
            paymentTabTitle?.typeface = TypefaceHelper.regularTypeface(context)
            netBankingTabTitle?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.selected_tab_text
                )
            )
            netBankingTabTitle?.typeface = TypefaceHelper.boldTypeface(context)
        }

        // Assigned only after the styling, and only when the length check above passed.
        this.paymentMode = mode
    }

    /**
     * Clears both tab indicators, icons and bold fonts and hides the brand icon. It leaves
     * paymentMode, selectedMapping and the flags untouched.
     */
    fun resetCardStyle() {
        // Tab icons and text
        netBankingTabIndicator?.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                android.R.color.transparent
            )
        )
        paymentTabIndicator?.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                android.R.color.transparent
            )
        )
        netBankingTabTitle?.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            null,
            null
        )
        paymentTabTitle?.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            null,
            null
        )
        paymentTabTitle?.typeface = TypefaceHelper.regularTypeface(context)
        netBankingTabTitle?.typeface = TypefaceHelper.regularTypeface(context)
        cardBrandIcon?.visibility = View.GONE

    }
    // endregion

    // region ------------- BUTTON HANDLERS -------------
    private fun markFieldInvalid(text: EditText?) {
        // Padding is set again after the background change, because changing a view's background
        // can replace its padding with the drawable's own.
        text?.setBackgroundResource(R.drawable.bg_input_error)
        context?.resources?.let { resources ->
            val padding = resources.getDimension(R.dimen.input_padding).toInt()
            text?.setPadding(padding, padding, padding, padding)
        }
    }

    /**
     * Same padding handling as markFieldInvalid, but with the normal background.
     */
    private fun markFieldValid(text: EditText?) {
        text?.setBackgroundResource(R.drawable.bg_input_normal)
        context?.resources?.let { resources ->
            val padding = resources.getDimension(R.dimen.input_padding).toInt()
            text?.setPadding(padding, padding, padding, padding)
        }
    }

    /**
     * Wires the cancel, back and proceed buttons and the CVV watcher. It hides the cancel button
     * only when the client details explicitly set chkoutCancelBtn to false.
     */
    @SuppressLint("NewApi")
    private fun setupListeners(clientDetails: PaymentDetailsModel?) {
        if (clientDetails?.chkoutCancelBtn == false) {
            cancelButton?.visibility = View.GONE
        }

        cancelButton?.setOnClickListener {
            onBackPressedClicked(it)
        }

        // Each CVV keystroke re-validates the whole form. afterTextChanged then picks the text
        // color for an empty or non-empty field.
        cvvInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (validateForm()) {
                    setProceedEnabled()
                } else {
                    setProceedDisabled()
                }
            }

            // Needs the fragment to be attached, because the activity is force-unwrapped for the
            // color lookup.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length == 0) {
                    cvvInput?.setTextColor(
                        ContextCompat.getColor(
                            activity!!,
                            R.color.cvv_empty_text
                        )
                    )
                } else {
                    cvvInput?.setTextColor(
                        ContextCompat.getColor(
                            activity!!,
                            R.color.cvv_text
                        )
                    )
                }
            }

        })

        backButton?.setOnClickListener {
            onHeaderBackClicked(it)
        }

        // Without client details the proceed button gets no click listener at all.
        if (clientDetails != null) {
            proceedButton?.setOnClickListener {
                onProceedClicked(clientDetails, it)
            }
        }
    }

    /**
     * The cancel button goes through the activity's back handling, while the header back button
     * below calls the activity's navigateBack.
     */
    fun onBackPressedClicked(v: View) {
        (activity as FinalCheckOutPageActivity).onBackPressed()
    }

    fun onHeaderBackClicked(v: View) {
        (activity as SabPaisaActivity).navigateBack()
    }


    /**
     * Fills the proceed string with "(amountType amount)", reading the amount text from the
     * activity's amount view, and restores full opacity. The string resource is expected to take
     * one format argument.
     */
    internal fun setProceedEnabled() {
        var amt: String
        proceedButton?.apply {
            alpha = 1.0f
            isEnabled = true
            val buttonTxt = getString(R.string.proceed)
            amt = "(" + paymentDetails?.amountType + " " + (activity as FinalCheckOutPageActivity).amountTextView?.text + ')'
            text = String.format(buttonTxt, amt)
        }
    }
    // endregion -----------------------------
    // Card input helpers
    internal val debounceRunnable = Runnable { onDebounceElapsed() }

    /**
     * Runs on the main looper after debounceDelay. It proceeds only when the current time is later
     * than lastCheckTime plus debounceDelay minus 500 ms, which with the 2000 ms delay means 1500
     * ms after lastCheckTime.
     */
    private fun onDebounceElapsed() {
        if (System.currentTimeMillis() > lastCheckTime + debounceDelay - 500) {
            // Only the last four digits are logged
            val cardNumber = cardNumberInput?.text?.toString()
            // Each character except the last four is replaced by an asterisk, spaces included. A
            // 19-character value logs 15 asterisks and then its final four characters.
            AppLogger.log(
                "Card number request: " + cardNumber?.let { "*".repeat(maxOf(it.length - 4, 0)) + it.takeLast(4) },
                true
            )
            // More than five characters triggers a background lookup with no request, so nothing
            // is submitted. Shorter text clears the brand flag and resets the styling.
            if (cardNumberInput?.text.toString().length > 5) {
                checkDebitCardInfo(paymentDetails, null, false)
            } else {
                cardBrandValid = false
                resetCardStyle()
            }
        }
    }

    /**
     * When the holder field gains focus, the scroll view scrolls to 200 px below the holder
     * title's y position, if the title is found.
     */
    private fun onCardFieldFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            val checkoutActivity = activity as FinalCheckOutPageActivity
            val holderTitle = checkoutActivity.scrollView?.findViewById<TextView>(R.id.card_holder_title)
            if (holderTitle != null) {
                val scrollY = (holderTitle.y + 200).toInt()
                checkoutActivity.scrollView?.smoothScrollTo(0, scrollY)
            }
        }
    }

    /**
     * Reads the form into a request. The expiry must contain "/" or the [1] index throws. The
     * activity's amount and the donation amount are force-unwrapped and added together, and the
     * display size is read from the system resources.
     */
    private fun buildCreditCardRequest(paymentDetails: PaymentDetailsModel): CreditCardRequest {

        val cardExpiryMonth = cardExpiryInput?.text.toString().split("/")[0]
        val cardExpiryYear = cardExpiryInput?.text.toString().split("/")[1]
        val amount =
            FinalCheckOutPageActivity.getAmount()!! + this.paymentDetails?.donationAmount!!
        // Rounds the sum to two decimals: for example 10.126 becomes 1012.6, which rounds to 1013
        // and gives 10.13.
        val roundedAmount = Math.round((amount * 100)).toDouble() / 100
        val displayWidth = Resources.getSystem().displayMetrics.widthPixels
        val displayHeight = Resources.getSystem().displayMetrics.heightPixels
        // The card number is sent with its spaces removed. The holder name and CVV are sent as
        // typed, and countryCode is passed while still null.
        return CreditCardRequest(
                paymentDetails.clientId?.toLong(),
                roundedAmount,
                null,
                paymentDetails.clientTxnid,
                paymentDetails.clientName,
                paymentDetails.clientCode,
                paymentDetails.requestAmount,
                paymentDetails.payerEmail,
                paymentDetails.payerMobNumber,
                paymentDetails.amountType,
                null, null, SabPaisaActivity.sdkVersion,
                "Android",
                CardBean(
                    cardNumberInput?.text.toString().replace(" ", ""),
                    cardHolderInput?.text.toString(),
                    cvvInput?.text.toString(),
                    countryCode,
                    cardExpiryMonth,
                    cardExpiryYear
                ),
                false,
                paymentDetails.donationAmount,
                GatewayHelper.getDeviceInfo()
            )
    }

    // region ------------- DATA VARIABLES -------------

    private var countryCode: String? = null

    // endregion -----------------------------

    // region ------------- LIFECYCLE -------------
    override fun onCreate(savedInstanceState: Bundle?) {
        // The payment details come from the bundle written by newInstance, under the same
        // CLIENT_DETAILS key.
        super.onCreate(savedInstanceState)
        // Without arguments, paymentDetails stays null, so the proceed listener is never set and
        // the request-building paths are skipped.
        arguments?.let {
            paymentDetails = it.getParcelable(CLIENT_DETAILS)
        }

    }

    /**
     * Inflates and binds the form, wires the listeners, resets the styling and requests the card
     * brand list, in that order. setupListeners and resetCardStyle need the views that bindViews
     * looked up.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Any failure during setup is caught and printed, and the fragment then has no view.
        return try {
            val view = inflater.inflate(R.layout.fragment_card_payment, container, false)
            bindViews(view)
            setupListeners(paymentDetails)
            resetCardStyle()
            initPaymentListener()
            view
        } catch (exc: Throwable) {
            exc.printStackTrace()
            null
        }
    }
    // endregion

    // region ------------- CALLBACKS -------------
    class CardBrandCallback : ApiCallback<CardBrands> {
        /**
         * Replaces the activity's shared cardTypeList with the returned brands. Each brand is
         * numbered in order from 0 in initialStore and keeps its code and logo URL.
         */
        override fun onSuccess(response: CardBrands) {
            val parser = Gson()
            val jsonOutput = parser.toJson(response)
            AppLogger.log(jsonOutput, true)
            // Cleared before filling so a repeated response does not leave duplicate entries.
            FinalCheckOutPageActivity.cardTypeList.clear()
            var index = 0
            for (item in response.cardBrands) {
                FinalCheckOutPageActivity.cardTypeList.add(
                    CardTypeModel(
                        cardCode = item.card_brand_code,
                        initialStore = index++,
                        logoUrl = item.logo_url
                    )
                )
            }
        }

        /**
         * A failure leaves the previous list in place, and an empty list makes every brand code
         * count as unknown in applyCardInfo.
         */
        override fun onError(message: String?, throwable: Throwable?) {
        }
    }

    /**
     * Carries the request, fragment and mapping through the asynchronous encrypt call so that
     * submitCard can be called on the same request afterwards.
     */
    class CardEncryptCallback(
        val request: CreditCardRequest,
        val fragment: CardPaymentFragment,
        val mapping: ActiveMapping?
    ) : ApiCallback<EncryptModelResponse> {

        /**
         * Each field is overwritten with the encrypted value. A field that is null in the response
         * becomes null, except cardType, which keeps its earlier value.
         */
        override fun onSuccess(response: EncryptModelResponse) {
            // Strip line breaks that the encryption service inserts into each field
            request.cardBean.apply {
                expMonth = response.expMonth?.replace("\n", "")
                cardType = response.cardType?.replace("\n", "") ?: cardType
                cardNumber = response.cardNumber?.replace("\n", "")
                cardHolderName = response.cardHolderName?.replace("\n", "")
                cvv = response.cvv?.replace("\n", "")
                expYY = response.expYY?.replace("\n", "")
            }
            // Submission happens only after the encrypted values have been written into the
            // request.
            fragment.submitCard(request, mapping)
        }

        /**
         * Reports a throwable and a non-empty message separately and then hides the loader. It
         * needs the fragment to still be attached, since the activity is cast and force-unwrapped.
         */
        override fun onError(message: String?, throwable: Throwable?) {
            throwable?.let {
                (fragment.activity as SabPaisaActivity).handleError(fragment.activity!!, it)
            }
            message?.takeIf { it.isNotEmpty() }?.let {
                (fragment.activity as SabPaisaActivity).showAlert("Error", it, false)
            }
            (fragment.activity as SabPaisaActivity).hideLoader()
        }
    }
    // endregion

    // region ------------- COMPANION -------------
    companion object {
        /**
         * The bundle key shared by newInstance and onCreate.
         */
        private const val CLIENT_DETAILS = "client_details"

        /**
         * Pay-mode ids compared with paymodeId in applyCardInfo when choosing a mapping and passed
         * on to the activity's selectPaymentMode.
         */
        private const val PAYMODE_DEBIT_CARD = 1
        private const val PAYMODE_CREDIT_CARD = 2
        private const val PAYMODE_DEBIT_CARD_RUPAY = 12
        private const val PAYMODE_CREDIT_CARD_RUPAY = 14

        /**
         * Puts the client details into the arguments bundle, so they are restored with the
         * fragment and read again in onCreate.
         */
        fun newInstance(clientDetails: PaymentDetailsModel?): CardPaymentFragment {
            val fragment = CardPaymentFragment()
            val bundle = Bundle()
            bundle.putParcelable(CLIENT_DETAILS, clientDetails)
            fragment.arguments = bundle
            return fragment
        }
    }
    // endregion
}
