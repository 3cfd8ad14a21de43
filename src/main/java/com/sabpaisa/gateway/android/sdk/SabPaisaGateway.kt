package com.sabpaisa.gateway.android.sdk

import java.util.UUID

/**
 * The SDK's settings, set by the host app before it starts the checkout: where the gateway is,
 * the client key sent with each call, the callback URL that ends the bank page, and whether
 * cached images are used.
 */
object SabPaisaGateway {
    /** The gateway's API, with a trailing slash, e.g. "https://gateway.example/api/". */
    var baseUrl: String = ""

    /** The gateway's web address, passed on in the payment parameters. */
    var sabPaisaUrl: String = ""

    var clientKey: String = ""

    /** The merchant id and secret key that the bank list screen sends to the gateway's merchant init. */
    var merchantId: String = "9000000000"
    var merchantSecret: String = "123456"

    /** The page the bank page ends at, with the encrypted result in encResponse=. */
    var callbackUrl: String = ""

    /** Whether images cached in the app's files folder are used in place of downloaded ones. */
    var imageCacheEnabled: Boolean = true

    fun isImageCacheEnabled(): Boolean = imageCacheEnabled

    /** A new client transaction id. */
    fun randomID(): String = UUID.randomUUID().toString().replace("-", "").substring(0, 20)
}
