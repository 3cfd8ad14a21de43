/*
 * Reports the card-info lookup. A decoded body is passed to onSuccess, and any reply without a
 * body, whatever its status code, becomes one fixed invalid-card error.
 */
package app.payment.repository;

import com.sabpaisa.gateway.android.sdk.models.DebitCreditCardInfoResponse;

import callback.ApiCallback;

import me.AppLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DebitCardInfoCallback implements Callback<DebitCreditCardInfoResponse> {

    public final ApiCallback<DebitCreditCardInfoResponse> callback;


    public DebitCardInfoCallback(ApiCallback<DebitCreditCardInfoResponse> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<DebitCreditCardInfoResponse> call, Response<DebitCreditCardInfoResponse> response) {
        DebitCreditCardInfoResponse creditCardInfoResponse = response.body();
        if (creditCardInfoResponse != null) {
            callback.onSuccess(creditCardInfoResponse);
        }

        // The error body is never read or logged here, so server error details do not reach the
        // caller.
        if (response.body() == null) {
            callback.onError("The given card details are not valid.", null);
        }
    }

    @Override
    public void onFailure(Call<DebitCreditCardInfoResponse> call, Throwable throwable) {
        AppLogger.INSTANCE.logFailure(call, throwable);
        // Only transport failures are logged. The message is the text "null" when the throwable
        // carries none.
        callback.onError(String.valueOf(throwable != null ? throwable.getMessage() : null), throwable);
    }
}
