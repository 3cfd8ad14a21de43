/*
 * Routes the merchant-init reply to the ApiCallback. A decoded body triggers onSuccess and is then
 * logged. An empty body yields onError without logging, and a transport failure is logged before
 * onError.
 */
package app.payment.repository;

import com.sabpaisa.gateway.android.sdk.models.MerchantInitResponse;

import callback.ApiCallback;

import com.google.gson.Gson;

import me.AppLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MerchantInitCallback implements Callback<MerchantInitResponse> {

    public final ApiCallback<MerchantInitResponse> callback;


    public MerchantInitCallback(ApiCallback<MerchantInitResponse> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<MerchantInitResponse> call, Response<MerchantInitResponse> response) {
        MerchantInitResponse merchantInfoModel = response.body();
        if (merchantInfoModel != null) {
            callback.onSuccess(merchantInfoModel);
        }

        if (response.body() == null) {
            // This class keeps no request, so unlike the card callbacks the empty-body case logs
            // nothing.
            callback.onError("", null);
        } else {
            AppLogger.INSTANCE.logResponseBody(call, new Gson().toJson(response.body()));
        }
    }

    @Override
    public void onFailure(Call<MerchantInitResponse> call, Throwable t) {
        AppLogger.INSTANCE.logFailure(call, t);
        // A failure without a message is reported as the text "null".
        callback.onError(String.valueOf(t.getMessage()), t);
    }
}
