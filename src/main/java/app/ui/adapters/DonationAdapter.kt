/*
 * Lists donation options in a RecyclerView, one check box each, checked when that donation's id is
 * in the selected-id list passed in. Every box gets its adapter position as its tag and shares one
 * click listener, so the listener can read the tag to tell which donation was toggled.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.models.DonationModel

/** The donations the payer may add: a check box each, checked when its id is among [selectedIds]. */
class DonationAdapter(
    private val donations: List<DonationModel>,
    private val selectedIds: MutableList<Int>,
    private val listener: View.OnClickListener
) : RecyclerView.Adapter<DonationAdapter.DonationViewHolder>() {

    fun getDonations(): List<DonationModel?> = donations

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DonationViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_donation, parent, false)
    )

    override fun getItemCount(): Int = donations.size

    override fun onBindViewHolder(holder: DonationViewHolder, position: Int) {
        val donation = donations[position]
        // A null amount shows as 0.00. The format uses the device's default locale, so the decimal
        // separator can differ.
        holder.toggle.text = String.format("%.2f", donation.donationAmount ?: 0f)
        holder.toggle.isChecked = donation.donationDetailsId in selectedIds
        // The tag is rewritten on every bind, so a recycled box always carries its current
        // position.
        holder.toggle.tag = position
        holder.toggle.setOnClickListener(listener)
    }

    class DonationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val toggle: CheckBox = itemView.findViewById(R.id.donation_toggle)
    }
}
