/*
 * Builds and sends the card-payment, card-lookup, UPI-intent, merchant-init and VPA requests, each
 * through the shared RetrofitClient singleton. Every sending method follows one path: get the
 * matching Retrofit instance, create a PaymentApiService from it, build the Call, log the
 * serialized request in most methods, then enqueue it. A dedicated Callback class then turns the
 * HTTP outcome into calls on the caller's ApiCallback. Replies arrive asynchronously, after the
 * method has returned. buildCreditCardRequest makes no network call and assembles the body the pay
 * methods send.
 */
package app.payment.repository;

import com.sabpaisa.gateway.android.sdk.activity.FinalCheckOutPageActivity;
import com.sabpaisa.gateway.android.sdk.activity.SabPaisaActivity;
import com.sabpaisa.gateway.android.sdk.models.ActiveMapping;
import com.sabpaisa.gateway.android.sdk.models.CardBrands;
import com.sabpaisa.gateway.android.sdk.models.CreditCardRequest;
import com.sabpaisa.gateway.android.sdk.models.CreditCardResponse;
import com.sabpaisa.gateway.android.sdk.models.DebitCreditCardInfoRequest;
import com.sabpaisa.gateway.android.sdk.models.DebitCreditCardInfoResponse;
import com.sabpaisa.gateway.android.sdk.models.IntentUPIResponseModel;
import com.sabpaisa.gateway.android.sdk.models.IntentUpiRequestModel;
import com.sabpaisa.gateway.android.sdk.models.MerchantInitResponse;
import com.sabpaisa.gateway.android.sdk.models.PaymentDetailsModel;
import com.sabpaisa.gateway.android.sdk.models.VpaValidationUPiIdRequestBody;
import com.sabpaisa.gateway.android.sdk.models.VpaValidationUPiIdResponseBody;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import callback.ApiCallback;

import network.PaymentApiService;
import network.RetrofitClient;

import com.google.gson.Gson;

import me.AppLogger;
import me.GatewayHelper;

import base.BaseRepository;

import retrofit2.Call;
import retrofit2.Retrofit;

public final class CardPaymentRepository extends BaseRepository {
    /**
     * Sends the payment to the standard endpoint. CreditCardCallback delivers the result, calling
     * onSuccess for a decoded body and onError otherwise.
     */
    public final void payWithCreditCard(CreditCardRequest creditCardRequest, ApiCallback<CreditCardResponse> iApiSuccessCallBack) {
        Retrofit paymentRetrofit = RetrofitClient.INSTANCE.getPaymentRetrofit();
        // Each link is null-guarded. If the Retrofit instance or service is absent, call stays
        // null, nothing is sent, and iApiSuccessCallBack never hears back.
        PaymentApiService paymentApiService = paymentRetrofit != null ? paymentRetrofit.create(PaymentApiService.class) : null;
        Call<CreditCardResponse> call = paymentApiService != null ? paymentApiService.payWithCreditCard(creditCardRequest) : null;
        
        // logRequest runs before the null check, so it is called even when call is null and
        // nothing will be sent.
        AppLogger.INSTANCE.logRequest(call, new Gson().toJson(creditCardRequest));
        
        if (call != null) {
            call.enqueue(new CreditCardCallback(creditCardRequest, iApiSuccessCallBack));
        }
    }

    /**
     * Same flow against the retry endpoint. CreditCardRetryCallback also logs every response body
     * before it handles an empty one.
     */
    public final void payWithCreditCardRetry(CreditCardRequest creditCardRequest, ApiCallback<CreditCardResponse> iApiSuccessCallBack) {
        Retrofit paymentRetrofit = RetrofitClient.INSTANCE.getPaymentRetrofit();
        PaymentApiService paymentApiService = paymentRetrofit != null ? paymentRetrofit.create(PaymentApiService.class) : null;
        Call<CreditCardResponse> call = paymentApiService != null ? paymentApiService.payWithCreditCardRetry(creditCardRequest) : null;
        
        AppLogger.INSTANCE.logRequest(call, new Gson().toJson(creditCardRequest));
        
        if (call != null) {
            call.enqueue(new CreditCardRetryCallback(creditCardRequest, iApiSuccessCallBack));
        }
    }

    /**
     * Same flow against the fallback endpoint. CreditCardFallbackCallback handles it and behaves
     * like the retry variant.
     */
    public final void payWithCreditCardFallback(CreditCardRequest creditCardRequest, ApiCallback<CreditCardResponse> iApiSuccessCallBack) {
        Retrofit paymentRetrofit = RetrofitClient.INSTANCE.getPaymentRetrofit();
        PaymentApiService paymentApiService = paymentRetrofit != null ? paymentRetrofit.create(PaymentApiService.class) : null;
        Call<CreditCardResponse> call = paymentApiService != null ? paymentApiService.payWithCreditCardFallback(creditCardRequest) : null;
        
        AppLogger.INSTANCE.logRequest(call, new Gson().toJson(creditCardRequest));
        
        if (call != null) {
            call.enqueue(new CreditCardFallbackCallback(creditCardRequest, iApiSuccessCallBack));
        }
    }

    /**
     * Assembles the request from the checkout details and the chosen mapping. A null mapping
     * leaves both the paymode and endpoint fields null.
     */
    public final CreditCardRequest buildCreditCardRequest(PaymentDetailsModel paymentDetailsModel, ActiveMapping mapping) {
        // The base amount comes from FinalCheckOutPageActivity's companion, not from
        // paymentDetailsModel. getAmount must return non-null here because it is unboxed.
        double amount = FinalCheckOutPageActivity.Companion.getAmount().doubleValue();
        // getDonationAmount must be non-null because it is unboxed on the next line. The same
        // Float is also sent, unrounded, as its own field.
        Float donationAmount = paymentDetailsModel.getDonationAmount();
        // Worked example: amount 199.99 plus donation 0.5f gives about 200.49. Times 100 gives
        // about 20049, roundToLong gives 20049, and dividing by 100.0 yields 200.49, which absorbs
        // float drift such as 200.4899999.
        double v = amount + donationAmount.floatValue();
        // Total including the donation, rounded to two decimals
        double amt = kotlin.math.MathKt.roundToLong(v * 100) / 100.0;
        // clientId is widened from Integer to Long, and a missing id stays null rather than
        // becoming zero.
        Integer clientId = paymentDetailsModel.getClientId();

        // Arguments are positional, so their order must match the CreditCardRequest constructor.
        // The SDK version, the platform text and the device info come from the runtime rather than
        // the model, and that flag position always gets Boolean.FALSE.
        return new CreditCardRequest(
                clientId != null ? Long.valueOf(clientId.intValue()) : null,
                Double.valueOf(amt),
                null,
                paymentDetailsModel.getClientTxnid(),
                paymentDetailsModel.getClientName(),
                paymentDetailsModel.getClientCode(),
                paymentDetailsModel.getRequestAmount(),
                paymentDetailsModel.getPayerEmail(),
                paymentDetailsModel.getPayerMobNumber(),
                paymentDetailsModel.getAmountType(),
                mapping != null ? mapping.getPaymode() : null,
                mapping != null ? mapping.getEndpoint() : null,
                SabPaisaActivity.sdkVersion,
                "Android",
                null,
                Boolean.FALSE,
                paymentDetailsModel.getDonationAmount(),
                GatewayHelper.INSTANCE.getDeviceInfo()
        );
    }

    /**
     * Fetches the brand list from the card Retrofit instance. The request has no body, so nothing
     * is logged before sending.
     */
    public final void fetchCardBrands(ApiCallback<CardBrands> iApiSuccessCallBack) {
        Retrofit cardRetrofit = RetrofitClient.INSTANCE.getCardRetrofit();
        PaymentApiService apiService = cardRetrofit != null ? cardRetrofit.create(PaymentApiService.class) : null;
        Call<CardBrands> call = apiService != null ? apiService.fetchCardBrands() : null;
        
        if (call != null) {
            call.enqueue(new CardBrandsCallback(iApiSuccessCallBack));
        }
    }

    /**
     * Looks up card details on the card Retrofit instance. DebitCardInfoCallback turns any reply
     * without a body into a fixed invalid-card error.
     */
    public final void fetchDebitCardInfo(DebitCreditCardInfoRequest creditCardRequest, ApiCallback<DebitCreditCardInfoResponse> iApiSuccessCallBack) {
        Retrofit cardRetrofit = RetrofitClient.INSTANCE.getCardRetrofit();
        PaymentApiService apiService = cardRetrofit != null ? cardRetrofit.create(PaymentApiService.class) : null;
        Call<DebitCreditCardInfoResponse> call = apiService != null ? apiService.fetchDebitCardInfo(creditCardRequest) : null;
        
        AppLogger.INSTANCE.logRequest(call, new Gson().toJson(creditCardRequest));
        
        if (call != null) {
            call.enqueue(new DebitCardInfoCallback(iApiSuccessCallBack));
        }
    }

    /**
     * Sends the UPI intent request through the intent Retrofit instance. The request model is also
     * handed to IntentUpiCallback so that an empty reply can be logged with it.
     */
    public final void requestIntentUpi(IntentUpiRequestModel intentUpiRequestModel, ApiCallback<IntentUPIResponseModel> iApiSuccessCallBack) {
        Retrofit intentRetrofit = RetrofitClient.INSTANCE.getIntentRetrofit();
        PaymentApiService apiService = intentRetrofit != null ? intentRetrofit.create(PaymentApiService.class) : null;
        Call<IntentUPIResponseModel> call = apiService != null ? apiService.requestIntentUpi(intentUpiRequestModel, "") : null;
        
        AppLogger.INSTANCE.logRequest(call, new Gson().toJson(intentUpiRequestModel));
        
        if (call != null) {
            call.enqueue(new IntentUpiCallback(intentUpiRequestModel, iApiSuccessCallBack));
        }
    }

    /**
     * Posts merchantId and secretKey as two text/plain request bodies. Unlike most methods here it
     * logs no request, and MerchantInitCallback reports the outcome.
     */
    public final void initMerchant(ApiCallback<MerchantInitResponse> iApiSuccessCallBack, String merchantId, String secretKey) {
        Retrofit merchantRetrofit = RetrofitClient.INSTANCE.getMerchantRetrofit();
        PaymentApiService apiService = merchantRetrofit != null ? merchantRetrofit.create(PaymentApiService.class) : null;
        
        RequestBody.Companion requestBodyCompan = RequestBody.Companion;
        MediaType.Companion mediaTypeCompan = MediaType.Companion;
        
        RequestBody merchantIdBody = requestBodyCompan.create(merchantId, mediaTypeCompan.parse("text/plain"));
        RequestBody secretKeyBody = requestBodyCompan.create(secretKey, mediaTypeCompan.parse("text/plain"));
        Call<MerchantInitResponse> call = apiService != null ? apiService.initMerchant(merchantIdBody, secretKeyBody) : null;
        
        if (call != null) {
            call.enqueue(new MerchantInitCallback(iApiSuccessCallBack));
        }
    }

    /**
     * Same flow against the alternate endpoint. It shares CreditCardCallback, so its success and
     * error handling match payWithCreditCard.
     */
    public final void payWithCreditCardAlt(CreditCardRequest creditCardRequest, ApiCallback<CreditCardResponse> iApiSuccessCallBack) {
        Retrofit paymentRetrofit = RetrofitClient.INSTANCE.getPaymentRetrofit();
        PaymentApiService paymentApiService = paymentRetrofit != null ? paymentRetrofit.create(PaymentApiService.class) : null;
        Call<CreditCardResponse> call = paymentApiService != null ? paymentApiService.payWithCreditCardAlt(creditCardRequest) : null;
        
        AppLogger.INSTANCE.logRequest(call, new Gson().toJson(creditCardRequest));
        
        if (call != null) {
            call.enqueue(new CreditCardCallback(creditCardRequest, iApiSuccessCallBack));
        }
    }

    /**
     * Same flow against the secure endpoint, also handled by CreditCardCallback.
     */
    public final void payWithCreditCardSecure(CreditCardRequest creditCardRequest, ApiCallback<CreditCardResponse> iApiSuccessCallBack) {
        Retrofit paymentRetrofit = RetrofitClient.INSTANCE.getPaymentRetrofit();
        PaymentApiService paymentApiService = paymentRetrofit != null ? paymentRetrofit.create(PaymentApiService.class) : null;
        Call<CreditCardResponse> call = paymentApiService != null ? paymentApiService.payWithCreditCardSecure(creditCardRequest) : null;
        
        AppLogger.INSTANCE.logRequest(call, new Gson().toJson(creditCardRequest));
        
        if (call != null) {
            call.enqueue(new CreditCardCallback(creditCardRequest, iApiSuccessCallBack));
        }
    }

    /**
     * Despite its name, creditCardRequest carries the VPA validation body. It is serialized for
     * the log and passed on to VpaValidationCallback.
     */
    public final void validateVpaUpiId(String basicAuth, VpaValidationUPiIdRequestBody creditCardRequest, ApiCallback<VpaValidationUPiIdResponseBody> iApiSuccessCallBack) {
        // The token is stored on the shared RetrofitClient before the VPA Retrofit instance is
        // fetched. A null basicAuth skips the store and leaves whatever token was set earlier.
        if (basicAuth != null) {
            RetrofitClient.INSTANCE.setVpaAuthToken(basicAuth);
        }
        
        Retrofit vpaRetrofit = RetrofitClient.INSTANCE.getVpaRetrofit();
        PaymentApiService apiService = vpaRetrofit != null ? vpaRetrofit.create(PaymentApiService.class) : null;
        Call<VpaValidationUPiIdResponseBody> call = apiService != null ? apiService.validateVpaUpiId(creditCardRequest) : null;
        
        AppLogger.INSTANCE.logRequest(call, new Gson().toJson(creditCardRequest));
        
        if (call != null) {
            call.enqueue(new VpaValidationCallback(creditCardRequest, iApiSuccessCallBack));
        }
    }

    /**
     * Same flow against the direct endpoint. Four of the six pay methods share CreditCardCallback,
     * while retry and fallback use their own variants that log the response body.
     */
    public final void payWithCreditCardDirect(CreditCardRequest creditCardRequest, ApiCallback<CreditCardResponse> iApiSuccessCallBack) {
        Retrofit paymentRetrofit = RetrofitClient.INSTANCE.getPaymentRetrofit();
        PaymentApiService paymentApiService = paymentRetrofit != null ? paymentRetrofit.create(PaymentApiService.class) : null;
        Call<CreditCardResponse> call = paymentApiService != null ? paymentApiService.payWithCreditCardDirect(creditCardRequest) : null;
        
        AppLogger.INSTANCE.logRequest(call, new Gson().toJson(creditCardRequest));
        
        if (call != null) {
            call.enqueue(new CreditCardCallback(creditCardRequest, iApiSuccessCallBack));
        }
    }
}
