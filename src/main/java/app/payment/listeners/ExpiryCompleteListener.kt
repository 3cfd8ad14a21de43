package app.payment.listeners

/** Told when the expiry field changes, so that the form is checked again. */
interface ExpiryCompleteListener {
    fun onExpiryComplete()
}
