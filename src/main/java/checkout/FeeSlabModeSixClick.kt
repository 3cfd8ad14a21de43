/*
 * Click handler that selects payment mode 6 in the owning fragment only when the requested amount
 * falls inside a fee slab of the first mapping. Otherwise it shows the activity's fee slab error,
 * or a toast when no mappings were given.
 */
package checkout

import de.PaymentModesFragment
import android.view.View
import android.widget.Toast
import com.sabpaisa.gateway.android.sdk.activity.CheckoutPaymentInformationActivity
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.models.ActiveMapping
import com.sabpaisa.gateway.android.sdk.models.FeeList

class FeeSlabModeSixClick(val mappings: ArrayList<ActiveMapping>, val owner: PaymentModesFragment):(View)->Unit {
    override fun invoke(view: View) {

        // last fee slab whose range contains the requested amount
        var selectedSlab: FeeList? = null
        // The range check is inclusive at both ends and the last matching slab wins: for slabs
        // 0..500 and 500..2000 and an amount of 500, the 500..2000 slab is kept. No mappings means
        // an empty loop.
        for (slab in mappings.firstOrNull()?.feeList.orEmpty()) {
            // The forced non-null amount throws if paymentDetails or requestAmount is null while
            // slabs exist.
            if (owner.paymentDetails?.requestAmount!! >= slab.slabFloor
                && owner.paymentDetails?.requestAmount!! <= slab.slabCeiling
            ) {
                selectedSlab = slab
            }
        }
        // With an empty mappings list selectedSlab is also null, but this check sends it to the
        // toast instead.
        if (selectedSlab == null && mappings.size > 0) {
            // The cast requires the host to be a CheckoutPaymentInformationActivity and throws
            // otherwise.
            val activity = owner.activity as CheckoutPaymentInformationActivity
            activity.showFeeSlabError(activity)
        } else {
            if (mappings.size > 0) {
                val activeMapping = owner.paymentDetails?.activeMapping
                if (activeMapping != null) {
                    // The index is -1 if mappings[0] is not in activeMapping, and it is passed on
                    // as is; a null list skips selection.
                    val index = activeMapping.indexOf(mappings[0])
                    owner.selectPaymentMode(index, 6)
                }
            } else {
                Toast.makeText(
                    owner.activity,
                    owner.activity?.getString(R.string.amount_not_satisify_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

}
