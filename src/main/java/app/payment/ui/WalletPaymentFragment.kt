/*
 * Shows the mappings with pay mode id 7 in a grid, tracks which one is highlighted, and submits a
 * payment for it through the host activity's payment repository. onCreate reads the model stored
 * by newInstance, and onCreateView binds the views, which also disables Proceed, before setupList
 * builds the list. Each tap goes to selectMode, which moves the highlight and asks the activity
 * whether the mapping may be paid, turning Proceed on or off to match. Proceed calls
 * submitPayment, which builds the request with buildCreditCardRequest, sends it with
 * payWithCreditCardDirect and opens the returned bankUrl, or shows an alert or toast on error.
 */
package app.payment.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapters.WalletAdapter
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.activity.FinalCheckOutPageActivity
import com.sabpaisa.gateway.android.sdk.activity.SabPaisaActivity
import com.sabpaisa.gateway.android.sdk.models.ActiveMapping
import com.sabpaisa.gateway.android.sdk.models.CreditCardRequest
import com.sabpaisa.gateway.android.sdk.models.CreditCardResponse
import com.sabpaisa.gateway.android.sdk.models.PaymentDetailsModel
import callback.ApiCallback
import java.util.stream.Collectors

/**
 * Shows only mappings whose pay mode id is 7, in a four-column grid. Proceed is enabled only when
 * isPaymentAllowed accepts the selected mapping.
 */
class WalletPaymentFragment : Fragment() {
    private var paymentDetails: PaymentDetailsModel? = null
    private var selectedMapping: ActiveMapping?= null
    private var mappings: ArrayList<ActiveMapping> = ArrayList()
    private var recyclerView:RecyclerView?=null
    private var proceedButton:Button?=null
    private var adapter:WalletAdapter?=null
    private var cancelButton:Button?=null
    /**
     * A value of -1 means nothing is highlighted yet; selectMode keeps this index in step with the
     * row marked as selected.
     */
    private var selectedIndex:Int = -1
    companion object {
        fun newInstance(paymentModeModel: PaymentDetailsModel): WalletPaymentFragment {
            val fragment = WalletPaymentFragment()
            val args = Bundle()
            args.putParcelable("client_details",paymentModeModel)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            paymentDetails = it.getParcelable("client_details")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.x, container, false)
       bindViews(view)
        setupList(paymentDetails)

        return view
    }

    private fun setupList(paymentDetails: PaymentDetailsModel?)
    {

        // Only an explicit false hides Cancel; a null flag or a null model leaves it visible.
        if(paymentDetails?.chkoutCancelBtn == false)
        {
            cancelButton?.visibility = View.GONE
        }
        // Cancel hands off to the host's back handling, which requires a FinalCheckOutPageActivity
        // host.
        cancelButton?.setOnClickListener{
       (activity as FinalCheckOutPageActivity).onBackPressed()
        }

        // only mappings with pay mode id 7 are listed here
        mappings = paymentDetails?.activeMapping?.stream()
            ?.filter { item: ActiveMapping? -> item?.paymode?.paymodeId == 7 }
            ?.collect(Collectors.toList()) as ArrayList<ActiveMapping>
        // The row tag carries its position as text, and that position indexes the same mappings
        // list the adapter was given.
        adapter = WalletAdapter(mappings){v:View ->

            val position = v.tag.toString().toInt()
            selectMode(mappings[position],position)

        }

        recyclerView?.layoutManager = GridLayoutManager(activity,4)
        recyclerView?.adapter = adapter


        // This is a plain let, not ?.let, so the listener is set even with no model; submitPayment
        // then does nothing because it checks paymentDetails itself.
        paymentDetails.let {

            proceedButton?.setOnClickListener {

                submitPayment()

            }
        }

    }

    /**
     * Example: with row 2 highlighted, a tap on row 5 unmarks 2, marks 5, refreshes both rows and
     * stores 5. Tapping the highlighted row again unmarks and then remarks it, so it stays
     * selected.
     */
    private fun  selectMode(item:ActiveMapping?,position:Int)
    {
        if(selectedIndex!=-1)
        {
            mappings[selectedIndex].setSelectedAndroid(false)
            mappings[position].setSelectedAndroid(true)
            adapter?.notifyItemChanged(selectedIndex)
            adapter?.notifyItemChanged(position)
        }else
        {
            mappings[position].setSelectedAndroid(true)
            adapter?.notifyItemChanged(position)
        }
        selectedIndex = position

        item?.let {mapping->
            val shouldEnable =
                (activity as FinalCheckOutPageActivity).isPaymentAllowed(mapping)
            if(shouldEnable)
            {
                setProceedEnabled()
            }else
            {
                setProceedDisabled()
            }
        }

        // selectedMapping is stored even when isPaymentAllowed rejects it; Proceed is then
        // disabled, so submitPayment cannot be reached from the button.
        selectedMapping =item


    }

    private fun submitPayment()
    {

        paymentDetails?.let {paymentDetails ->
            (activity as SabPaisaActivity).showLoader()
            val creditCardRequest =
                (activity as FinalCheckOutPageActivity).getPaymentRepository()
                    ?.buildCreditCardRequest(paymentDetails, selectedMapping)
            // If getPaymentRepository or the builder yields null, no request is sent.
            if (creditCardRequest != null) {

                (activity as FinalCheckOutPageActivity).getPaymentRepository()
                    ?.payWithCreditCardDirect(
                        creditCardRequest,
                        object : ApiCallback<CreditCardResponse> {
                            override fun onSuccess(response: CreditCardResponse) {
                                // Returns when the fragment is no longer attached, so the casts
                                // below never see a null activity; the loader is then left as it
                                // was.
                                activity ?: return
                                // Both conditions are checked so the !! below cannot fail on a
                                // null pay mode id. With an empty bankUrl, only the loader is
                                // hidden.
                                if (!response.bankUrl.isNullOrEmpty() && selectedMapping?.paymode?.paymodeId != null) {

                                    (activity as FinalCheckOutPageActivity).openBankPage(
                                        response.bankUrl,
                                        selectedMapping?.paymode?.paymodeId!!,
                                        selectedMapping
                                    )
                                }
                                (activity as SabPaisaActivity).hideLoader()
                            }

                            override fun onError(message: String?, error: Throwable?) {
                                activity ?: return
                                (activity as SabPaisaActivity).hideLoader()
                                // A non-empty server message goes in an alert; otherwise a generic
                                // network toast is shown.
                                if (!message.isNullOrEmpty()) {
                                    (activity as SabPaisaActivity).showAlert(
                                        "Error",
                                        message,
                                        false
                                    )
                                } else {
                                    Toast.makeText(
                                        activity,
                                        "Something is wrong with network",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    )


            }


        }
    }

    private fun setProceedDisabled()
    {
        proceedButton?.alpha = 0.5f
        proceedButton?.isEnabled = false
        // The proceed string takes one format argument; here it is filled with an empty string so
        // no amount appears.
        proceedButton?.text =  String.format(getString(R.string.proceed),"")
    }
    /**
     * Reads the amount text from the host's amountTextView, so the label shows the same figure as
     * the checkout page.
     */
    private fun setProceedEnabled()
    {
        proceedButton?.alpha = 1f
        proceedButton?.isEnabled = true
        // With amountType "INR" and amountTextView text "100.00", the label gets the suffix
        // "(INR 100.00)".
        proceedButton?.text =  String.format(getString(R.string.proceed),"(${paymentDetails?.amountType} ${(activity as FinalCheckOutPageActivity).amountTextView?.text})")
    }

    /**
     * Runs before setupList in onCreateView, so Proceed is disabled before any listener is
     * attached.
     */
    private fun bindViews(view: View)
    {
        recyclerView = view.findViewById(R.id.r1)
        proceedButton = view.findViewById(R.id.X0)
        cancelButton = view.findViewById(R.id.s)
        // Proceed starts disabled until a mapping is selected and accepted by isPaymentAllowed.
        setProceedDisabled()
    }
}
