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

    public final IntentUpiRequestModel model;

    public final ApiCallback<IntentUPIResponseModel> callback;


    public IntentUpiCallback(IntentUpiRequestModel model, ApiCallback<IntentUPIResponseModel> callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<IntentUPIResponseModel> call, Response<IntentUPIResponseModel> response) {
        IntentUPIResponseModel intentUPIResponseModell = response.body();
        if (intentUPIResponseModell != null) {
            callback.onSuccess(intentUPIResponseModell);
        }

        if (response.body() == null) {
            AppLogger instance = AppLogger.INSTANCE;
            Gson gsonParser = new Gson();
            String json = gsonParser.toJson(model);
            instance.logErrorResponse(response, json);

            callback.onError("", null);
        } else {
            AppLogger instance2 = AppLogger.INSTANCE;
            Gson gsonParser2 = new Gson();
            String json2 = gsonParser2.toJson(response.body());
            instance2.logResponseBody(call, json2);
        }
    }

    @Override
    public void onFailure(Call<IntentUPIResponseModel> call, Throwable throwable) {
        AppLogger instance = AppLogger.INSTANCE;
        instance.logFailure(call, throwable);
        callback.onError(String.valueOf(throwable != null ? throwable.getMessage() : null), throwable);
    }
}
