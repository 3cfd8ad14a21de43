/*
 * Handles the fallback card-payment reply like the standard card callback. It also logs the
 * decoded body as JSON for every HTTP response before deciding whether an error must be reported.
 */
package app.payment.repository;

import com.sabpaisa.gateway.android.sdk.models.CreditCardRequest;
import com.sabpaisa.gateway.android.sdk.models.CreditCardResponse;

import okhttp3.ResponseBody;

import callback.ApiCallback;

import com.google.gson.Gson;

import me.AppLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CreditCardFallbackCallback implements Callback<CreditCardResponse> {

    public final CreditCardRequest request;

    public final ApiCallback<CreditCardResponse> callback;


    public CreditCardFallbackCallback(CreditCardRequest request, ApiCallback<CreditCardResponse> callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<CreditCardResponse> call, Response<CreditCardResponse> response) {
        CreditCardResponse creditCardResponse = response.body();

        if (creditCardResponse != null) {
            callback.onSuccess(creditCardResponse);
        }

        // This runs after onSuccess and also when the body is empty, in which case Gson writes
        // null as the text "null".
        AppLogger.INSTANCE.logResponseBody(call, new Gson().toJson(response.body()));

        if (response.body() == null) {
            AppLogger.INSTANCE.logErrorResponse(response, new Gson().toJson(request));
            try {
                ResponseBody errorBody = response.errorBody();
                // OkHttp lets a response body be read only once, and it is consumed here. A
                // missing error body yields a null result whose getErrorMessage throws, which
                // routes to the generic message below.
                CreditCardResponse result = new Gson().fromJson(
                        errorBody != null ? errorBody.string() : null, CreditCardResponse.class);
                callback.onError(result.getErrorMessage(), null);
            } catch (Exception unused) {
                callback.onError("Something Went Wrong. Please Try Again.", null);
            }
        }
    }

    @Override
    public void onFailure(Call<CreditCardResponse> call, Throwable throwable) {
        AppLogger.INSTANCE.logFailure(call, throwable);
        // Transport failures skip all body handling. A throwable without a message is passed on as
        // the text "null".
        callback.onError(String.valueOf(throwable != null ? throwable.getMessage() : null), throwable);
    }
}
