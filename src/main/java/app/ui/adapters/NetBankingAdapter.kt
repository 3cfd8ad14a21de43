/*
 * Lists banks for net banking, each row showing a name, a radio button checked from the item's
 * isSelectedAndroid flag, and an optional logo. For the logo, GatewayHelper.loadCachedImage is
 * tried first with the bankId text as key. When it returns false, Picasso loads imageUrl from the
 * network instead. Clicks reach the shared listener with the position in the view's tag. setItems
 * swaps the whole list and refreshes every row, while getItems returns the same list the adapter
 * binds from, so changes to its flags show up after a rebind.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.models.ActiveMapping
import me.GatewayHelper
import com.squareup.picasso.Picasso

class NetBankingAdapter(
    private var items: ArrayList<ActiveMapping>,
    private val listener: View.OnClickListener
) :
    RecyclerView.Adapter<NetBankingAdapter.NetBankingViewHolder>() {

    private fun onItemClicked(index: Int, view: View?) {
        view?.tag = index
        listener.onClick(view)
    }

    override fun onBindViewHolder(holder: NetBankingViewHolder, position: Int) {
        holder.bankName.text = items[position].endpoint?.bankName
        holder.radioButton.isChecked = items[position].isSelectedAndroid == true
        // The logo is used only when imageUrl is neither null nor empty. Otherwise the cache is
        // not consulted and the logo is set to GONE, so it takes no space in the row.
        if (!items[position].imageUrl.isNullOrEmpty()) {
            // Calling toString on a null bankId yields the text "null", and that text is then used
            // as the cache key.
            if (!GatewayHelper.loadCachedImage(
                    holder.itemView.context,
                    holder.logo,
                    items[position].endpoint?.bankId.toString()
                )
            ) {
                // A new Picasso instance is built on each bind that misses the cache.
                val imageLoader: Picasso = Picasso.Builder(holder.itemView.context).build()
                imageLoader.load(items[position].imageUrl)
                    .into(holder.logo)
            }
            // Made visible on both the cache-hit path and the network path.
            holder.logo.visibility = View.VISIBLE
        } else {
            holder.logo.visibility = View.GONE
        }

        holder.itemView.setOnClickListener {
            onItemClicked(position, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NetBankingViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_netbanking, parent, false)
        return NetBankingViewHolder(view)
    }

    /**
     * Keeps the reference it is given rather than a copy, then rebinds all rows.
     */
    fun setItems(listdata: ArrayList<ActiveMapping>) {
        this.items = listdata
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getItems(): ArrayList<ActiveMapping> {
        return items
    }

    class NetBankingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logo: ImageView = itemView.findViewById(R.id.bank_logo)
        val bankName: TextView = itemView.findViewById(R.id.bank_name)
        val radioButton: RadioButton = itemView.findViewById(R.id.radio_selection)
    }
}
