/*
 * Drives CardPaymentRepository and PaymentRepository against TestGateway with one test per group
 * of calls. Each test passes an Answer as the callback, awaits it, then checks the returned model
 * or the transactions and events the gateway recorded. Setup opens the final checkout screen for
 * paymode 3 and takes that screen's repository, so calls go through the clients the screen
 * configured. The last test moves RetrofitClient's URLs and puts them back, because that object is
 * shared by every test in the process.
 */
package app.payment.repository

import android.content.Intent
import com.sabpaisa.gateway.android.sdk.SabPaisaGateway
import com.sabpaisa.gateway.android.sdk.activity.FinalCheckOutPageActivity
import com.sabpaisa.gateway.android.sdk.activity.SabPaisaActivity
import com.sabpaisa.gateway.android.sdk.models.CardBrands
import com.sabpaisa.gateway.android.sdk.models.CreditCardResponse
import com.sabpaisa.gateway.android.sdk.models.DebitCreditCardInfoRequest
import com.sabpaisa.gateway.android.sdk.models.DebitCreditCardInfoResponse
import com.sabpaisa.gateway.android.sdk.models.EventApiModelRequestModel
import com.sabpaisa.gateway.android.sdk.models.EventApiModelResponseModel
import com.sabpaisa.gateway.android.sdk.models.IntentUPIResponseModel
import com.sabpaisa.gateway.android.sdk.models.IntentUpiRequestModel
import com.sabpaisa.gateway.android.sdk.models.MerchantInitResponse
import com.sabpaisa.gateway.android.sdk.models.PaymentDetailsModel
import com.sabpaisa.gateway.android.sdk.models.PaymentStatusModel
import com.sabpaisa.gateway.android.sdk.models.PaymentStatusResponseModel
import com.sabpaisa.gateway.android.sdk.models.VpaValidationUPiIdRequestBody
import com.sabpaisa.gateway.android.sdk.models.VpaValidationUPiIdResponseBody
import network.RetrofitClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.Answer
import testsupport.TestGateway
import testsupport.TestGateway.details
import testsupport.TestGateway.mapping

/** Each gateway call as the screens make it, against the stand-in gateway. */
@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {
    /**
     * A new instance is built for each test; its recorded transactions and events are what the
     * assertions read.
     */
    private val gateway = TestGateway.configure()
    /**
     * Mapping 0 (paymode 3, with a bank name) feeds the card pay tests, and mapping 1 (paymode 15)
     * feeds the UPI test. The donation extra raises the amount the gateway charges above the base
     * amount.
     */
    private val details = details(mapping(3, "HDFC Bank"), mapping(15, "UPI"), extra = "\"donationAmount\":5.0,")
    private lateinit var cards: CardPaymentRepository

    @Before
    fun startCheckout() {
        // The screen gets the same details and paymode 3, matching mapping 0.
        val intent = Intent().putExtra(SabPaisaActivity.CLIENT_DETAILS, details).putExtra(FinalCheckOutPageActivity.PAYMODE, 3)
        val activity = Robolectric.buildActivity(FinalCheckOutPageActivity::class.java, intent).setup().get()
        // The repository exists only once setup() has run the activity's lifecycle; the !! fails
        // the test at once if the screen has none.
        cards = activity.getPaymentRepository()!!
    }

    @Test
    fun payCreatesTheTransactionWithItsBankPage() {
        val request = cards.buildCreditCardRequest(details, details.activeMapping[0])
        // The Answer is the callback; await blocks until the main-thread callback has filled it
        // and then returns it.
        val answer = Answer<CreditCardResponse>().also { cards.payWithCreditCardFallback(request, it) }.await()
        val response = answer.value!!
        // The gateway's transaction id in the response is the key to the gateway's record of the
        // payment.
        val txn = gateway.transaction(response.sabpaisaTxnId!!)!!
        assertEquals(115.0, txn.amount, 0.001) // 100 + fee 10 + donation 5
        assertEquals("HDFC Bank", txn.bankName)
        // Opening the bank URL returns the bank page's HTML, which must show the store's name.
        assertTrue(TestGateway.browse(response.bankUrl!!).contains("Demo Store"))
    }

    @Test
    fun cardBrandsAndBinInfo() {
        val brands = Answer<CardBrands>().also { cards.fetchCardBrands(it) }.await().value!!
        assertTrue(brands.cardBrands.map { it.card_brand_code }.containsAll(listOf("Visa", "RuPay")))
        // The BIN lookup answers with brand, brand code and card type code. The second number
        // below must come back as a debit card ("DC"), this one as a credit card ("CC").
        val visa = Answer<DebitCreditCardInfoResponse>().also { cards.fetchDebitCardInfo(DebitCreditCardInfoRequest("4111111111111111", false), it) }.await().value!!
        assertEquals(listOf("VISA", "Visa", "CC"), listOf(visa.card_Brand, visa.card_Brand_Code, visa.card_Type_Code))
        val rupay = Answer<DebitCreditCardInfoResponse>().also { cards.fetchDebitCardInfo(DebitCreditCardInfoRequest("6521600000000000", false), it) }.await().value!!
        assertEquals(listOf("RUPAY", "RuPay", "DC"), listOf(rupay.card_Brand, rupay.card_Brand_Code, rupay.card_Type_Code))
    }

    @Test
    fun upiLinksForTheRequestAndAtTheTransactionsEndpoint() {
        val direct = Answer<IntentUPIResponseModel>().also {
            // The arguments are the client transaction id, the amount as a string, the payer's
            // name and two nulls.
            cards.requestIntentUpi(IntentUpiRequestModel(details.clientTxnid, "100.0", "Asha Rao", null, null), it)
        }.await().value!!
        // Only the parameter names of the gpay link are compared, and they must appear in exactly
        // this order; the values are ignored.
        val params = direct.gpay!!.substringAfter("?").split("&").map { it.substringBefore("=") }
        assertEquals(listOf("pa", "pn", "mc", "tr", "tid", "am", "cu", "mode", "tn"), params)

        val viaTransaction = Answer<IntentUPIResponseModel?>().also {
            // payWithUpi first creates a transaction through the paymode-15 mapping and then asks
            // for links at that transaction's endpoint. The tr parameter therefore carries the
            // gateway's transaction id, and the amount in the link is the transaction's 115, not
            // the 110 in the request.
            PaymentRepository().payWithUpi(IntentUpiRequestModel(details.clientTxnid, "110.0", "Asha Rao", null, null), it, details, details.activeMapping[1])
        }.await().value!!
        val txnId = viaTransaction.bhim!!.substringAfter("tr=").substringBefore("&")
        assertEquals(115.0, gateway.transaction(txnId)!!.amount, 0.001)
        assertTrue(viaTransaction.bhim!!.contains("am=115.00"))
    }

    @Test
    fun vpaValidMerchantInitAndEvent() {
        // The first check sends a token and the second sends none. An id without "@" is answered
        // with valid = false in the body, not with an error.
        val valid = Answer<VpaValidationUPiIdResponseBody>().also { cards.validateVpaUpiId("token", VpaValidationUPiIdRequestBody("asha.rao@okbank", "p9"), it) }.await()
        assertTrue(valid.value!!.valid)
        val invalid = Answer<VpaValidationUPiIdResponseBody>().also { cards.validateVpaUpiId(null, VpaValidationUPiIdRequestBody("asha.rao", "p9"), it) }.await()
        assertEquals(false, invalid.value!!.valid)
        // initMerchant takes the callback first and then the id and key; the echoed merchantId
        // shows the multipart parts arrived.
        val merchant = Answer<MerchantInitResponse>().also { cards.initMerchant(it, "9000000000", "123456") }.await()
        assertEquals("9000000000", merchant.value!!.merchantId)
        val event = Answer<EventApiModelResponseModel>().also { PaymentRepository().sendEventApi(EventApiModelRequestModel("checkout_opened", "DEMO1", details.clientTxnid), it) }.await()
        assertEquals("RECEIVED", event.value!!.status)
        // gateway.events keeps the posted bodies as JSON in arrival order, so last() is the event
        // just sent.
        assertEquals("checkout_opened", gateway.events.last().get("eventName").asString)
    }

    @Test
    fun statusOfAPaidTransaction() {
        val request = cards.buildCreditCardRequest(details, details.activeMapping[0])
        val txn = Answer<CreditCardResponse>().also { cards.payWithCreditCardFallback(request, it) }.await().value!!
        // Finds the href of the element with id "pay" on the bank page, joins it to the gateway
        // URL and opens it, completing the payment before the status is queried.
        TestGateway.browse(TestGateway.browse(txn.bankUrl!!).substringAfter("id=\"pay\" href=\"/").substringBefore("\"").let { gateway.url + it })
        val status = Answer<PaymentStatusResponseModel>().also { PaymentRepository().checkPaymentStatus(PaymentStatusModel("DEMO1", details.clientTxnid), it) }.await()
        assertEquals("SUCCESS", status.value!!.status)
        val unknown = Answer<PaymentStatusResponseModel>().also { PaymentRepository().checkPaymentStatus(PaymentStatusModel("DEMO1", "NO-SUCH-TXN"), it) }.await()
        // An unknown transaction gives neither a model nor a throwable, only an empty message.
        assertNull(unknown.value)
        assertEquals("", unknown.message)
    }

    @Test
    fun serverErrorAndUnreachableServerReachOnError() {
        val zero = details(mapping(3), amount = 0.0)
        // The gateway refuses a zero amount, and its error text reaches the Answer as the message.
        val refused = Answer<CreditCardResponse>().also { cards.payWithCreditCardRetry(cards.buildCreditCardRequest(zero, null).apply { paidAmount = 0.0 }, it) }.await()
        assertEquals("The amount must be more than zero", refused.message)

        // With the API URL on a path the gateway lacks, the brands call gets an error response and
        // no value. The URL is reset straight away because RetrofitClient keeps it for every later
        // call.
        RetrofitClient.setApiUrl(gateway.url + "missing/")
        val noBrands = Answer<CardBrands>().also { cards.fetchCardBrands(it) }.await()
        assertNull(noBrands.value)
        RetrofitClient.setApiUrl(gateway.url)

        // No connection can be made to this address, so the failure arrives as a throwable instead
        // of a response; the base URL is restored afterwards for the same reason as above.
        RetrofitClient.setBaseUrl("http://127.0.0.1:1/")
        val unreachable = Answer<CreditCardResponse>().also { cards.payWithCreditCard(cards.buildCreditCardRequest(details, null), it) }.await()
        assertNotNull(unreachable.throwable)
        assertNull(unreachable.value)
        RetrofitClient.setBaseUrl(SabPaisaGateway.baseUrl)
    }
}
