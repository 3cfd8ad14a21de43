/*
 * Shows offline payment modes as rows, each with a text label and an icon. Both are chosen from
 * the item's paymodeId, and the icon comes in a selected or plain variant depending on the item's
 * isSelectedAndroid flag. A tap goes to the shared listener with the row position in the view's
 * tag. Selection lives in the items themselves, so the caller must change the flags and rebind for
 * the display to change.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.models.ActiveMapping

class CashModeAdapter(
    private var items: ArrayList<ActiveMapping>,
    private val listener: View.OnClickListener
) :
    RecyclerView.Adapter<CashModeAdapter.CashModeViewHolder>() {

    private fun onItemClicked(index: Int, view: View?) {
        view?.tag = index
        listener.onClick(view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CashModeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_view_cash, parent, false)
        return CashModeViewHolder(view)
    }

    /**
     * Maps 4 to CASH, 5 to E-NEFT and 13 to E-RTGS. Any other id, including null, falls through to
     * E-IMPS.
     */
    fun  getPaymodeLabel(id: Int?): CharSequence {
        return when (id){
            4 -> "CASH"
            5 -> "E-NEFT"
            13 -> "E-RTGS"
            else -> "E-IMPS"
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: CashModeViewHolder, position: Int) {
        val cashModel = items[position]
        holder.nameView.text = getPaymodeLabel(cashModel.paymode?.paymodeId)
        // A null flag counts as not selected.
        val isSelected = cashModel.isSelectedAndroid == true
        // Uses the same id mapping as getPaymodeLabel, so label and icon always agree. For
        // example, id 13 with the flag true gives ic_rtgs_selected. Unknown ids get the IMPS
        // icons, matching their E-IMPS label.
        holder.button.setImageResource(when (cashModel.paymode?.paymodeId) {
            5 -> if (isSelected) R.drawable.ic_neft_selected else R.drawable.ic_neft
            13 -> if (isSelected) R.drawable.ic_rtgs_selected else R.drawable.ic_rtgs
            4 -> if (isSelected) R.drawable.ic_cash_selected else R.drawable.ic_cash
            else -> if (isSelected) R.drawable.ic_imps_selected else R.drawable.ic_imps
        })
        // Mirrors the flag in the view's selected state as well as in the chosen drawable.
        holder.button.isSelected = isSelected
        holder.itemView.setOnClickListener {
            onItemClicked(position, it)
        }
    }

    class CashModeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val button: ImageButton = itemView.findViewById(R.id.cash_mode_button)
        val nameView: TextView = itemView.findViewById(R.id.cash_mode_name)
    }

}
