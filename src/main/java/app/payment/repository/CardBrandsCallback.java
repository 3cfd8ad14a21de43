/*
 * Adapts the Retrofit callback for the card-brand list to the app's ApiCallback. A decoded body
 * goes to onSuccess. A missing body or a transport failure goes to onError, and only the failure
 * path logs first.
 */
package app.payment.repository;

import com.sabpaisa.gateway.android.sdk.models.CardBrands;

import callback.ApiCallback;

import me.AppLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CardBrandsCallback implements Callback<CardBrands> {

    public final ApiCallback<CardBrands> callback;

    public CardBrandsCallback(ApiCallback<CardBrands> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<CardBrands> call, Response<CardBrands> response) {
        CardBrands cardBrands = response.body();
        if (cardBrands != null) {
            callback.onSuccess(cardBrands);
        } else {
            callback.onError("", null);
        }
    }

    @Override
    public void onFailure(Call<CardBrands> call, Throwable throwable) {
        AppLogger.INSTANCE.logFailure(call, throwable);
        // A throwable with no message is reported as the literal text "null", because
        // String.valueOf turns the null into that text.
        callback.onError(String.valueOf(throwable != null ? throwable.getMessage() : null), throwable);
    }
}
