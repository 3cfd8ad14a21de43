/*
 * Checks GatewayHelper under Robolectric: fee and total arithmetic on fee slabs parsed from JSON,
 * the parameter map built from a Bundle, how an encrypted callback URL is cut and handed to a
 * decrypting function, response parsing, the device-info string, the client logo toggle and images
 * cached on disk. Slabs and mappings are built with Gson from small JSON strings, and client
 * details come from TestGateway.details. Two tests change SDK-wide settings on SabPaisaGateway and
 * set them again before they end, because those settings outlive a single test.
 */
package me

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.sabpaisa.gateway.android.sdk.customcomponents.SatoshiBoldTextView
import com.google.gson.Gson
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.SabPaisaGateway
import com.sabpaisa.gateway.android.sdk.models.ActiveMapping
import com.sabpaisa.gateway.android.sdk.models.FeeList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.TestGateway
import testsupport.TestGateway.details
import java.io.File
import java.math.BigDecimal

/**
 * Runs on Robolectric so that Bundle, views, bitmaps and the app's files directory work in a plain
 * JVM test.
 */
@RunWith(RobolectricTestRunner::class)
class GatewayHelperTest {
    /**
     * The Robolectric application; its filesDir is where the cached-image test writes its PNG.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Wraps the given fields in a slab covering amounts 1 to 100000, so every amount used below
     * falls inside it; fields not named are left as Gson leaves absent fields.
     */
    private fun fee(json: String) = Gson().fromJson("{\"slabFloor\":1,\"slabCeiling\":100000,$json}", FeeList::class.java)
    /**
     * Only feeForward is set; the tests show that "Yes" adds the charges to the total and "No"
     * leaves the amount alone.
     */
    private fun mapping(feeForward: String) = Gson().fromJson("{\"feeForward\":\"$feeForward\"}", ActiveMapping::class.java)

    @Test
    fun feesFixedChargeWithPercentageGst() {
        // Fixed charge 10 with 18% GST on it gives 10 + 1.80 = 11.80; the fixed endpoint charge 5
        // has no tax flag, so no GST is added to it: 11.80 + 5 = 16.80.
        val slab = fee("\"convchargesType\":\"fixed\",\"convcharges\":10,\"isTaxApplicableConvcharges\":true,\"gstType\":\"percentage\",\"gst\":18," +
            "\"endPointchargesTypes\":\"fixed\",\"endPointcharge\":5")
        val model = details(amount = 1000.0)
        // setScale(2) without a rounding mode throws when digits would be dropped, so this also
        // proves the charges carry at most two decimals.
        assertEquals(BigDecimal("16.80"), GatewayHelper.calculateCharges(slab, model).setScale(2))
        // With feeForward "Yes" the charges are added to the 1000 request: 1016.80.
        assertEquals(1016.80, GatewayHelper.calculateTotalAmount(slab, model, mapping("Yes")).toDouble(), 0.001)
    }

    @Test
    fun feesPercentageChargesWithFixedGstRoundedUpToCents() {
        // Percentage charges of 1.5% and 0.5% on 999, each taxed with a fixed GST of 2.
        val slab = fee("\"convchargesType\":\"percentage\",\"convcharges\":1.5,\"isTaxApplicableConvcharges\":true,\"gstType\":\"fixed\",\"gst\":2," +
            "\"endPointchargesTypes\":\"percentage\",\"endPointcharge\":0.5,\"isTaxApplicableEndpointcharges\":true")
        val model = details(amount = 999.0)
        // 14.985 -> 14.99 (+2 GST), 4.995 -> 5.00 (+2 GST)
        assertEquals(1022.99, GatewayHelper.calculateTotalAmount(slab, model, mapping("Yes")).toDouble(), 0.001)
        // calculateCharges takes no mapping and gives the fee alone: 16.99 + 7.00 = 23.99.
        assertEquals(23.99, GatewayHelper.calculateCharges(slab, model).toDouble(), 0.001)
        // roundOffFlag is passed in through the details JSON; it turns 1022.99 into the whole
        // 1023.
        val roundOff = details(amount = 999.0, extra = "\"roundOffFlag\":true,")
        assertEquals(1023.0, GatewayHelper.calculateTotalAmount(slab, roundOff, mapping("Yes")).toDouble(), 0.001)
        // With feeForward "No" the total is the amount alone, whatever the slab charges.
        assertEquals(999.0, GatewayHelper.calculateTotalAmount(slab, model, mapping("No")).toDouble(), 0.001)
        // BigDecimal equality compares scale too, so the amount comes back as 999.1 with scale 1,
        // not padded to 999.10.
        assertEquals(BigDecimal("999.1"), GatewayHelper.calculateTotalAmount(slab, details(amount = 999.1), mapping("No")))
        // Rounds up to the next cent even when the third decimal is only 1, and leaves a value
        // already in cents unchanged.
        assertEquals(BigDecimal("1.24"), GatewayHelper.roundUpToCents(BigDecimal("1.231")))
        assertEquals(BigDecimal("0.07"), GatewayHelper.roundUpToCents(BigDecimal("0.07")))
        // No endpoint fields are given; the 641.10 total shows that only the fixed 1.10 was added
        // to 640.
        val fixed = fee("\"convchargesType\":\"fixed\",\"convcharges\":1.10,\"gstType\":\"fixed\",\"gst\":0")
        assertEquals(641.10, GatewayHelper.calculateTotalAmount(fixed, details(amount = 640.0), mapping("Yes")).toDouble(), 0.001)
    }

    @Test
    fun paymentParamsFromABundle() {
        // A process-wide setting; the map below echoes it back under sappaisa_url.
        SabPaisaGateway.sabPaisaUrl = "https://gateway.example/"
        // Keys as buildPaymentParams reads them; udf1 and udf2 are left out, so they come back
        // empty in spURL.
        val bundle = Bundle().apply {
            putDouble("amount", 250.5)
            putString("email_id", "asha@example.com")
            putString("clienttransactionid", "TXN42")
            putString("callback_url", "https://shop.example/done")
            putString("transUserPassword", "secret")
            putString("udf3", "order-9")
            putString("aes_api_key", TestGateway.KEY)
        }
        // First and last name are joined with one space into payerName; the Double 250.5 comes out
        // as the text "250.5".
        val map = GatewayHelper.buildPaymentParams("Asha", "Rao", "9876543210", "DEMO1", false, bundle)
        assertEquals("TXN42", map["txn"])
        assertEquals("250.5", map["amount"])
        assertEquals("order-9", map["udf3"])
        assertEquals(TestGateway.KEY, map["sec_key"])
        assertEquals("https://gateway.example/", map["sappaisa_url"])
        // spURL is a query string whose values are not URL-encoded: the space in the name and the
        // callback URL appear raw.
        assertTrue(map["spURL"]!!.startsWith("payerName=Asha Rao&payerEmail=asha@example.com&payerMobile=9876543210&clientTxnId=TXN42&amount=250.5"))
        assertTrue(map["spURL"]!!.contains("&callbackUrl=https://shop.example/done&channelId=mobile&udf1=&udf2=&udf3=order-9"))
        // Re-applies the shared base URLs and client key that the other tests rely on.
        TestGateway.configure()
    }

    @Test
    fun encryptedResponseIsHandedOnAndParsed() {
        // Filled by the handler, so the test can see exactly what would be decrypted.
        var handed: List<String>? = null
        val url = "https://shop.example/done?encResponse=ab%2Bcd/ef==&other=1"
        // The value after encResponse= is cut at the next & and URL-decoded (%2B becomes +,
        // slashes and == stay) before it reaches the handler with the details' key and iv; the
        // call itself returns null here.
        assertNull(GatewayHelper.decryptSplitUrl(url, "encResponse=", details()) { data, key, iv -> handed = listOf(data, key, iv) })
        assertEquals(listOf("ab+cd/ef==", TestGateway.KEY, TestGateway.IV), handed)

        // The plain response is &-separated key=value pairs; amount and date stay strings exactly
        // as sent.
        val model = GatewayHelper.parseResponse("clientTxnId=TXN1&amount=100.00&clientCode=DEMO1&status=SUCCESS&transDate=2026-12-18 10:00:00")!!
        assertEquals(listOf("SUCCESS", "DEMO1", "100.00", "2026-12-18 10:00:00"), listOf(model.status, model.clientCode, model.amount, model.transDate))
    }

    @Test
    fun deviceInfoLogoAndCachedImages() {
        // Five |-separated fields: a name of letters and hyphens, the literal 32, two unsigned
        // numbers and a number that may be negative.
        assertTrue(GatewayHelper.getDeviceInfo().matches(Regex("[A-Za-z-]+\\|32\\|\\d+\\|\\d+\\|-?\\d+")))

        // A frame holding just the two views showClientLogo looks up by id, with the icon starting
        // GONE.
        val frame = FrameLayout(context).apply {
            addView(ImageView(context).apply { id = R.id.clientIcon; visibility = View.GONE })
            addView(SatoshiBoldTextView(context).apply { id = R.id.tvClientName })
        }
        // With clientLogoFlag set and a logo URL on the local test gateway, the icon is shown and
        // the name hidden.
        GatewayHelper.showClientLogo(context, frame, details(extra = "\"clientLogoFlag\":true,\"clientLogo\":\"${TestGateway.gateway.url}logo.png\","))
        assertEquals(View.VISIBLE, frame.findViewById<View>(R.id.clientIcon).visibility)
        // INVISIBLE rather than GONE, so the name keeps its place in the layout.
        assertEquals(View.INVISIBLE, frame.findViewById<View>(R.id.tvClientName).visibility)

        // Writes a 4×4 PNG where loadCachedImage looks for it: a file named after the key plus
        // .png in the app's files directory.
        File(context.filesDir, "visa.png").outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val view = ImageView(context)
        assertTrue(GatewayHelper.loadCachedImage(context, view, "visa"))
        assertNotNull(view.drawable)
        // No file exists for this name, so nothing is loaded and the view keeps its earlier
        // drawable.
        assertFalse(GatewayHelper.loadCachedImage(context, view, "rupay"))
        // With caching off, the existing file is ignored; the flag is global, so it is switched
        // back on at once.
        SabPaisaGateway.imageCacheEnabled = false
        assertFalse(GatewayHelper.loadCachedImage(context, view, "visa"))
        SabPaisaGateway.imageCacheEnabled = true
    }
}
