package app.payment.listeners

/** Told of each change of the card number (its digits) and when a complete number clears the error. */
interface CardErrorListener {
    fun onCardNumberChanged(cardNumber: String)
    fun onErrorCleared()
}
