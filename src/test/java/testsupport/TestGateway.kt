package testsupport

import android.os.Looper
import app.payment.repository.PaymentRepository
import com.google.gson.Gson
import com.sabpaisa.gateway.android.sdk.SabPaisaGateway
import com.sabpaisa.gateway.android.sdk.models.PaymentDetailsModel
import com.sabpaisa.gateway.android.sdk.models.PaymentStatusModel
import com.sabpaisa.gateway.android.sdk.models.PaymentStatusResponseModel
import network.RetrofitClient
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import standin.StandInGateway
import java.net.HttpURLConnection
import java.net.URL

/** The stand-in gateway on 127.0.0.1 with one client, and the SDK's settings pointed at it. */
object TestGateway {
    const val KEY = "0123456789abcdef"
    const val IV = "fedcba9876543210"
    const val CLIENT_KEY = "test-client-key"

    val gateway: StandInGateway by lazy {
        StandInGateway().start().also {
            it.addClient(StandInGateway.Client("DEMO1", "Demo Store", KEY, IV, CLIENT_KEY, "demostore@upi", it.url + "callback"))
        }
    }

    /** Points the SDK at the stand-in, as the host app does, and forgets a UPI endpoint of an earlier test. */
    fun configure(): StandInGateway {
        SabPaisaGateway.baseUrl = gateway.url
        SabPaisaGateway.callbackUrl = gateway.url + "callback"
        SabPaisaGateway.clientKey = CLIENT_KEY
        RetrofitClient.setBaseUrl(gateway.url)
        RetrofitClient.setApiUrl(gateway.url)
        RetrofitClient.updateBaseUrl(gateway.url + "upi/intent/")
        return gateway
    }

    /** A fee slab, as the gateway sends it. */
    fun slab(floor: Double = 1.0, ceiling: Double = 100000.0, conv: String = "fixed", convCharge: Double = 10.0) =
        """{"slabFloor":$floor,"slabCeiling":$ceiling,"convchargesType":"$conv","convcharges":$convCharge,""" +
            """"isTaxApplicableConvcharges":false,"gstType":"fixed","gst":0,"endPointchargesTypes":"fixed","endPointcharge":0,"isTaxApplicableEndpointcharges":false}"""

    /** A mapping of pay mode [paymode] at [bank], with fee [slabs]. */
    fun mapping(paymode: Int, bank: String = "Bank $paymode", slabs: String = slab(), active: Boolean = true, name: String = "Mode $paymode") =
        """{"id":${paymode * 100 + bank.length},"feeForward":"Yes","param9":"p9","paymode":{"paymodeId":$paymode,"paymodeName":"$name",""" +
            """"performanceFlag":false,"active":$active},"endpoint":{"bankId":${bank.length},"bankName":"$bank"},"feeList":[$slabs]}"""

    /** Client details with [mappings], as the host app receives them from the gateway. */
    fun details(vararg mappings: String, amount: Double = 100.0, extra: String = ""): PaymentDetailsModel = Gson().fromJson(
        """{"clientId":7,"clientTxnid":"TXN${System.nanoTime()}","clientName":"Demo Store","clientCode":"DEMO1","requestAmount":$amount,""" +
            """"payerName":"Asha Rao","payerEmail":"asha@example.com","payerMobNumber":"9876543210","amountType":"INR",""" +
            """"chkoutCancelBtn":true,"aes_api_key":"$KEY","aes_api_iv":"$IV",$extra"activeMapping":[${mappings.joinToString(",")}]}""",
        PaymentDetailsModel::class.java
    )

    /** Runs the main looper until [condition] holds (gateway answers arrive on it). */
    fun waitFor(what: String = "the gateway", condition: () -> Boolean) {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /** Runs the main looper until the gateway holds the payment of [details] (its status check finds it). */
    fun waitForPayment(details: PaymentDetailsModel) = waitFor("the payment") {
        Answer<PaymentStatusResponseModel>().also {
            PaymentRepository().checkPaymentStatus(PaymentStatusModel(details.clientCode, details.clientTxnid), it)
        }.await().value != null
    }

    /** A GET as the browser makes it: the body, or the redirect's target. */
    fun browse(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        return connection.getHeaderField("Location") ?: connection.inputStream.readBytes().toString(Charsets.UTF_8)
    }
}
