package com.sabpaisa.gateway.android.sdk.models

/** One donation the payer may add to the payment. */
class DonationModel(val donationDetailsId: Int?, val donationAmount: Float?, var amountAdded: Boolean = false)
