/*
 * Turns the Retrofit result of a validation request into ApiCallback calls. A parsed body goes to
 * onSuccess and is then logged. A missing body or a transport failure is logged and reported
 * through onError.
 */
package app.payment.repository;

import com.sabpaisa.gateway.android.sdk.models.VpaValidationUPiIdRequestBody;
import com.sabpaisa.gateway.android.sdk.models.VpaValidationUPiIdResponseBody;

import callback.ApiCallback;

import com.google.gson.Gson;

import me.AppLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class VpaValidationCallback implements Callback<VpaValidationUPiIdResponseBody> {

    /**
     * Kept only so that it can be logged as JSON when the response has no body.
     */
    public final VpaValidationUPiIdRequestBody model;

    public final ApiCallback<VpaValidationUPiIdResponseBody> callback;


    public VpaValidationCallback(VpaValidationUPiIdRequestBody model, ApiCallback<VpaValidationUPiIdResponseBody> callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<VpaValidationUPiIdResponseBody> call, Response<VpaValidationUPiIdResponseBody> response) {
        VpaValidationUPiIdResponseBody validationResponse = response.body();
        // Retrofit's body() is null for unsuccessful responses as well as empty ones, so both take
        // the error path.
        if (validationResponse != null) {
            callback.onSuccess(validationResponse);
            AppLogger.INSTANCE.logResponseBody(call, new Gson().toJson(validationResponse));
        } else {
            AppLogger.INSTANCE.logErrorResponse(response, new Gson().toJson(model));
            callback.onError("", null);
        }
    }

    @Override
    public void onFailure(Call<VpaValidationUPiIdResponseBody> call, Throwable throwable) {
        AppLogger.INSTANCE.logFailure(call, throwable);
        // String.valueOf turns a null message into the text "null", so onError gets a non-null
        // string here.
        callback.onError(String.valueOf(throwable != null ? throwable.getMessage() : null), throwable);
    }
}
