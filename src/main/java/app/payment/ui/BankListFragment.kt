/*
 * Lists the active mappings with pay mode id 3 from the PaymentDetailsModel passed in through
 * newInstance, lets the user pick one, and sends a payment request for it through the host
 * activity's payment repository. newInstance stores the model under "client_details", onCreate
 * reads it back, and onCreateView binds the views, builds the list and then asks the repository to
 * initialise the merchant. The row click handler and the pay button share selectedMapping and
 * selectedIndex: a click records the choice and enables the button, and the button reads that
 * choice when it builds the request. A returned bankUrl is handed to the activity's openBankPage.
 */
package app.payment.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapters.NetBankingAdapter
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.SabPaisaGateway
import com.sabpaisa.gateway.android.sdk.activity.FinalCheckOutPageActivity
import com.sabpaisa.gateway.android.sdk.activity.SabPaisaActivity
import com.sabpaisa.gateway.android.sdk.models.ActiveMapping
import com.sabpaisa.gateway.android.sdk.models.CreditCardRequest
import com.sabpaisa.gateway.android.sdk.models.CreditCardResponse
import com.sabpaisa.gateway.android.sdk.models.MerchantInitResponse
import com.sabpaisa.gateway.android.sdk.models.PaymentDetailsModel
import callback.ApiCallback

class BankListFragment : Fragment(), ApiCallback<MerchantInitResponse> {
    private var paymentDetails: PaymentDetailsModel? = null
    private var selectedMapping :ActiveMapping? = null
    private var mappings: ArrayList<ActiveMapping> = ArrayList()
    private var recyclerView: RecyclerView? = null
    private var adapter: NetBankingAdapter? = null
    private var payButton: Button? = null
    /**
     * Index of the highlighted row, or -1 before any row is chosen; the click handler uses it to
     * clear the old highlight on the next click.
     */
    private var selectedIndex = -1
    companion object {
        /**
         * The key "client_details" must match the one read in onCreate; if nothing is found there,
         * paymentDetails stays null and the list stays empty.
         */
        fun newInstance(paymentModeModel: PaymentDetailsModel): BankListFragment {
            val fragment = BankListFragment()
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
        // bindViews must run before setupList, because setupList attaches the adapter and the pay
        // listener to the views it finds.
        val view = inflater.inflate(R.layout.t, container, false)
       bindViews(view)
        setupList(paymentDetails)
        initService()
        return view
    }

    private fun setupList(paymentDetails: PaymentDetailsModel?)
    {
      // the banks of pay mode 3, as BankSelectionFragment lists them
      paymentDetails?.activeMapping?.filterTo(mappings) { it?.paymode?.paymodeId == 3 }
      // The row's tag holds its position as text, and a tag that does not parse as an integer
      // throws here. Example: with selectedIndex 1, a tap on row 4 unmarks row 1, marks row 4,
      // refreshes both rows and sets selectedIndex to 4.
      adapter = NetBankingAdapter(mappings) { v: View ->
          val position = v.tag.toString().toInt()
          val items = adapter?.getItems()
          // clear the previous selection before marking the new one
          if (selectedIndex != -1) {
              items?.get(selectedIndex)?.setSelectedAndroid(false)
              adapter?.notifyItemChanged(selectedIndex)
          }
          selectedMapping = items?.get(position)
          payButton?.isEnabled = true
          payButton?.alpha = 1f
          items?.get(position)?.setSelectedAndroid(true)
          selectedIndex = position
          adapter?.notifyItemChanged(position)
      }
      recyclerView?.layoutManager= LinearLayoutManager(activity)
      recyclerView?.adapter = adapter

        // With no payment details, no pay listener is set here, so tapping the button does
        // nothing.
        if (paymentDetails != null) {

            payButton?.setOnClickListener {
                (activity as SabPaisaActivity).showLoader()
               // The host activity must be both a SabPaisaActivity and a
               // FinalCheckOutPageActivity, or these casts throw. Pay mode and endpoint come from
               // selectedMapping and are null if no row has been chosen.
               val creditCardRequest = CreditCardRequest(
                    paymentDetails.clientId?.toInt()?.toLong(),
                    0.0,null,
                    paymentDetails.clientTxnid,
                    paymentDetails.clientName,
                    paymentDetails.clientCode,
                    paymentDetails.requestAmount,
                    paymentDetails.payerEmail,
                    paymentDetails.payerMobNumber,
                    paymentDetails.amountType,
                    selectedMapping?.paymode,
                    selectedMapping?.endpoint,
                   SabPaisaActivity.sdkVersion,
                    "Android",
                   null,
                    false
                )
                (activity as FinalCheckOutPageActivity).getPaymentRepository()
                    ?.payWithCreditCardFallback(creditCardRequest, object :
                        ApiCallback<CreditCardResponse> {
                        override fun onSuccess(response: CreditCardResponse) {
                            // A non-empty bankUrl is required before openBankPage. The !! throws
                            // if the request's payMode or its id is null. hideLoader runs whether
                            // or not a URL came back.
                            if (!response.bankUrl.isNullOrEmpty()) {
                                (activity as? FinalCheckOutPageActivity)?.openBankPage(
                                    response.bankUrl,
                                    creditCardRequest.payMode?.paymodeId!!,
                                    selectedMapping
                                )
                            }

                            (activity as? SabPaisaActivity)?.hideLoader()
                        }

                        // hideLoader hides the loader of the showLoader call made before the
                        // request; the message is shown as on the other pay screens.
                        override fun onError(message: String?, error: Throwable?) {
                            (activity as? SabPaisaActivity)?.hideLoader()
                            // A null or empty message shows no alert; only the loader is hidden.
                            if (!message.isNullOrEmpty()) (activity as? SabPaisaActivity)?.showAlert("Error", message, false)
                        }
                    })
            }
        }

    }


    private fun bindViews(view: View)
    {
       payButton = view.findViewById(R.id.X0)
        recyclerView = view.findViewById(R.id.K0)
    }

    /**
     * Passes this fragment as the callback, so the merchant response comes back to onSuccess or
     * onError below. The host must be a FinalCheckOutPageActivity.
     */
    private fun initService()
    {
        (activity as FinalCheckOutPageActivity).getPaymentRepository()
            ?.initMerchant(this, SabPaisaGateway.merchantId, SabPaisaGateway.merchantSecret)

    }

    override fun onSuccess(response: MerchantInitResponse) {

    }

    override fun onError(message: String?, error: Throwable?) {

    }
}
