/*
 * These classes are the bodies sent to and read from the card, BIN, UPI intent, VPA, merchant,
 * status and event calls. Most response fields are nullable, so a key absent from the JSON leaves
 * null. Names such as card_Brand_Code and logo_url are used as written because no renaming
 * annotation is applied.
 */
package com.sabpaisa.gateway.android.sdk.models

// The smaller gateway models. Gson reads and writes their fields under these names.

class CardBean(
    var cardNumber: String?,
    var cardHolderName: String?,
    var cvv: String?,
    var countryCode: String?,
    var expMonth: String?,
    var expYY: String?
) {
    /**
     * This is outside the constructor, so it stays null until assigned after building.
     */
    var cardType: String? = null
}

class CreditCardResponse(
    val bankUrl: String? = null,
    val errorMessage: String? = null,
    val mid: String? = null,
    val txnAmount: Double? = null,
    val clientName: String? = null,
    val clientCode: String? = null,
    val clientTxnId: String? = null,
    val sabpaisaTxnId: String? = null,
    val bankName: String? = null,
    val udf1: String? = null,
    val udf2: String? = null,
    val udf3: String? = null,
    val udf4: String? = null,
    val udf5: String? = null,
    val udf6: String? = null,
    val udf7: String? = null,
    val udf8: String? = null,
    val udf9: String? = null,
    val udf10: String? = null,
    val epUrl: String? = null
)

/**
 * The card number and the save flag sent to the BIN lookup.
 */
class DebitCreditCardInfoRequest(val cardNumber: String, val saveCard: Boolean)

/** The BIN lookup's answer; the card-type dialog builds one from the payer's choice. */
class DebitCreditCardInfoResponse(cardType: String? = null, paymentType: String? = null) {
    val card_Brand_Code: String? = cardType
    val card_Type_Code: String? = paymentType
    val card_Brand: String? = null
    val detail: String? = null
}

class CardBrands(val cardBrands: List<CardBrand>) {
    class CardBrand(val card_brand_code: String?, val logo_url: String?)
}

/**
 * A null cardCode becomes "", so cardType is never null when built through this constructor. The
 * index is a copy of initialStore.
 */
class CardTypeModel(cardCode: String?, initialStore: Int, logoUrl: String?) {
    val cardType: String = cardCode ?: ""
    val index: Int = initialStore
    val imageUrl: String? = logoUrl
}

/** What the activity encrypts (card fields, or [amount] with the client's key and iv) or decrypts. */
class EncryptModel(
    val cardNumber: String? = null,
    val cardHolderName: String? = null,
    val cvv: String? = null,
    val expMonth: String? = null,
    val expYY: String? = null,
    val username: String? = null,
    val password: String? = null,
    val amount: String? = null
)

/**
 * value carries the single result for a one-field call, such as the encrypted amount; the card
 * fields carry results per field.
 */
class EncryptModelResponse(
    val value: String? = null,
    val cardNumber: String? = null,
    val cardHolderName: String? = null,
    val cvv: String? = null,
    val expMonth: String? = null,
    val expYY: String? = null,
    val cardType: String? = null
)

/**
 * clientTxnid and clientTxnId are separate fields and therefore separate JSON keys. The first five
 * parameters must be passed, even as null; the rest default to null.
 */
class IntentUpiRequestModel(
    var clientTxnid: String?,
    var txnAmount: String?,
    var payerName: String?,
    var payerEmail: String?,
    var payerMobNumber: String?,
    var mid: String? = null,
    var clientName: String? = null,
    var clientCode: String? = null,
    var clientTxnId: String? = null,
    var sabpaisaTxnId: String? = null,
    var spTxnId: String? = null,
    var donationAmount: Float? = null
) {
    /**
     * The bank name and the udf fields have no constructor parameter; they can only be set after
     * building.
     */
    var bankName: String? = null
    var udf1: String? = null
    var udf2: String? = null
    var udf3: String? = null
    var udf4: String? = null
    var udf5: String? = null
    var udf6: String? = null
    var udf7: String? = null
    var udf8: String? = null
    var udf9: String? = null
    var udf10: String? = null
}

/** The UPI deep links of a transaction, one per app. */
class IntentUPIResponseModel(
    val gpay: String? = null,
    val phonepe: String? = null,
    val paytm: String? = null,
    val bhim: String? = null,
    val default: String? = null
)

/**
 * Both values are non-null Kotlin Strings, so a caller must supply them before sending.
 */
class VpaValidationUPiIdRequestBody(val vpa: String, val param9: String)

class VpaValidationUPiIdResponseBody(val valid: Boolean)

class MerchantInitResponse(val merchantId: String? = null, val status: String? = null)

class PaymentStatusModel(val clientCode: String?, val clientTxnId: String?)

class PaymentStatusResponseModel(
    val status: String? = null,
    val clientCode: String? = null,
    val clientTxnId: String? = null,
    val amount: String? = null,
    val transDate: String? = null
)

/**
 * eventName must be given. The client code and transaction id may be null.
 */
class EventApiModelRequestModel(val eventName: String, val clientCode: String?, val clientTxnId: String?)

class EventApiModelResponseModel(val status: String? = null)
