/*
 * Click handler that selects payment mode 2 in the owning fragment for the first given mapping, or
 * shows a toast when the list is empty.
 */
package checkout

import de.PaymentModesFragment
import android.view.View
import android.widget.Toast
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.models.ActiveMapping

class MappingModeTwoClick(val mappings: ArrayList<ActiveMapping>, val owner: PaymentModesFragment): (View) -> Unit {
    override fun invoke(view: View) {
        if (mappings.size > 0) {
            val activeMapping = owner.paymentDetails?.activeMapping
            if (activeMapping != null) {
                // indexOf gives -1 for a mapping not in activeMapping, passed on unchanged; with a
                // null list nothing is selected.
                val index = activeMapping.indexOf(mappings[0])
                owner.selectPaymentMode(index, 2)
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
