/*
 * Shows card types in a RecyclerView, with each row loading its image from a URL and marking its
 * selection state with a second icon. A click goes to the shared listener, with the row position
 * stored in the view's tag first. Selection is not changed on click. The caller sets it with
 * setSelectedIndex and must trigger a rebind itself, because that setter does not notify the
 * adapter.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.models.CardTypeModel
import com.squareup.picasso.Picasso

class CardTypeAdapter(
    private var items: ArrayList<CardTypeModel>,
    private val listener: View.OnClickListener
) :
    RecyclerView.Adapter<CardTypeAdapter.CardTypeViewHolder>() {
    // -1 while no card type is selected
    private var selectedIndex = -1
    /**
     * Rebuilt on every onCreateViewHolder call and null before the first one. The safe calls in
     * onBindViewHolder skip the image load while it is null.
     */
    private var imageLoader: Picasso? = null

    /**
     * The listener can only find out which row was tapped from the tag, so the tag must be set
     * before onClick runs.
     */
    private fun onItemClicked(index: Int, view: View?) {
        view?.tag = index
        listener.onClick(view)
    }

    override fun onBindViewHolder(holder: CardTypeViewHolder, position: Int) {
        val cardTypeModel = items[position]
        imageLoader?.load(items[position].imageUrl)
            ?.into(holder.title)
        // With no selection, every row shows the default icon. Otherwise the row whose model index
        // equals selectedIndex shows the selected icon and all other rows show the unselected one.
        // The comparison uses the model's index field, not the adapter position.
        if (selectedIndex != -1) {
            if (selectedIndex == cardTypeModel.index) {
                holder.icon.setImageResource(R.drawable.ic_card_selected)
            } else {
                holder.icon.setImageResource(R.drawable.ic_card_unselected)
            }
        } else {
            holder.icon.setImageResource(R.drawable.ic_card_default)
        }

        holder.itemView.setOnClickListener {
            // The position is captured at bind time, so the click reports the row as it was when
            // last bound.
            onItemClicked(position, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardTypeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_cardtype, parent, false)
        imageLoader = Picasso.Builder(parent.context)
            .build()
        return CardTypeViewHolder(view)

    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Does not notify the adapter, so visible rows keep their old icons until they are rebound.
     */
    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
    }

    fun setItems(listdata: ArrayList<CardTypeModel>) {
        this.items = listdata
        this.notifyDataSetChanged()
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    class CardTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.card_type_icon)
        val title: ImageView = itemView.findViewById(R.id.title)
    }

}
