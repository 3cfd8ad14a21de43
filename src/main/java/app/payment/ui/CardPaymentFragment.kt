package app.payment.ui

import androidx.fragment.app.Fragment
import api.ApiCallback
import com.google.gson.Gson
import com.sabpaisa.gateway.android.sdk.activity.FinalCheckOutPageActivity
import com.sabpaisa.gateway.android.sdk.activity.SabPaisaActivity
import com.sabpaisa.gateway.android.sdk.models.ActiveMapping
import com.sabpaisa.gateway.android.sdk.models.CardBrands
import com.sabpaisa.gateway.android.sdk.models.CardTypeModel
import com.sabpaisa.gateway.android.sdk.models.CreditCardRequest
import com.sabpaisa.gateway.android.sdk.models.EncryptModelResponse
import me.AppLogger

class CardPaymentFragment : Fragment() {

    class CardBrandCallback : ApiCallback<CardBrands> {
        override fun onSuccess(response: CardBrands) {
            val parser = Gson()
            val jsonOutput = parser.toJson(response)
            AppLogger.log(jsonOutput, true)
            FinalCheckOutPageActivity.cardTypeModels.clear()
            var index = 0
            for (item in response.cardBrands) {
                FinalCheckOutPageActivity.cardTypeModels.add(
                    CardTypeModel(
                        cardCode = item.card_brand_code,
                        initialStore = index++,
                        logoUrl = item.logo_url
                    )
                )
            }
        }

        override fun onFailure(message: String?, throwable: Throwable?) {
        }
    }

    class CardEncryptCallback(
        val request: CreditCardRequest,
        val fragment: CardPaymentFragment,
        val mapping: ActiveMapping
    ) : ApiCallback<EncryptModelResponse> {

        override fun onSuccess(response: EncryptModelResponse) {
            // Strip line breaks that the encryption service inserts into each field
            request.cardBean.apply {
                expMonth = response.expMonth?.replace("\n", "")
                cardType = response.cardType?.replace("\n", "")
                cardNumber = response.cardNumber?.replace("\n", "")
                cardHolderName = response.cardHolderName?.replace("\n", "")
                cvv = response.cvv?.replace("\n", "")
                expYY = response.expYY?.replace("\n", "")
            }
            fragment.submitCardRequest(request, mapping)
        }

        override fun onFailure(message: String?, throwable: Throwable?) {
            throwable?.let {
                (fragment.activity as SabPaisaActivity).showError(fragment.activity!!, it)
            }
            message?.takeIf { it.isNotEmpty() }?.let {
                (fragment.activity as SabPaisaActivity).showDialog("Error", it, false)
            }
            (fragment.activity as SabPaisaActivity).dismissLoader()
        }
    }
}
