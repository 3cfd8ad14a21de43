/*
 * Shows a dialog that ignores back presses, where the user picks a card type from the shared
 * FinalCheckOutPageActivity.cardTypeList and a credit or debit tab. onCreateView inflates the
 * layout, binds a three-column grid adapter and stores the tab views in fields. Card taps update
 * cardType and the adapter's selection, and tab taps update paymentType and the tab styling. Pay
 * now sends a DebitCreditCardInfoResponse built from those two values and then dismisses. The
 * close button dismisses without calling back.
 */
package payment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.activity.FinalCheckOutPageActivity
import com.sabpaisa.gateway.android.sdk.models.DebitCreditCardInfoResponse

import app.payment.api.CardInfoListener
import app.ui.adapters.CardTypeAdapter
import app.payment.listeners.TypefaceHelper
import me.setOnSafeClick

import androidx.core.content.ContextCompat

import androidx.fragment.app.DialogFragment

class CardTypeDialog(private val cardNumber:String,val callback: CardInfoListener) : DialogFragment() {

    var adapter: CardTypeAdapter? = null
    var creditTabView:View? = null
    var debitTabView: View? = null
    var creditLabel: TextView? = null
    var debitLabel: TextView? = null
    var debitCheck: ImageView? = null
    var creditCheck: ImageView? = null
    var creditOption:TextView? = null
    var debitOption: TextView? = null
    /**
     * -1 until a tab is chosen; after that it holds the id last passed to selectTab.
     */
    var selectedTab:Int = -1
    /**
     * Both paymentType and cardType stay "NA" until a tab or card is picked, and pay now sends
     * whatever they hold at that moment.
     */
    private var paymentType = "NA"
    var issuer = "NA"
    var cardType = "NA"

    /** The system recreates the dialog with this constructor; the card and its callback are gone, so it closes. */
    constructor() : this("", object : CardInfoListener {
        override fun onCardInfoReceived(data: DebitCreditCardInfoResponse) {}
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // dismissAllowingStateLoss avoids the exception plain dismiss raises when the fragment
        // state has already been saved.
        if (cardNumber.isEmpty()) dismissAllowingStateLoss()
    }

    companion object {
        fun create(cardNumber: String,callback: CardInfoListener): CardTypeDialog {
            return CardTypeDialog(cardNumber,callback)
        }
    }

    fun loadCards() {
        adapter?.setItems(FinalCheckOutPageActivity.cardTypeList)
    }

    private fun onCardTypeClicked(v:View) {
        // The tag is used below as the index into cardTypeList, so every clickable item view must
        // carry its position as an Int tag.
        val tag: Int = v.tag as Int
        val e = adapter?.getSelectedIndex()
        // With nothing selected yet the whole list is redrawn; otherwise only the old and new rows
        // are, e.g. moving from 2 to 4 refreshes rows 2 and 4.
        if(e == -1) {
            adapter?.setSelectedIndex(tag)
                adapter?.notifyDataSetChanged()
        } else {
            // The previous index has to be read before setSelectedIndex overwrites it.
            val i = adapter?.getSelectedIndex()
            adapter?.setSelectedIndex(tag)
            if (i != null) {
                adapter?.notifyItemChanged(i)
            }
            adapter?.notifyItemChanged(tag)
        }
        cardType = FinalCheckOutPageActivity.cardTypeList[tag].cardType
    }

    private fun onCreditTabClicked(v: View) {
        selectTab(1)
    }

    private fun onDebitTabClicked(v: View) {
        selectTab(2)
    }
    override fun onStart() {
        super.onStart()
        // Set in onStart, when the dialog's window exists: width fills the parent, height wraps
        // the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // BlockingDialog ignores back presses, so the back key cannot close this dialog.
        return BlockingDialog(requireActivity(), theme)
    }

    fun selectTab(id: Int) {
        // Id 1 selects credit ("CC"); any other id, including 2 from the debit tab, selects debit
        // ("DC").
        if (id == 1) {
            paymentType = "CC"
            creditTabView?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.selected_tab_background))
            debitTabView?.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
            creditCheck?.visibility = View.VISIBLE
            debitCheck?.visibility = View.INVISIBLE
            creditLabel?.typeface = TypefaceHelper.boldTypeface(context)
            creditLabel?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.selected_tab_text))
            debitLabel?.typeface = TypefaceHelper.regularTypeface(context)
            debitLabel?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            debitLabel?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.unselected_tab_text))
        } else {
            paymentType = "DC"
            debitTabView?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.selected_tab_background))
            creditTabView?.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
            creditCheck?.visibility = View.INVISIBLE
            debitCheck?.visibility = View.VISIBLE
            creditLabel?.typeface = TypefaceHelper.regularTypeface(context)
            creditLabel?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.unselected_tab_text))


            debitLabel?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.selected_tab_text))
            debitLabel?.typeface = TypefaceHelper.boldTypeface(context)
        }

        selectedTab = id
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.dialog_card_type, container, false)
        loadCards()
        val closeDialog = view.findViewById<ImageView>(R.id.close_cross_button)
        closeDialog.setOnSafeClick { dismiss() }
        val cardRecyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        val payNowBtn = view.findViewById<Button>(R.id.pay_now)
        // Three columns, so e.g. seven card types fill three rows, the last holding one item.
        val gridLayoutManager: GridLayoutManager = GridLayoutManager(activity, 3)
        cardRecyclerView.layoutManager = gridLayoutManager
        // The adapter reads the same cardTypeList that onCardTypeClicked indexes, so its positions
        // match the tags.
        adapter = CardTypeAdapter(FinalCheckOutPageActivity.cardTypeList, ::onCardTypeClicked)

        creditLabel = view.findViewById<TextView>(R.id.credit_label)
        debitLabel = view.findViewById<TextView>(R.id.debit_label)
        debitCheck = view.findViewById(R.id.debit_check)
        creditCheck = view.findViewById(R.id.credit_check)
        creditOption = view.findViewById(R.id.credit_option)
        debitOption = view.findViewById(R.id.debit_option)
        creditTabView = view.findViewById(R.id.credit_tab)
        debitTabView = view.findViewById(R.id.debit_tab)

        cardRecyclerView.adapter = adapter

        // Click listeners sit on the option views, while the tab views, labels and checks only
        // change style in selectTab.
        creditOption?.setOnClickListener(::onCreditTabClicked)
        debitOption?.setOnClickListener(::onDebitTabClicked)

        payNowBtn.setOnSafeClick {
            // Built from the values current at tap time, so any selection the user skipped arrives
            // as "NA".
            val info = DebitCreditCardInfoResponse(cardType = cardType,paymentType = paymentType)
            callback.onCardInfoReceived(info)
            // The dialog closes only after the callback has returned.
            dismiss()
        }
        return view
    }
}
