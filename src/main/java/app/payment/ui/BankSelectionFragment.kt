/*
 * Shows a searchable list of net-banking options drawn from the payment model's active mappings,
 * lets the user pick one, and sends a payment request through the host activity's repository.
 * onCreate reads the model from the arguments; onCreateView filters the mappings, binds the views
 * and wires every listener. Typing filters and resizes the list, while tapping a bank fills the
 * search field, hides the list and enables proceed when the host allows that bank. selectedMapping
 * links the tap handler, the proceed click and the nested callback, which opens the bank page or
 * reports the error.
 */
package app.payment.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.ApiCallback
import app.ui.adapters.NetBankingAdapter
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.activity.FinalCheckOutPageActivity
import com.sabpaisa.gateway.android.sdk.activity.SabPaisaActivity
import com.sabpaisa.gateway.android.sdk.models.ActiveMapping
import com.sabpaisa.gateway.android.sdk.models.CreditCardRequest
import com.sabpaisa.gateway.android.sdk.models.CreditCardResponse
import com.sabpaisa.gateway.android.sdk.models.PaymentDetailsModel
import java.util.Locale

class BankSelectionFragment : Fragment() {

    private var paymentDetails: PaymentDetailsModel? = null
    /**
     * Set by the bank tap handler and read by the proceed click and by
     * CreditCardCallback.onSuccess.
     */
    private var selectedMapping: ActiveMapping? = null
    /**
     * Full list of paymode 3 mappings; search results are built from it and it is what the clear
     * button restores.
     */
    private var mappings = ArrayList<ActiveMapping>()
    private var recyclerView: RecyclerView? = null
    private var adapter: NetBankingAdapter? = null
    private var proceedButton: Button? = null
    private var searchField: EditText? = null
    private var clearButton: ImageButton? = null
    private var cancelButton: Button? = null
    private var selectedPosition: Int = -1
    /**
     * -1 means no offset has been recorded yet, so the bank section's y position is read only on
     * the first focus.
     */
    private var scrollOffset = -1

    companion object {
        /**
         * The model travels in the arguments Bundle under "client_details", the same key onCreate
         * reads back.
         */
        fun newInstance(model: PaymentDetailsModel?): BankSelectionFragment {
            val fragment = BankSelectionFragment()
            Bundle().apply {
                putParcelable("client_details", model)
                fragment.arguments = this
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            paymentDetails = bundle.getParcelable("client_details")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.t, container, false)

        // Runs before setupListeners, because the adapter built there wraps this list.
        populateMappings()
        bindViews(view)
        setupListeners(paymentDetails)

        return view
    }

    /**
     * Formats the proceed label with an empty suffix, so no amount is shown while nothing valid is
     * selected.
     */
    private fun styleProceedDisabled() {
        proceedButton?.alpha = 0.5f
        proceedButton?.isEnabled = false
        proceedButton?.text = String.format(getString(R.string.proceed), "")
    }

    private fun styleProceedEnabled() {
        proceedButton?.alpha = 1.0f
        proceedButton?.isEnabled = true

        // The label gets amountType and the host's amount text in parentheses as its suffix.
        proceedButton?.let { button ->
            val suffix = "(${paymentDetails?.amountType} ${(activity as FinalCheckOutPageActivity).amountTextView?.text})"

            button.text = String.format(getString(R.string.proceed), suffix)
        }
    }

    private fun populateMappings() {
        // Null entries and entries with any other paymode id are skipped; each kept entry takes
        // its bank logo URL as imageUrl for the list.
        paymentDetails?.activeMapping!!.forEach { mapping ->
            // Only pay mode 3 entries are listed as banks
            if (mapping != null && mapping.paymode?.paymodeId == 3) {
                mapping.imageUrl = mapping.endpoint?.bankLogoUrl
                mappings.add(mapping)
            }
        }
    }

    private fun bindViews(view: View) {
        proceedButton = view.findViewById(R.id.X0)
        // Proceed starts disabled until a bank is tapped.
        styleProceedDisabled()
        recyclerView = view.findViewById(R.id.K0)
        searchField = view.findViewById(R.id.w1)
        clearButton = view.findViewById(R.id.S)
        cancelButton = view.findViewById(R.id.s)
    }

    override fun onStart() {
        super.onStart()
        //This listener will make sure that Keyboard is opened above the NBSelection Area
        searchField?.let { field ->
            ScrollHelper.attachScrollOnFocus(field) {
                // Scrolls to the recorded section offset plus 600 each time the search field gains
                // focus.
                if (scrollOffset == -1) scrollOffset = (activity as FinalCheckOutPageActivity).getBankSectionView()?.y?.toInt()!!
                (activity as FinalCheckOutPageActivity).scrollView?.smoothScrollTo(0, scrollOffset + 600)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners(model: PaymentDetailsModel?) {

        // The cancel button is hidden only when the flag is explicitly false; a null model or a
        // null flag leaves it visible.
        if (model?.chkoutCancelBtn == false)
        {
            cancelButton?.visibility = View.GONE
        }

        cancelButton?.setOnClickListener {
            (activity as FinalCheckOutPageActivity).onBackPressed()
        }

        // Clears the card info on the host, restores the full list and empties the field; the
        // emptied text also fires the watcher below, which disables proceed and refilters to every
        // bank.
        clearButton?.setOnClickListener {
            (activity as FinalCheckOutPageActivity).clearCardInfo()
            adapter?.setItems(mappings)
            recyclerView?.visibility = View.VISIBLE
            searchField?.setText("")
            styleProceedDisabled()
        }

        // Bank listener
        adapter = NetBankingAdapter(mappings,
            View.OnClickListener { view ->
                val index = view.tag.toString().toInt()
                // The index comes from the tapped view's tag, so it points into the adapter's
                // current, possibly filtered, list and not into mappings.
                val items = adapter?.getItems()
                selectedMapping = items?.get(index)
                styleProceedEnabled()
                val mapping = items?.get(index)
                mapping?.selectedAndroid = true
                selectedPosition = index
                adapter?.notifyItemChanged(index)
                // setText fires the watcher at once, which disables proceed and filters to banks
                // matching the full name; that is why the list is hidden and proceed is
                // re-evaluated only after this line.
                searchField?.setText(selectedMapping?.endpoint?.bankName)
                searchField?.isCursorVisible = false
                (activity as SabPaisaActivity).closeSoftInputKeyboard(searchField)
                //Scrolling the Content to Top
                recyclerView?.visibility = View.GONE
                (activity as FinalCheckOutPageActivity).scrollView?.smoothScrollTo(0, 0)
                // Proceed stays enabled only if the host's isPaymentAllowed accepts the chosen
                // mapping.
                if ((activity as FinalCheckOutPageActivity).isPaymentAllowed(selectedMapping!!)) {
                    styleProceedEnabled()
                } else {
                    styleProceedDisabled()
                }
            })

        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.adapter = adapter

        searchField?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Any edit shows the list again, even after a bank was picked.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                recyclerView?.visibility = View.VISIBLE
            }

            // Every text change disables proceed, so editing the field after a pick requires
            // tapping a bank again.
            override fun afterTextChanged(s: Editable?) {
                styleProceedDisabled()
                val matchingBanks = ArrayList<ActiveMapping>()
                for (mapping in mappings) {
                    // Both sides are lowercased with Locale.ROOT and also compared ignoring case;
                    // an empty query matches every bank, so the full list returns.
                    if (mapping.endpoint?.bankName?.lowercase(Locale.ROOT)!!
                            .contains(s.toString().lowercase(Locale.ROOT), true)
                    ) {
                        matchingBanks.add(mapping)
                    }
                }

                if (matchingBanks.size == 0) {
                    recyclerView?.visibility = View.GONE
                } else {
                    recyclerView?.visibility = View.VISIBLE
                    // Changing dynamically the height of recycler view instance
                    if (matchingBanks.size <= 4) {
                        // The list height is one row dimension per match, at most four: 3 matches
                        // give 3 rows of height, 7 matches are capped at 4 rows and scroll inside.
                        val params = recyclerView?.layoutParams
                        if (params != null) {
                            params.height =
                                (matchingBanks.size.toFloat() * activity!!.resources.getDimension(
                                    R.dimen.b
                                )).toInt()
                        }
                        // Reassigning layoutParams makes the view apply the new height.
                        recyclerView?.layoutParams = params
                    } else {
                        val params = recyclerView?.layoutParams
                        if (params != null) {
                            params.height =
                                (4 * activity!!.resources.getDimension(R.dimen.b)).toInt()
                        }
                        recyclerView?.layoutParams = params
                    }
                }
                adapter?.setItems(matchingBanks)
            }
        })

        // Proceed only gets a click handler when a model exists; otherwise tapping it does
        // nothing.
        if (model != null) {
            proceedButton?.setOnClickListener {
                (activity as SabPaisaActivity).showLoader()
                val repository = (activity as FinalCheckOutPageActivity).getPaymentRepository()
                // The request is built from the model and the current selection; when it comes
                // back null, no payment call is made.
                val creditCardRequest = repository?.buildCreditCardRequest(model, selectedMapping)
                if (creditCardRequest != null) {
                    (activity as FinalCheckOutPageActivity).getPaymentRepository()?.payWithCreditCardFallback(creditCardRequest, CreditCardCallback(this, creditCardRequest))
                }
            }
        }
    }

    /**
     * Holds the fragment to reach its host activity and selection, and keeps the request so its
     * paymode id can go to the bank page.
     */
    class CreditCardCallback(private val fragment: BankSelectionFragment, private val request: CreditCardRequest) : ApiCallback<CreditCardResponse> {

        override fun onSuccess(response: CreditCardResponse) {
            // The bank page opens only for a non-empty bankUrl; the loader is hidden either way.
            if (!response.bankUrl.isNullOrEmpty()) {
                (fragment.activity as? FinalCheckOutPageActivity)?.openBankPage(response.bankUrl, request.payMode?.paymodeId!!, fragment.selectedMapping)
            }
            (fragment.activity as? SabPaisaActivity)?.hideLoader()
        }

        override fun onError(errorDescription: String?, error: Throwable?) {
            (fragment.activity as? SabPaisaActivity)?.hideLoader()
            // A non-empty error description is shown as an alert; otherwise the host's
            // payment-failure handling runs with the fragment's payment details.
            if (!errorDescription.isNullOrEmpty()) {
                (fragment.activity as? SabPaisaActivity)?.showAlert("Error", errorDescription, false)
            } else {
                (fragment.activity as? SabPaisaActivity)?.handlePaymentFailure(fragment.activity!!, fragment.paymentDetails, null)
            }
        }
    }
}
