/*
 * Builds a two-level picker: pay modes with ids 4, 5, 10 and 13 in a four-column grid, and the
 * banks of the chosen mode in a list under a collapsible card. onCreateView runs collectMappings,
 * which fills allMappings with the active mappings and paymodeChoices with one entry per id, and
 * then setUpLists, which attaches adapters over those lists and selects the first mode. Choosing a
 * mode refills filteredMappings and resets the bank choice. Choosing a bank enables pay unless its
 * performance flag is set or the checkout activity's isPaymentAllowed refuses it. Pay builds a
 * request through the activity's repository, and PayResponseCallback opens the bank page when a
 * URL comes back.
 */
package app.payment.ui

import app.ui.adapters.CashModeAdapter
import app.ui.adapters.NetBankingAdapter
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.ApiCallback
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.activity.FinalCheckOutPageActivity
import com.sabpaisa.gateway.android.sdk.activity.SabPaisaActivity
import com.sabpaisa.gateway.android.sdk.customcomponents.SatoshiBoldTextView
import com.sabpaisa.gateway.android.sdk.models.ActiveMapping
import com.sabpaisa.gateway.android.sdk.models.CreditCardRequest
import com.sabpaisa.gateway.android.sdk.models.CreditCardResponse
import com.sabpaisa.gateway.android.sdk.models.PaymentDetailsModel

/**
 * A simple [Fragment] subclass.
 * Use the [CashPaymentFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class CashPaymentFragment : Fragment() {

    //Region Variable
    private var paymentDetails: PaymentDetailsModel? = null
    private var bankAdapter: NetBankingAdapter? = null
    /**
     * Position of the chosen bank in the bank adapter's items, or -1 when none is chosen;
     * onPaymodeClicked sets it back to -1.
     */
    private var selectedBankPosition = -1
    private var paymodeAdapter: CashModeAdapter? = null
    /**
     * Position of the shown mode in paymodeChoices; it is -1 only before the first selectPaymode
     * call.
     */
    private var selectedPaymodePosition = -1

    // list to hold all active mappings of the supported paymodes
    private val allMappings = ArrayList<ActiveMapping>()
    /**
     * One mapping per distinct pay mode id, in first-seen order; these are the grid entries, and
     * their isSelectedAndroid flags mark the chosen mode.
     */
    private val paymodeChoices = ArrayList<ActiveMapping>()

    //list to hold filtered mappings based on paymodes
    private val filteredMappings = ArrayList<ActiveMapping>()
    private var bankListView: RecyclerView? = null
    private var paymodeListView: RecyclerView? = null
    private var cancelButton: Button? = null
    private var payButton: Button? = null
    private var bankCard: CardView? = null
    private var paymodeLabel: SatoshiBoldTextView? = null
    private var expandIcon: ImageView? = null
    private var performancePanel: LinearLayoutCompat? = null
    private var selectedMapping: ActiveMapping? = null

    //views shared amongst adapters/rv clicks/onCreateView
    private var bankNameText: TextView? = null
    /**
     * Cached y of the activity's bank section, read on the first expand; -1 means it has not been
     * read yet.
     */
    private var bankListScrollY = -1

    //Endregion Variable

    override fun onStart() {
        super.onStart()
        // onCreateView runs before onStart, so bankNameText is already bound here; the listener is
        // set again each time the fragment starts.
        bankNameText?.setOnClickListener { v: View -> onBankToggleClicked(v) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments paymentDetails stays null, and collectMappings then throws on its !!.
        arguments?.let {
            paymentDetails = it.getParcelable("client_details")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_payment, container, false)
        paymodeLabel = view.findViewById(R.id.paymode_title)
        // Must run before setUpLists, which attaches adapters over the lists filled here and then
        // indexes paymodeChoices at 0.
        collectMappings()
        bindViews(view)
        setUpLists()
        return view
    }


    // region private

    /**
     * retrieve all active mappings of the supported paymodes and the distinct paymode choices
     */
    private fun collectMappings() {
        // Throws if the details are missing or their activeMapping list is null.
        val list = paymentDetails!!.activeMapping!!
        for (mapping in list) {
            val paymodeId = mapping?.paymode?.paymodeId
            // Null entries and other pay mode ids are skipped; a kept mapping must also have an
            // active pay mode.
            if (mapping != null && (paymodeId == 4 || paymodeId == 13 || paymodeId == 5 || paymodeId == 10)) {
                if (mapping.paymode?.active == true) {
                    allMappings.add(mapping)
                }
            }
        }

        for (allMapping in allMappings) {
            val paymodeId = allMapping.paymode?.paymodeId
            // Mode 4's banks are put in up front; selectPaymode(0) clears and refills this list
            // anyway.
            if (paymodeId == 4) {
                filteredMappings.add(allMapping)
            }
            //to avoid multiple repetition to be added to a paymodeChoices list
            if (paymodeChoices.size > 0) {
                var lookup = false
                for (mapping in paymodeChoices) {
                    if (mapping.paymode?.paymodeId == paymodeId) {
                        lookup = true
                        break
                    }
                }
                if (lookup) continue
            }
            paymodeChoices.add(allMapping)
        }
    }

    private fun bindPayButton() {
        payButton?.setOnClickListener { view -> onPayClicked(view) }
    }

    private fun bindViews(view: View) {
        payButton = view.findViewById(R.id.btn_proceed)
        payButton?.let {
            // Starts with an empty suffix; selectBank adds the amount once isPaymentAllowed
            // accepts a bank.
            it.text = String.format(getString(R.string.proceed), "")
        }
        bankListView = view.findViewById(R.id.bank_list)
        bankNameText = view.findViewById(R.id.bank_name)
        paymodeListView = view.findViewById(R.id.paymode_list)
        bankCard = view.findViewById<CardView>(R.id.bank_card)
        expandIcon = view.findViewById<ImageView>(R.id.expand_icon)
        performancePanel = view.findViewById<LinearLayoutCompat>(R.id.performance_layout)
        cancelButton = view.findViewById(R.id.btn_cancel)

    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setUpLists() {
        // Hidden only when the flag is explicitly false; a null flag or null details keep the
        // button.
        if (paymentDetails?.chkoutCancelBtn == false) {
            cancelButton?.visibility = View.GONE
        }
        cancelButton?.setOnClickListener {
            onBackClicked(it)
        }

        paymodeAdapter = CashModeAdapter(paymodeChoices, this::onPaymodeClicked)
        paymodeListView?.layoutManager = GridLayoutManager(activity, 4)
        paymodeListView?.adapter = paymodeAdapter

        bankAdapter = NetBankingAdapter(filteredMappings, this::onBankClicked)
        bankListView?.layoutManager = LinearLayoutManager(activity)
        bankListView?.adapter = bankAdapter

        //invoke all initializers for the page
        bindPayButton()
        /** select the first paymode by default, which fills the bank list
         * for it and leaves the pay btn disabled until a bank is chosen
         */
        selectPaymode(0)
    }

    /**
     * toggles visibility of Bank List from bank card view
     */
    private fun onBankToggleClicked(v: View) {
        // Collapses the list if it is shown; otherwise it expands the list and scrolls the
        // activity's scroll view to the bank section.
        if (bankListView?.visibility == View.VISIBLE) {
            bankListView?.visibility = View.GONE
        } else {
            bankListView?.visibility = View.VISIBLE
            // The section's y is read once, and getBankSectionView must be non-null then or the !!
            // throws; for example, a section at y 840 makes every later expand scroll to 840.
            if (bankListScrollY == -1) bankListScrollY =
                (activity as FinalCheckOutPageActivity).getBankSectionView()!!.y.toInt()
            (activity as FinalCheckOutPageActivity).scrollView?.smoothScrollTo(
                0,
                bankListScrollY
            )
        }
    }

    /**
     * builds the card payment request through the parent activity
     * (SabPaisaActivity, which holds FinalCheckoutpage with fragments) and submits it
     */
    private fun onPayClicked(view: View) {
        // Nothing happens without details; if getPaymentRepository or the builder gives null, no
        // request is sent.
        paymentDetails?.let {
            (activity as SabPaisaActivity).showLoader()
            val paymentRequest =
                (activity as FinalCheckOutPageActivity).getPaymentRepository()?.buildCreditCardRequest(
                    it,
                    selectedMapping
                )
            // The callback keeps the request so that onSuccess can read its pay mode id.
            paymentRequest?.let { credPaymentRequest ->
                (activity as FinalCheckOutPageActivity).getPaymentRepository()
                    ?.payWithCreditCardRetry(
                        credPaymentRequest,
                        PayResponseCallback(this, credPaymentRequest)
                    )
            }
        }
    }

    /**
     * called from ui elements when d paymode choices are changed in paymode rv from its adapter
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun selectPaymode(position: Int) {
        // Selecting the mode that is already shown does nothing.
        if (selectedPaymodePosition != position) {
            // The old grid entry is unflagged and redrawn before the new one is flagged, so only
            // one shows as chosen.
            if (selectedPaymodePosition != -1) {
                paymodeChoices[selectedPaymodePosition].isSelectedAndroid = false
                paymodeAdapter?.notifyItemChanged(selectedPaymodePosition)
            }
            paymodeLabel?.text = paymodeName(paymodeChoices[position].paymode?.paymodeId)
            paymodeChoices[position].isSelectedAndroid = true
            paymodeAdapter?.notifyItemChanged(position)
            bankNameText?.visibility = View.VISIBLE
            bankCard?.visibility = View.VISIBLE
            expandIcon?.visibility = View.GONE
            // Rebuilds the bank list in collectMappings' order from the mappings with the chosen
            // id; for example, choosing id 5 leaves only the id-5 mappings.
            filteredMappings.clear()
            for (mapping in allMappings) {
                if (mapping.paymode?.paymodeId == paymodeChoices[position].paymode?.paymodeId) filteredMappings.add(
                    mapping
                )
            }
            // Pay is disabled and the list collapsed until a bank of the new mode is chosen; the
            // whole list is redrawn because its size may have changed.
            resetBankSelection()
            bankAdapter?.notifyDataSetChanged()
            selectedPaymodePosition = position
        }
    }

    /**
     * selectBank default or otherwise using bankAdapter item click, alter ui based on bank choice
     */
    private fun selectBank(position: Int) {
        var list: ArrayList<ActiveMapping>? = null
        bankAdapter?.let {
            list = it.getItems()
        }
        // Unflags the previous row; onPaymodeClicked sets the index to -1 first, so a row of the
        // old mode's list is never touched.
        if (selectedBankPosition != -1) {
            list?.get(selectedBankPosition)?.isSelectedAndroid = false
            bankAdapter?.notifyItemChanged(selectedBankPosition)
        }
        selectedMapping = list?.get(position)
        payButton?.isEnabled = true
        payButton?.alpha = 1f
        // A flagged bank shows the performance panel and keeps pay disabled, overriding the enable
        // above.
        val performanceFlag = selectedMapping?.paymode?.performanceFlag == true
        if (performanceFlag) {
            performancePanel?.visibility = View.VISIBLE
            payButton?.isEnabled = false
            payButton?.alpha = 0.5f
        } else {
            performancePanel?.visibility = View.GONE
            payButton?.isEnabled = true
            payButton?.alpha = 1f
        }
        list?.get(position)?.isSelectedAndroid = true
        selectedBankPosition = position
        bankAdapter?.notifyItemChanged(position)
        // Choosing a bank collapses the list and puts the bank's name on the card.
        bankListView?.visibility = View.GONE

        bankNameText?.text = list?.get(position)?.endpoint?.bankName


        // Checks the bank again with isPaymentAllowed. When it is allowed, only the label changes:
        // amountType INR and amount text 250.00 give the suffix (INR 250.00), and a flagged bank
        // stays disabled. When it is refused, pay is disabled and the panel hidden.
        if (selectedBankPosition != -1 && list != null) {
            val mapping: ActiveMapping? = list?.get(selectedBankPosition)
            if (mapping != null) {
                if ((activity as FinalCheckOutPageActivity).isPaymentAllowed(mapping)) {
                    payButton?.let {
                        it.text = String.format(
                            getString(R.string.proceed), "(" + paymentDetails
                                ?.amountType + " " + (activity as FinalCheckOutPageActivity)
                                .amountTextView?.text + ")"
                        )
                    }
                } else {
                    payButton?.isEnabled = false
                    payButton?.alpha = 0.5f
                    performancePanel?.visibility = View.GONE
                }
            }
        }
    }

    private fun resetBankSelection() {
        // Leaves selectedMapping unchanged; the disabled pay button keeps it from being sent.
        bankNameText?.text = context?.getString(R.string.select_bank)
        payButton?.alpha = 0.5f
        payButton?.isEnabled = false
        bankListView?.visibility = View.GONE
        performancePanel?.visibility = View.GONE
    }

    /* cancel button click: go back */
    private fun onBackClicked(v: View?) {
        (activity as FinalCheckOutPageActivity).onBackPressed()
    }

    /* triggered from bank adapter item click : single bank item click in the list
     */
    private fun onBankClicked(v: View) {
        // The row index comes from the view's tag, so the adapter must tag each row with its
        // position; a non-numeric tag makes toInt throw.
        selectBank(v.tag.toString().toInt())
    }

    /* triggered from cash adapter item click: single paymode item
        from paymode list click
     */
    private fun onPaymodeClicked(v: View) {
        // Cleared before the bank list is refilled so that selectBank does not unflag a position
        // in the new list.
        selectedBankPosition = -1
        selectPaymode(v.tag.toString().toInt())
    }

    private fun paymodeName(paymodeId: Int?): CharSequence {
        // Id 10 and any id not listed below get this default text.
        var text: String = "E-IMPS Payment"
        when (paymodeId) {
            4 -> {
                text = "Cash Payment"
            }
            5 -> {
                text = "E-NEFT Payment"
            }
            13 -> {
                text = "E-RTGS Payment"
            }
        }
        return text
    }
    // endregion

    // region public

    class PayResponseCallback(
        private val fragment: CashPaymentFragment,
        private val request: CreditCardRequest
    ) : ApiCallback<CreditCardResponse> {
        override fun onSuccess(response: CreditCardResponse) {
            // The bank page opens only when a URL comes back; the request's payMode and its id
            // must be non-null or the !! throws. selectedMapping is read when the response
            // arrives.
            if (!response.bankUrl.isNullOrEmpty()) {
                (this.fragment.activity as? FinalCheckOutPageActivity)?.openBankPage(
                    response.bankUrl,
                    this.request.payMode!!.paymodeId!!, this.fragment.selectedMapping
                )
            }
            (this.fragment.activity as? SabPaisaActivity)?.hideLoader()
        }

        override fun onError(message: String?, error: Throwable?) {
            // Only a real throwable goes to the activity's handleError; the loader is hidden
            // whether or not one came.
            error?.let { (this.fragment.activity as? SabPaisaActivity)?.handleError(this.fragment.activity!!, it) }
            (this.fragment.activity as? SabPaisaActivity)?.hideLoader()
            // An empty or null message shows no dialog.
            if (!message.isNullOrEmpty()) {
                (this.fragment.activity as? SabPaisaActivity)?.showAlert("Error", message, false)
            }
        }
    }

    companion object {
        fun newInstance(clientDetails: PaymentDetailsModel): CashPaymentFragment {
            val fragment = CashPaymentFragment()
            val arguments = Bundle()
            // The key must match the one read in onCreate.
            arguments.putParcelable("client_details", clientDetails)
            fragment.arguments = arguments
            return fragment
        }
    }
}
