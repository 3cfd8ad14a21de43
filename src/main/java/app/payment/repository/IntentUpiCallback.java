/*
 * Delivers the UPI intent reply to the ApiCallback and logs it. A decoded body goes to onSuccess
 * and is then logged. An empty body is logged with the request model and reported through onError
 * with no throwable.
 */
package app.payment.repository;

import com.sabpaisa.gateway.android.sdk.models.IntentUPIResponseModel;
import com.sabpaisa.gateway.android.sdk.models.IntentUpiRequestModel;

import callback.ApiCallback;

import com.google.gson.Gson;

import me.AppLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class IntentUpiCallback implements Callback<IntentUPIResponseModel> {

    /**
     * Held only so the request can be serialized into the error log when the reply has no body.
     */
    public final IntentUpiRequestModel model;

    public final ApiCallback<IntentUPIResponseModel> callback;


    public IntentUpiCallback(IntentUpiRequestModel model, ApiCallback<IntentUPIResponseModel> callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<IntentUPIResponseModel> call, Response<IntentUPIResponseModel> response) {
        IntentUPIResponseModel upiResponse = response.body();
        if (upiResponse != null) {
            callback.onSuccess(upiResponse);
        }

        if (response.body() == null) {
            AppLogger.INSTANCE.logErrorResponse(response, new Gson().toJson(model));

            callback.onError("", null);
        } else {
            // Logging comes after onSuccess, so it runs only once the caller's success handler has
            // returned.
            AppLogger.INSTANCE.logResponseBody(call, new Gson().toJson(response.body()));
        }
    }

    @Override
    public void onFailure(Call<IntentUPIResponseModel> call, Throwable throwable) {
        AppLogger.INSTANCE.logFailure(call, throwable);
        callback.onError(String.valueOf(throwable != null ? throwable.getMessage() : null), throwable);
    }
}
