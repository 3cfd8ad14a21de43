/*
 * Declares the gateway endpoints as Retrofit calls with relative paths, so each path resolves
 * against the base URL of whichever RetrofitClient instance creates the service. Seven calls post
 * the same CreditCardRequest and return CreditCardResponse, differing only in path. The others
 * cover card brand and BIN lookups, UPI intent links, merchant init as a multipart form, UPI id
 * validation, transaction status and events. All return Call objects, which callers enqueue or
 * execute themselves.
 */
package network

import com.sabpaisa.gateway.android.sdk.models.CardBrands
import com.sabpaisa.gateway.android.sdk.models.CreditCardRequest
import com.sabpaisa.gateway.android.sdk.models.CreditCardResponse
import com.sabpaisa.gateway.android.sdk.models.DebitCreditCardInfoRequest
import com.sabpaisa.gateway.android.sdk.models.DebitCreditCardInfoResponse
import com.sabpaisa.gateway.android.sdk.models.EventApiModelRequestModel
import com.sabpaisa.gateway.android.sdk.models.EventApiModelResponseModel
import com.sabpaisa.gateway.android.sdk.models.IntentUPIResponseModel
import com.sabpaisa.gateway.android.sdk.models.IntentUpiRequestModel
import com.sabpaisa.gateway.android.sdk.models.MerchantInitResponse
import com.sabpaisa.gateway.android.sdk.models.PaymentStatusModel
import com.sabpaisa.gateway.android.sdk.models.PaymentStatusResponseModel
import com.sabpaisa.gateway.android.sdk.models.VpaValidationUPiIdRequestBody
import com.sabpaisa.gateway.android.sdk.models.VpaValidationUPiIdResponseBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

/** The gateway's HTTP API. Every pay call creates a transaction and answers with its bank page. */
interface PaymentApiService {
    /**
     * From here the seven CreditCardRequest posts differ only in their path. The route is chosen
     * by which method is called, not by anything in the body; for example, payWithCreditCardRetry
     * posts to pay/challan.
     */
    @POST("pay/card")
    fun payWithCreditCard(@Body request: CreditCardRequest): Call<CreditCardResponse>

    @POST("pay/challan")
    fun payWithCreditCardRetry(@Body request: CreditCardRequest): Call<CreditCardResponse>

    @POST("pay/netbanking")
    fun payWithCreditCardFallback(@Body request: CreditCardRequest): Call<CreditCardResponse>

    @POST("pay/vpa")
    fun payWithCreditCardAlt(@Body request: CreditCardRequest): Call<CreditCardResponse>

    @POST("pay/qr")
    fun payWithCreditCardSecure(@Body request: CreditCardRequest): Call<CreditCardResponse>

    @POST("pay/wallet")
    fun payWithCreditCardDirect(@Body request: CreditCardRequest): Call<CreditCardResponse>

    @POST("pay/upi")
    fun sendCreditCard(@Body request: CreditCardRequest): Call<CreditCardResponse>

    @GET("card/brands")
    fun fetchCardBrands(): Call<CardBrands>

    /**
     * Takes the card number in the request body; the tests read back the brand, brand code and
     * card type code.
     */
    @POST("card/bin")
    fun fetchDebitCardInfo(@Body request: DebitCreditCardInfoRequest): Call<DebitCreditCardInfoResponse>

    /** Posts to [url] resolved against the UPI-intent client's base (the transaction's endpoint). */
    @POST
    fun requestIntentUpi(@Body request: IntentUpiRequestModel, @Url url: String): Call<IntentUPIResponseModel>

    /**
     * Each RequestBody is sent as its own form part named merchantId or secretKey, so callers must
     * wrap the plain strings in RequestBody before calling.
     */
    @Multipart
    @POST("merchant/init")
    fun initMerchant(@Part("merchantId") merchantId: RequestBody, @Part("secretKey") secretKey: RequestBody): Call<MerchantInitResponse>

    /**
     * An invalid id comes back as a normal body with valid = false, not as an error response.
     */
    @POST("upi/validate")
    fun validateVpaUpiId(@Body request: VpaValidationUPiIdRequestBody): Call<VpaValidationUPiIdResponseBody>

    /**
     * Looks up a transaction by client code and client transaction id.
     */
    @POST("txn/status")
    fun checkPaymentStatus(@Body request: PaymentStatusModel): Call<PaymentStatusResponseModel>

    @POST("events")
    fun sendEvent(@Body request: EventApiModelRequestModel): Call<EventApiModelResponseModel>
}
