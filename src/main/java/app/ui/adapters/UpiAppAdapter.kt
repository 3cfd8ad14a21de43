/*
 * Shows the UPI pay modes of a list of active mappings as tiles with a name and an icon. All taps
 * go to one shared click listener. On each bind, the tile's click handler is replaced. When
 * tapped, it stores the bound position in the view's tag and then calls the listener, which is how
 * the listener learns which mapping was chosen.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.models.ActiveMapping

class UpiAppAdapter(
    private var items: ArrayList<ActiveMapping>,
    private val listener: View.OnClickListener
) :
    RecyclerView.Adapter<UpiAppAdapter.UpiAppViewHolder>() {

    private fun onItemClicked(index: Int, view: View?) {
        view?.tag = index
        listener.onClick(view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpiAppViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_view_wallet, parent, false)
        return UpiAppViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: UpiAppViewHolder, position: Int) {
        val appMapping = items[position]
        // Spaces become line breaks, so a two-word name shows on two lines. A null pay mode or
        // name leaves the text null.
        holder.walletName.text = appMapping.paymode?.paymodeName?.replace(" ", "\n")
        // Only four exact names get a bundled icon. Any other name, or null, clears the image so a
        // recycled tile does not keep the icon it had before.
        when (appMapping.paymode?.paymodeName) {
            "Google Pay" -> {
                holder.walletIcon.setImageResource(R.drawable.ic_google_pay)
            }
            "Paytm" -> {
                holder.walletIcon.setImageResource(R.drawable.ic_paytm)
            }
            "PhonePe" -> {
                holder.walletIcon.setImageResource(R.drawable.ic_phonepe)
            }
            "BHIM" -> {
                holder.walletIcon.setImageResource(R.drawable.ic_bhim)
            }
            else -> holder.walletIcon.setImageDrawable(null)
        }
        holder.itemView.setOnClickListener {
            // The position captured at bind time is the one passed on.
            onItemClicked(position, it)
        }
    }

    class UpiAppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val walletIcon: ImageView = itemView.findViewById(R.id.wallet_icon)
        val walletName: TextView = itemView.findViewById(R.id.wallet_name)
    }
}
