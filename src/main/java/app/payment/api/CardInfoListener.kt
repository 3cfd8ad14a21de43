package app.payment.api

import com.sabpaisa.gateway.android.sdk.models.DebitCreditCardInfoResponse

/** Receives the card's brand and type, from the BIN lookup or from the card-type dialog. */
interface CardInfoListener {
    fun onCardInfoReceived(data: DebitCreditCardInfoResponse)
}
