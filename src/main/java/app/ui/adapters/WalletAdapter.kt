/*
 * Lists wallets as rows, each with a name, a check mark and a logo. The name is bankName with
 * every space turned into a line break. The logo is first set from a bundled drawable matched by
 * name, after which GatewayHelper.loadCachedImage is called for every row. Clicks pass through the
 * companion's onItemClick, which tags the view with the position and calls this adapter's
 * clickListener. items is a public var, and assigning it does not notify the adapter, so the
 * caller must trigger a rebind.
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

import me.GatewayHelper

class WalletAdapter(
    listdata: ArrayList<ActiveMapping>,
    listener: View.OnClickListener
) : RecyclerView.Adapter<WalletAdapter.WalletViewHolder>() {
    /**
     * Public so that the companion's onItemClick can reach it through its adapter argument.
     */
    val clickListener: View.OnClickListener = listener
    var items: ArrayList<ActiveMapping> = listdata

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_view_wallet, parent, false)
        return WalletViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: WalletViewHolder, position: Int) {
        val item = items[position]

        // For example, "Airtel money" is shown as "Airtel" on one line and "money" on the next.
        holder.nameText.text = item.endpoint?.bankName?.replace(" ", "\n")
        // The check mark shows only when the flag is exactly true. Null or false hides it with
        // GONE.
        if (item.isSelectedAndroid == true) {
            holder.checkIcon.visibility = View.VISIBLE
        } else {
            holder.checkIcon.visibility = View.GONE
        }

        when {
            // Names are compared whole and ignoring case, and the first match wins. A name that
            // matches none of the branches sets no drawable here.
            items[position].endpoint?.bankName?.equals("AMAZONPAY", ignoreCase = true) == true -> {
                holder.logo.setImageResource(R.drawable.amazonpay)
            }

            items[position].endpoint?.bankName?.equals("Airtel money", ignoreCase = true) == true -> {
                holder.logo.setImageResource(R.drawable.airtel_money)
            }

            items[position].endpoint?.bankName?.equals("Phonepe", ignoreCase = true) == true -> {
                holder.logo.setImageResource(R.drawable.phonepe)
            }

            items[position].endpoint?.bankName?.equals("Paytm", ignoreCase = true) == true -> {
                holder.logo.setImageResource(R.drawable.paytm)
            }

            items[position].endpoint?.bankName?.equals("FreeCharge", ignoreCase = true) == true -> {
                holder.logo.setImageResource(R.drawable.freecharge)
            }

            items[position].endpoint?.bankName?.equals("OLAMoney", ignoreCase = true) == true -> {
                holder.logo.setImageResource(R.drawable.olamoney)
            }

            items[position].endpoint?.bankName?.equals(
                "Reliance Jio Money",
                ignoreCase = true
            ) == true -> {
                holder.logo.setImageResource(R.drawable.reliance_jio_money)
            }
        }
        // Called for every row after the name match, whether or not a drawable was set. Its
        // Boolean result is ignored here, so unlike NetBankingAdapter there is no network
        // fallback. A null bankId becomes the key "null".
        GatewayHelper.loadCachedImage(holder.itemView.context,holder.logo,items[position].endpoint?.bankId.toString())
        // The position is captured at bind time, and the adapter is passed along so the companion
        // can reach its listener.
        holder.itemView.setOnClickListener { onItemClick(position, this, it) }
    }

    companion object {
        /**
         * Sets the tag before calling onClick, so the listener can read which row was tapped.
         */
        fun onItemClick(pos: Int, adapter: WalletAdapter, v: View) {
            v.tag = pos
            adapter.clickListener.onClick(v)
        }
    }

    class WalletViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var logo: ImageView = itemView.findViewById(R.id.wallet_image)
        var nameText: TextView = itemView.findViewById(R.id.wallet_name)
        var checkIcon: ImageView = itemView.findViewById(R.id.img_selected)
    }
}
