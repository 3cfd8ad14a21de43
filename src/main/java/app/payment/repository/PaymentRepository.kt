/*
 * Wraps the payment network calls in asynchronous Retrofit requests that report back through
 * ApiCallback. The UPI flow runs in two stages: payWithUpi builds a transaction request with
 * buildCreditCardRequest and sends it with sendCreditCardRequest. Its response fills the intent
 * model and supplies a new base URL, and only then does requestIntentUpi go out. Each Retrofit
 * method reads a shared client from RetrofitClient; if that client is null, no request is sent and
 * the caller's callback never fires. Encryption is not a network call here: it is handed to the
 * activity's encrypt, and the activity shows any error.
 */
package app.payment.repository

import android.content.res.Resources
import base.BaseRepository
import callback.ApiCallback
import com.google.gson.Gson
import com.sabpaisa.gateway.android.sdk.activity.SabPaisaActivity
import com.sabpaisa.gateway.android.sdk.models.ActiveMapping
import com.sabpaisa.gateway.android.sdk.models.CreditCardRequest
import com.sabpaisa.gateway.android.sdk.models.CreditCardResponse
import com.sabpaisa.gateway.android.sdk.models.EncryptModel
import com.sabpaisa.gateway.android.sdk.models.EncryptModelResponse
import com.sabpaisa.gateway.android.sdk.models.EventApiModelRequestModel
import com.sabpaisa.gateway.android.sdk.models.EventApiModelResponseModel
import com.sabpaisa.gateway.android.sdk.models.IntentUPIResponseModel
import com.sabpaisa.gateway.android.sdk.models.IntentUpiRequestModel
import com.sabpaisa.gateway.android.sdk.models.PaymentDetailsModel
import com.sabpaisa.gateway.android.sdk.models.PaymentStatusModel
import com.sabpaisa.gateway.android.sdk.models.PaymentStatusResponseModel
import kotlin.math.roundToInt
import network.PaymentApiService
import network.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import me.AppLogger
import me.GatewayHelper

/**
 * Holds no state of its own; every request reads the current clients from RetrofitClient when it
 * is made.
 */
class PaymentRepository : BaseRepository() {


    /**
     * Logs the serialized request before enqueueing it, so the log entry is written even when no
     * call could be built.
     */
    fun checkPaymentStatus(creditCardRequest: PaymentStatusModel, iApiSuccessCallBack: ApiCallback<PaymentStatusResponseModel>) {
        val api = RetrofitClient.paymentRetrofit?.let { it.create(PaymentApiService::class.java) }
        val call: Call<PaymentStatusResponseModel>? = api?.checkPaymentStatus(creditCardRequest)
        val requestTemp = Gson().toJson(creditCardRequest)
        AppLogger.logRequest(call, requestTemp)
        call?.enqueue(object : Callback<PaymentStatusResponseModel> {
            override fun onResponse(call: Call<PaymentStatusResponseModel>, response: Response<PaymentStatusResponseModel>) {
                // With a body, the caller gets onSuccess and the null check below is skipped; a
                // non-2xx reply usually has no body and falls through to the error branch.
                response.body()?.let { iApiSuccessCallBack.onSuccess(it) }
                if (response.body() == null) {
                    val requestLog = Gson().toJson(creditCardRequest)
                    AppLogger.logErrorResponse(response, requestLog)
                    // An empty-string message rather than null tells the caller that the server
                    // answered without a usable body, as opposed to a transport failure.
                    iApiSuccessCallBack.onError("",null)
                }
            }

            // Transport failures, such as no network or a timeout, arrive here with a null message
            // and the throwable.
            override fun onFailure(call: Call<PaymentStatusResponseModel>, t: Throwable?) {
                AppLogger.logFailure(call, t)
                iApiSuccessCallBack.onError(null, t)
            }

        })
    }

    /**
     * Fills a request from the payment details and the chosen mapping, whose paymode and endpoint
     * may be null when cardData is null. The amount passed as the second argument starts at 0.0,
     * and payWithUpi overwrites paidAmount later.
     */
    fun buildCreditCardRequest(paymentDetailsModel: PaymentDetailsModel, cardData: ActiveMapping?): CreditCardRequest {

        

        val displayMetrics = Resources.getSystem().displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels

        val requestData = CreditCardRequest(
            paymentDetailsModel.clientId?.toLong(), 0.0, null, paymentDetailsModel.clientTxnid,
            paymentDetailsModel.clientName, paymentDetailsModel.clientCode,
            paymentDetailsModel.requestAmount, paymentDetailsModel.payerEmail,
            paymentDetailsModel.payerMobNumber, paymentDetailsModel.amountType,
            cardData?.paymode, cardData?.endpoint,
            SabPaisaActivity.sdkVersion, "Android",
            null, false, paymentDetailsModel.donationAmount, GatewayHelper.getDeviceInfo()
        )

        return requestData
    }

    /**
     * Packs key, iv and the payload into the username, password and amount fields of EncryptModel,
     * then delegates to the activity.
     */
    fun encryptData(activity: SabPaisaActivity, key: String, iv: String, string: String, iApiSuccessCallBack: ApiCallback<EncryptModelResponse>) {
        val encryptModelData = EncryptModel(
            username = key,
            password = iv,
            amount = string
        )
        activity.encrypt(encryptModelData, object : ApiCallback<EncryptModelResponse> {
            override fun onSuccess(response: EncryptModelResponse) {
                iApiSuccessCallBack.onSuccess(response)
            }

            // Errors never reach iApiSuccessCallBack; the activity handles the throwable, shows an
            // alert only for a non-empty message, and always hides its loader.
            override fun onError(message: String?, t: Throwable?) {
                t?.let { activity.handleError(activity, t) }
                if(message != null && message.isNotEmpty()) {
                    activity.showAlert("Error", message, false)
                }
                activity.hideLoader()
            }

        })
    }

    /**
     * Builds the same model and uses the same error handling as encryptData, and also goes through
     * activity.encrypt.
     */
    fun encryptDataAsync(activity: SabPaisaActivity, key: String, iv: String, string: String, iApiSuccessCallBack: ApiCallback<EncryptModelResponse>) {
        val encryptModelData = EncryptModel(
            username = key,
            password = iv,
            amount = string
        )
        activity.encrypt(encryptModelData, object : ApiCallback<EncryptModelResponse> {
            override fun onSuccess(response: EncryptModelResponse) {
                iApiSuccessCallBack.onSuccess(response)
            }

            override fun onError(message: String?, t: Throwable?) {
                t?.let { activity.handleError(activity, t) }
                if(message != null && message.isNotEmpty()) {
                    activity.showAlert("Error", message, false)
                }
                activity.hideLoader()
            }

        })
    }

    /**
     * paymentDetailsModel is forced non-null, so a null argument throws before any request is
     * sent.
     */
    fun payWithUpi(intentUpiRequestModel: IntentUpiRequestModel, iApiSuccessCallBack: ApiCallback<IntentUPIResponseModel?>,
                   paymentDetailsModel: PaymentDetailsModel?,
                   cardData: ActiveMapping?) {
        val requestData = buildCreditCardRequest(paymentDetailsModel!!, cardData)

        // Throws if txnAmount or donationAmount is null, or if txnAmount is not numeric.
        var amount = intentUpiRequestModel.txnAmount!!.toDouble()
        amount +=  paymentDetailsModel.donationAmount!!
        // Rounds the total to two decimals, for example 99.999 + 0.5 = 100.499, then ×100 ≈
        // 10049.9, roundToInt gives 10050, and the result is 100.5.
        val roundOfController = (amount * 100.0).roundToInt()
        requestData.paidAmount = roundOfController/ 100.0

        sendCreditCardRequest(requestData, object : ApiCallback<CreditCardResponse> {
            override fun onSuccess(response: CreditCardResponse) {
                val responseForLog = Gson().toJson(response)
                AppLogger.logInfo(responseForLog)
                // Copies the server's transaction identity into the intent model so the second
                // request carries the values from this response, not the client's originals; mid
                // falls back to a fixed literal when absent.
                intentUpiRequestModel.mid = response.mid ?: "MERCHANT_ID_PLACEHOLDER"
                // txnAmount is replaced with the server's amount as a string, so the second stage
                // uses whatever total the server accepted.
                intentUpiRequestModel.txnAmount = response.txnAmount.toString()
                intentUpiRequestModel.clientName = response.clientName
                intentUpiRequestModel.clientCode = response.clientCode
                intentUpiRequestModel.clientTxnId = response.clientTxnId
                intentUpiRequestModel.sabpaisaTxnId = response.sabpaisaTxnId
                intentUpiRequestModel.spTxnId = response.sabpaisaTxnId
                intentUpiRequestModel.bankName = response.bankName
                intentUpiRequestModel.udf1 = response.udf1
                intentUpiRequestModel.udf2 = response.udf2
                intentUpiRequestModel.udf3 = response.udf3
                intentUpiRequestModel.udf4 = response.udf4
                intentUpiRequestModel.udf5 = response.udf5
                intentUpiRequestModel.udf6 = response.udf6
                intentUpiRequestModel.udf7 = response.udf7
                intentUpiRequestModel.udf8 = response.udf8
                intentUpiRequestModel.udf9 = response.udf9
                intentUpiRequestModel.udf10 = response.udf10

                // Retrofit base URLs must end in "/", so one is appended before the URL is handed
                // to RetrofitClient ahead of the intent request.
                val epUrl = response.epUrl + "/"
                RetrofitClient.updateBaseUrl(epUrl)

                requestIntentUpi(intentUpiRequestModel, iApiSuccessCallBack)
            }

            // Failure of the first stage is reported as onSuccess(null), the same signal
            // requestIntentUpi uses, so callers test for a null response instead of waiting for
            // onError.
            override fun onError(message: String?, t: Throwable?) {
                iApiSuccessCallBack.onSuccess(null)
            }

        }, intentUpiRequestModel)
    }

    /**
     * Sends the filled intent model using the intent client; every outcome ends in onSuccess, with
     * null meaning no usable response.
     */
    fun requestIntentUpi(intentUpiRequestModel: IntentUpiRequestModel, iApiSuccessCallBack: ApiCallback<IntentUPIResponseModel?>) {
        val api = RetrofitClient.intentRetrofit?.let { it.create(PaymentApiService::class.java) }
        val call: Call<IntentUPIResponseModel>? = api?.requestIntentUpi(intentUpiRequestModel, "")
        val requestTemp = Gson().toJson(intentUpiRequestModel)
        AppLogger.logRequest(call, requestTemp)
        call?.enqueue(object : Callback<IntentUPIResponseModel> {
            override fun onResponse(call: Call<IntentUPIResponseModel>, response: Response<IntentUPIResponseModel>) {
                // The caller is notified before the response body is logged, so logging work never
                // delays the callback.
                response.body()?.let { iApiSuccessCallBack.onSuccess(it) }

                if (response.body() == null) {
                    val requestLog = Gson().toJson(intentUpiRequestModel)
                    AppLogger.logErrorResponse(response, requestLog)
                    iApiSuccessCallBack.onSuccess(null)
                } else {
                    val responseData = Gson().toJson(response.body())
                    AppLogger.logResponseBody(call, responseData)
                }
            }

            // A transport failure also yields onSuccess(null); the throwable is only logged.
            override fun onFailure(call: Call<IntentUPIResponseModel>, t: Throwable?) {
                AppLogger.logFailure(call, t)
                iApiSuccessCallBack.onSuccess(null)
            }

        })
    }

    /**
     * Sends an event with no logging; a response without a body triggers no callback at all, so
     * callers must not wait on it.
     */
    fun sendEventApi(eventApiModelRequestModel: EventApiModelRequestModel, iApiSuccessCallBack: ApiCallback<EventApiModelResponseModel>) {
        val api = RetrofitClient.eventRetrofit?.let { it.create(PaymentApiService::class.java) }
        val call: Call<EventApiModelResponseModel>? = api?.sendEvent(eventApiModelRequestModel)
        call?.enqueue(object : Callback<EventApiModelResponseModel> {
            override fun onResponse(call: Call<EventApiModelResponseModel>, response: Response<EventApiModelResponseModel>) {
                response.body()?.let { iApiSuccessCallBack.onSuccess(it) }
            }

            override fun onFailure(call: Call<EventApiModelResponseModel>, t: Throwable?) {
                iApiSuccessCallBack.onError(null, t)
            }

        })
    }

    /**
     * Sends the transaction request through the event client; upiModel is accepted but not read
     * here.
     */
    fun sendCreditCardRequest(requestModel: CreditCardRequest, iApiSuccessCallBack: ApiCallback<CreditCardResponse>,
                              upiModel: IntentUpiRequestModel) {
        val api = RetrofitClient.eventRetrofit?.let { it.create(PaymentApiService::class.java) }

        val call: Call<CreditCardResponse>? = api?.sendCreditCard(requestModel)

        val requestTemp = Gson().toJson(requestModel)
        AppLogger.logRequest(call, requestTemp)

        call?.enqueue(object : Callback<CreditCardResponse> {
            override fun onResponse(call: Call<CreditCardResponse>, response: Response<CreditCardResponse>) {
                // This follows the same body/no-body split as checkPaymentStatus, with an empty
                // message for a missing body.
                response.body()?.let { iApiSuccessCallBack.onSuccess(it) }
                if (response.body() == null) {
                    val requestLog = Gson().toJson(requestModel)
                    AppLogger.logErrorResponse(response, requestLog)
                    iApiSuccessCallBack.onError("",null)
                }
            }

            override fun onFailure(call: Call<CreditCardResponse>, t: Throwable?) {
                AppLogger.logFailure(call, t)
                // The message is t?.message.toString(), which becomes the text "null" when t or
                // its message is null, so it is never empty.
                iApiSuccessCallBack.onError(t?.message.toString(),t)
            }

        })
    }
}
