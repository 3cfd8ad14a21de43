package app.payment.ui

import android.view.View

/** Runs [onFocus] (a scroll of the checkout to the field) whenever [view] gets the focus. */
object ScrollHelper {
    fun attachScrollOnFocus(view: View?, onFocus: () -> Unit) {
        view?.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) onFocus() }
    }
}
