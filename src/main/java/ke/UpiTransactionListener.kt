package ke

import le.TransactionDetails

/** Hears of a UPI payment: the app opened, then its answer. */
interface UpiTransactionListener {
    fun onAppOpened()
    fun onTransactionSuccess(details: TransactionDetails)
    fun onTransactionFailed()
}
