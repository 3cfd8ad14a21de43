/*
 * Turns merchant fee rules into payable totals, assembles the payment request parameters, and
 * handles the encrypted result that comes back from the gateway. Amounts pass through
 * calculateCharges or calculateTotalAmount, and each of these rounds with roundUpToCents after
 * every step. On the way out, buildPaymentParams reads a Bundle into a map and a query string and
 * also sets up RetrofitClient. On the way back, every decrypt wrapper goes through
 * parseEncryptedUrl, which hands the cipher text to a caller-supplied callback. parseResponse
 * turns the decrypted key=value text into a TransactionResponsesModel, and handleWebViewResult
 * routes on its status.
 */
package me

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.sabpaisa.gateway.android.sdk.R
import com.sabpaisa.gateway.android.sdk.SabPaisaGateway
import com.sabpaisa.gateway.android.sdk.activity.FinalCheckOutPageActivity
import com.sabpaisa.gateway.android.sdk.activity.WebViewActivity
import com.sabpaisa.gateway.android.sdk.customcomponents.SatoshiBoldTextView
import com.sabpaisa.gateway.android.sdk.models.ActiveMapping
import com.sabpaisa.gateway.android.sdk.models.FeeList
import com.sabpaisa.gateway.android.sdk.models.PaymentDetailsModel
import com.sabpaisa.gateway.android.sdk.models.TransactionResponsesModel
import network.RetrofitClient
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

object GatewayHelper {
    /**
     * Each pattern is anchored at both ends and allows only digits, so it matches a brand prefix
     * followed by a minimum number of further digits. For example, the first one needs a 4 and at
     * least six more digits, so "4111111" matches but "411111" and "4111-111" do not.
     */
    val cardPatterns = arrayListOf(
        "^4[0-9]{6,}\$",  // Visa
        "^5[1-5][0-9]{5,}\$",  // MasterCard
        "^3[47][0-9]{5,}\$",  // American Express
        "^3(?:0[0-5]|[68][0-9])[0-9]{4,}\$",  // Diners Club
        "^6(?:011|5[0-9]{2})[0-9]{3,}\$",  // Discover
        "^(?:2131|1800|35[0-9]{3})[0-9]{3,}\$"  // JCB
    )

        /**
         * Returns only the fees, without the request amount: the convenience charge plus its GST,
         * and the endpoint charge plus its GST, each rounded up to cents. For example, amount 1000
         * with a 2% convenience charge, 18% GST and a fixed endpoint charge of 5 taxed at 18%
         * gives 20.00+3.60 and 5.00+0.90, so 29.50. The type strings are compared
         * case-insensitively, and any other value leaves that charge at zero.
         */
        fun calculateCharges(
            selectedFee: FeeList,
            model: PaymentDetailsModel?
        ): BigDecimal {
            var convCharge = BigDecimal("0.0")
            if (selectedFee.convchargesType.equals("fixed", true)) {
                convCharge = BigDecimal(selectedFee.convcharges.toString())
            } else if (selectedFee.convchargesType.equals("percentage", true)) {
                // Percentage types need a non-null model with a request amount; otherwise the !!
                // throws. Dividing by 100 always ends in a finite decimal, so BigDecimal.divide
                // without a MathContext cannot fail here.
                convCharge = BigDecimal(model?.getRequestAmount()!!.toString()).multiply(
                    BigDecimal(selectedFee.convcharges.toString())
                ).divide(
                    BigDecimal("100.0")
                )
            }

            // The base charge is rounded before the tax is worked out, so the GST is a percentage
            // of the rounded figure.
            convCharge = roundUpToCents(convCharge)

            var totalConvChargeWithTax = BigDecimal("0.0")
            if (selectedFee.isTaxApplicableConvcharges) {
                // A fixed GST is added as a flat amount whatever the size of the charge. The same
                // gst and gstType fields are used for both the convenience and the endpoint
                // charge.
                if (selectedFee.gstType.equals("fixed", true)) {
                    totalConvChargeWithTax =
                        totalConvChargeWithTax.add(BigDecimal(selectedFee.gst.toString()))
                } else if (selectedFee.gstType.equals("percentage", true)) {
                    totalConvChargeWithTax = convCharge.multiply(
                        BigDecimal(selectedFee.gst.toString())
                    ).divide(BigDecimal("100.0"))
                }
            }
            // If tax does not apply, this adds zero, so convCharge keeps its rounded base value.
            totalConvChargeWithTax = convCharge.add(totalConvChargeWithTax)

            convCharge = roundUpToCents(totalConvChargeWithTax)

            var endPointCharge = BigDecimal("0.0")
            if (selectedFee.endPointchargesTypes.equals("fixed", true)) {
                endPointCharge =
                    BigDecimal(selectedFee.endPointcharge.toString())
            } else if (selectedFee.endPointchargesTypes.equals(
                    "percentage",
                    true
                )
            ) {
                endPointCharge =
                    BigDecimal(model?.getRequestAmount()!!.toString())
                        .multiply(
                            BigDecimal(selectedFee.endPointcharge.toString())
                        ).divide(BigDecimal("100.0"))
            }

            endPointCharge = roundUpToCents(endPointCharge)

            var totalEndPointChargeWithTax = BigDecimal("0.0")
            if (selectedFee.isTaxApplicableEndpointcharges) {
                if (selectedFee.gstType.equals("fixed", true)) {
                    totalEndPointChargeWithTax =
                        totalEndPointChargeWithTax.add(BigDecimal(selectedFee.gst.toString()))
                } else if (selectedFee.gstType.equals(
                        "percentage",
                        true
                    )
                ) {
                    totalEndPointChargeWithTax = endPointCharge.multiply(
                        BigDecimal(selectedFee.gst.toString())
                    ).divide(BigDecimal("100.0"))
                }
            }
            totalEndPointChargeWithTax = endPointCharge.add(totalEndPointChargeWithTax)

            endPointCharge = roundUpToCents(totalEndPointChargeWithTax)

            // Both parts are already at scale 2, so the sum is at scale 2 as well.
            val finalCharges = convCharge.add(endPointCharge)
            return finalCharges
        }

        /**
         * Same fee arithmetic as calculateCharges, but it adds the request amount and logs each
         * intermediate value. When feeForward is "No" (any case), the payer is charged only the
         * plain amount.
         */
        fun calculateTotalAmount(
            selectedFee: FeeList,
            model: PaymentDetailsModel?,
            activeMapping: ActiveMapping
        ): BigDecimal {
//if fee forward is "No", only the amount is returned without any charges
            if (activeMapping.feeForward.equals("No", true)) {
                // The model and its request amount must be present even on this early return, or
                // the !! throws.
                return BigDecimal(model?.getRequestAmount()!!.toString())
            }

            var convCharge = BigDecimal("0.0")
            if (selectedFee.convchargesType.equals("fixed", true)) {
                convCharge = convCharge.add(BigDecimal(selectedFee.convcharges.toString()))
            } else if (selectedFee.convchargesType.equals("percentage", true)) {
                // The divisor here is "100" where calculateCharges uses "100.0". Both give the
                // same value, though the scale of the unrounded result can differ, and that shows
                // only in the logs.
                convCharge = BigDecimal(
                    model?.getRequestAmount()!!.toString()
                ).multiply(BigDecimal(selectedFee.convcharges.toString()))
                    .divide(BigDecimal("100"))
            }
            AppLogger.logCalc(
                "Intermidiate Amount convCharge: $convCharge",
                true
            )

            convCharge = roundUpToCents(convCharge)
            AppLogger.logCalc(
                "Intermidiate Amount convCharge rounded: $convCharge",
                true
            )

            var afterConvChargeWithTax = BigDecimal("0.0")
            if (selectedFee.isTaxApplicableConvcharges) {
                if (selectedFee.gstType.equals("fixed", true)) {
                    afterConvChargeWithTax =
                        afterConvChargeWithTax.add(
                            BigDecimal(selectedFee.gst.toString())
                        )
                } else if (selectedFee.gstType.equals("percentage", true)) {
                    afterConvChargeWithTax = convCharge.multiply(
                        BigDecimal(selectedFee.gst.toString())
                    ).divide(BigDecimal("100"))
                }
            }
            afterConvChargeWithTax =
                convCharge.add(afterConvChargeWithTax)
            AppLogger.logCalc(
                "Intermidiate Amount convCharge after gst: $afterConvChargeWithTax",
                true
            )

            // The charge plus its tax is rounded up again, so a convenience charge of 20.00 with
            // 18% GST becomes 23.60.
            afterConvChargeWithTax =
                roundUpToCents(afterConvChargeWithTax)
            AppLogger.logCalc(
                "Intermidiate Amount convCharge after gst rounded: $afterConvChargeWithTax",
                true
            )


            //end point charge
            var endPointCharge = BigDecimal("0.0")
            if (selectedFee.endPointchargesTypes.equals(
                    "fixed",
                    true
                )
            ) {
                endPointCharge =
                    BigDecimal(selectedFee.endPointcharge.toString())
            } else if (selectedFee.endPointchargesTypes.equals(
                    "percentage",
                    true
                )
            ) {
                // The endpoint percentage is taken from the request amount, not from the amount
                // after the convenience charge.
                endPointCharge =
                    BigDecimal(model?.getRequestAmount()!!.toString())
                        .multiply(
                            BigDecimal(selectedFee.endPointcharge.toString())
                        ).divide(BigDecimal("100"))
            }
            AppLogger.logCalc(
                "Intermidiate Amount endPointCharge : ${endPointCharge}",
                true
            )

            endPointCharge =
                roundUpToCents(endPointCharge)
            AppLogger.logCalc(
                "Intermidiate Amount endPointCharge rounded: ${endPointCharge}",
                true
            )

            var afterEndPointChargeWithTax = BigDecimal("0.0")
            if (selectedFee.isTaxApplicableEndpointcharges) {
                if (selectedFee.gstType.equals("fixed", true)) {
                    afterEndPointChargeWithTax =
                        afterEndPointChargeWithTax.add(
                            BigDecimal(selectedFee.gst.toString())
                        )
                } else if (selectedFee.gstType.equals("percentage", true)) {
                    afterEndPointChargeWithTax =
                        endPointCharge.multiply(
                            BigDecimal(selectedFee.gst.toString())
                        ).divide(BigDecimal("100"))
                }
            }

            afterEndPointChargeWithTax =
                endPointCharge.add(afterEndPointChargeWithTax)
            AppLogger.logCalc(
                "Intermidiate Amount endPointCharge After gst: $afterEndPointChargeWithTax",
                true
            )

            afterEndPointChargeWithTax =
                roundUpToCents(afterEndPointChargeWithTax)
            AppLogger.logCalc(
                "Intermidiate Amount endPointCharge after gst rounded: $afterEndPointChargeWithTax",
                true
            )

//finally total fees + amount
            if (model != null && model.getRoundOffFlag() == true) {
                // The ceiling value is computed twice, once for the log and once for the return,
                // and the two computations are identical.
                AppLogger.logCalc(
                    "Intermidiate Total Amount : " + Math.ceil(
                        BigDecimal(
                            model.getRequestAmount()!!.toString()
                        ).add(afterConvChargeWithTax)
                            .add(afterEndPointChargeWithTax).toDouble()
                    ),
                    true
                )
                return BigDecimal(
                    Math.ceil(
                        BigDecimal(
                            model.getRequestAmount()!!.toString()
                        ).add(afterConvChargeWithTax)
                            .add(afterEndPointChargeWithTax).toDouble()
                    ).toString()
                )
            } else {
                AppLogger.logCalc(
                    "Intermidiate Total Amount : " + BigDecimal(
                        model?.getRequestAmount()!!.toString()
                    ).add(
                        afterConvChargeWithTax
                    ).add(afterEndPointChargeWithTax), true
                )
                // Without round-off, the exact sum is returned, for example 1029.50 for the
                // figures above.
                return BigDecimal(
                    model!!.getRequestAmount()!!.toString()
                ).add(
                    afterConvChargeWithTax
                ).add(afterEndPointChargeWithTax)
            }
        }


    /**
     * Pulls the cipher text out of a redirect URL and passes it to the callback together with the
     * AES key and IV. Every path ends in return null, so callers get the parsed result through the
     * callback and not through the return value. If the marker is absent, nothing is invoked.
     */
    fun parseEncryptedUrl(
        url: String,
        splitWith: String = "encResponse=",
        aesKey: String?,
        aesIv: String?,
        callback: (decryptData: String, aesKey: String, aesIv: String) -> Unit
    ): TransactionResponsesModel? {
        // The encrypted response will start with encResponse as a single parameter i.e. encResponse=XSURDGUOERIUORO....
        if (url.contains(splitWith)) {
            // First remove encResponse= string to get encrypted response
            val urlEncryptedForm = url.split(splitWith, limit = 2).toTypedArray()
            // now split the url with & using split
            val encryptedSplit = urlEncryptedForm[1].split("&").toTypedArray()
            // Encrypted
            var encryptedValue = encryptedSplit[0]
            // Writes the raw encrypted value to standard output.
            println(encryptedValue)
            // Only the URL-encoded plus sign is decoded; other percent escapes stay as they are.
            encryptedValue = encryptedValue.replace("%2B", "+")
            // Anything after the first colon is dropped. For example, "encResponse=ab%2Bcd:9&x=1"
            // yields "ab+cd".
            if(encryptedValue.contains(":")){
                encryptedValue = encryptedValue.split(":")[0]
            }
            // Once the marker is found, both key and IV must be non-null, or the !! below throws
            // before the callback runs.
            AppLogger.logCalc("URL_TODECRYPT $url", true)
            // Pass the encrypted value on for decryption
            callback.invoke(encryptedValue, aesKey!!, aesIv!!)
        }
        return null
    }


    /**
     * Rewrites text of the form a=b&c=d into the JSON {"a":"b","c":"d"} and lets Gson map it onto
     * TransactionResponsesModel. This expects each value to contain no '=', '&' or double quote,
     * since every one of them is rewritten as JSON syntax.
     */
    fun parseResponse(decryptedData: String?): TransactionResponsesModel? {
        var decryptedValue = decryptedData
        var transactionResponse: TransactionResponsesModel
        decryptedValue = decryptedValue?.replace("=", "\":\"")
        decryptedValue = decryptedValue?.replace("&", "\",\"")
        decryptedValue = "{\"$decryptedValue\"}"
        AppLogger.logDebug("decrypted response >>>>>>>>>>>>>>>>>>>>>>>>\n$decryptedValue")
        val jsonParser = Gson()
        transactionResponse = jsonParser.fromJson(
            decryptedValue,
            TransactionResponsesModel::class.java
        )
        return transactionResponse
    }

    /**
     * Reads the payment inputs from the Bundle, falling back to empty strings. It stores them in a
     * map and also joins them into one ampersand-separated string under "spURL". As a side effect,
     * it points RetrofitClient at SabPaisaGateway.baseUrl and sets its secret key, so it has to
     * run before any network call that relies on them.
     */
    fun buildPaymentParams(
        firstName: String,
        lastName: String,
        mobileNumber: String,
        clientCode: String,
        productionUrl: Boolean,
        bundle: Bundle,
    ): HashMap<String, String> {
        // The amount is a double, so the map and the URL carry its default text form, for example
        // 100.0 and not 100.
        val amount = bundle.getDouble("amount", 0.0)
        val email = bundle.getString("email_id", "")
        val transUserName = bundle.getString("transUserName", "")
        val transUserPassword = bundle.getString("transUserPassword", "")

        val map = hashMapOf<String, String>()

        // A random ID is generated on every call, even when clienttransactionid is present in the
        // bundle.
        val txnid =
            bundle.getString("clienttransactionid", SabPaisaGateway.randomID())

        // map["txn"] is the value that goes into clientTxnId below, so the URL and the map always
        // agree.
        map["txn"] = txnid
        val callbackUrl = bundle.getString("callback_url")

        val udf1 = bundle.getString("udf1", "")
        val udf2 = bundle.getString("udf2", "")
        val udf3 = bundle.getString("udf3", "")
        val udf4 = bundle.getString("udf4", "")
        val udf5 = bundle.getString("udf5", "")
        val udf6 = bundle.getString("udf6", "")
        val udf7 = bundle.getString("udf7", "")
        val udf8 = bundle.getString("udf8", "")
        val udf9 = bundle.getString("udf9", "")
        val udf10 = bundle.getString("udf10", "")
        val udf11 = bundle.getString("udf11", "")
        val udf12 = bundle.getString("udf12", "")
        val udf13 = bundle.getString("udf13", "")
        val udf14 = bundle.getString("udf14", "")
        val udf15 = bundle.getString("udf15", "")
        val udf16 = bundle.getString("udf16", "")
        val udf17 = bundle.getString("udf17", "")
        val udf18 = bundle.getString("udf18", "")
        val udf19 = bundle.getString("udf19", "")
        val udf20 = bundle.getString("udf20", "")
        val payerAddress = bundle.getString("payerAddress", "")
        val amountType = bundle.getString("amountType", "")
        val mcc = bundle.getString("mcc", "")
        val transDate = bundle.getString("transDate", "")
        val programId = bundle.getString("programId", "")

        map["firstname"] = firstName
        map["lastname"] = lastName
        map["mobile_number"] = mobileNumber
        map["amount"] = amount.toString()
        map["email_id"] = email
        map["transUserName"] = transUserName
        map["transUserPassword"] = transUserPassword
        map["udf1"] = udf1!!
        map["udf2"] = udf2!!
        map["udf3"] = udf3!!
        map["udf4"] = udf4!!
        map["udf5"] = udf5!!
        map["udf6"] = udf6!!
        map["udf7"] = udf7!!
        map["udf8"] = udf8!!
        map["udf9"] = udf9!!
        map["udf10"] = udf10!!
        map["udf11"] = udf11!!
        map["udf12"] = udf12!!
        map["udf13"] = udf13!!
        map["udf14"] = udf14!!
        map["udf15"] = udf15!!
        map["udf16"] = udf16!!
        map["udf17"] = udf17!!
        map["udf18"] = udf18!!
        map["udf19"] = udf19!!
        map["udf20"] = udf20!!
        map["payerAddress"] = payerAddress!!
        map["amountType"] = amountType!!
        map["mcc"] = mcc!!
        map["transDate"] = transDate!!
        map["programId"] = programId!!

        val apikey = bundle.getString("aes_api_key", "")
        val apiiv = bundle.getString("aes_api_iv", "")
        // toString() turns a null into the text "null", so these entries are always present.
        map["sec_key"] = apikey.toString()
        map["sec_iv"] = apiiv.toString()


        map["clientCode"] = clientCode
        // This key is spelled "sappaisa_url" and is read by that exact spelling elsewhere.
        map["sappaisa_url"] = SabPaisaGateway.sabPaisaUrl
        RetrofitClient.setBaseUrl(SabPaisaGateway.baseUrl)
        RetrofitClient.setApiUrl(SabPaisaGateway.baseUrl)
        RetrofitClient.setSecretKey(SabPaisaGateway.clientKey)
        // The values are concatenated without URL encoding, so a value that contains '&' or '='
        // changes how the string splits into pairs. First and last name are joined with a space
        // into payerName.
        var strUrl: String = ("payerName="
                + firstName + " " + lastName
                + "&" + "payerEmail=" + email
                + "&" + "payerMobile=" + mobileNumber
                + "&" + "clientTxnId=" + map["txn"]
                + "&" + "amount=" + amount
                + "&" + "clientCode=" + clientCode
                + "&" + "transUserName=" + transUserName
                + "&" + "transUserPassword=" + transUserPassword
                + "&" + "callbackUrl=" + callbackUrl)

        strUrl += "&" + "channelId=mobile"

        //UDFs
        strUrl += ("&" + "udf1=" + map["udf1"]
                + "&" + "udf2=" + map["udf2"]
                + "&" + "udf3=" + map["udf3"]
                + "&" + "udf4=" + map["udf4"]
                + "&" + "udf5=" + map["udf5"]
                + "&" + "udf6=" + map["udf6"]
                + "&" + "udf7=" + map["udf7"]
                + "&" + "udf8=" + map["udf8"]
                + "&" + "udf9=" + map["udf9"]
                + "&" + "udf10=" + map["udf10"])

        // UDF Part 2
        strUrl += ("&" + "udf11=" + map["udf11"]
                + "&" + "udf12=" + map["udf12"]
                + "&" + "udf13=" + map["udf13"]
                + "&" + "udf14=" + map["udf14"]
                + "&" + "udf15=" + map["udf15"]
                + "&" + "udf16=" + map["udf16"]
                + "&" + "udf17=" + map["udf17"]
                + "&" + "udf18=" + map["udf18"]
                + "&" + "udf19=" + map["udf19"]
                + "&" + "udf20=" + map["udf20"])

        // An empty payerAddress is sent as "no address" in the URL only; the map keeps the empty
        // string.
        strUrl += ("&" + "payerAddress="
                + map["payerAddress"]!!.ifEmpty { "no address" }
                + "&" + "amountType=" + map["amountType"]
                + "&" + "mcc=" + map["mcc"]
                + "&" + "transDate=" + map["transDate"]
                + "&" + "programId=" + map["programId"]
                )

        // the password is masked in the log
        AppLogger.logEncrypt("before encrypt: "+strUrl.replace("transUserPassword=" + transUserPassword + "&", "transUserPassword=****&"),true)
        // The string is stored under spURL; no encryption takes place in this method.
        map["spURL"] = strUrl

        AppLogger.logEncrypt("after encrypt: "+map["encryptedData"],true)
        return map
    }


    /**
     * Builds language|colorDepth|height|width|timezone from the system display metrics and the
     * default locale. If anything throws, it returns fixed fallback values in the same order.
     * Colour depth is a constant in both branches.
     */
    fun getDeviceInfo(): String {
        return try {
            val width = Resources.getSystem().displayMetrics.widthPixels
            // Resources.getSystem() reports the whole-screen metrics, independent of any activity.
            val height = Resources.getSystem().displayMetrics.heightPixels
            // minutes behind UTC, as in the fallback below
            val timeZone = -TimeZone.getDefault().getOffset(Date().time) / 60000.0

            val language = Locale.getDefault().toLanguageTag().replace("_", "-")
            val colorDepth = 32

            "$language|$colorDepth|$height|$width|${timeZone.toInt()}"
        } catch (e: Exception) {
            val language = "en-US"
            val colorDepth = 24
            val height = 728
            val width = 1366
            val timeZone = -330

            "$language|$colorDepth|$height|$width|$timeZone"
        }
    }


    /**
     * CEILING rounds toward positive infinity, so 20.001 becomes 20.01, while -1.005 becomes
     * -1.00. Values with two or fewer decimals only change their scale, for example 5 becomes
     * 5.00.
     */
    fun roundUpToCents(value: BigDecimal): BigDecimal {
        // Round the value up to 2 decimal places
        return value.setScale(2, RoundingMode.CEILING)
    }

    /**
     * Shows the merchant logo in the clientIcon view of the frame and hides the client name when
     * the model's logo flag is set. Nothing happens if the frame has no context, and every
     * exception is swallowed, so a missing view or a failed load never reaches the caller.
     */
    fun showClientLogo(context: Context?, frame: View?, model: PaymentDetailsModel?) {
        try {
            if (frame?.context == null) return
            // A new Picasso instance is built from the frame's context on each call.
            val imageLoader = Picasso.Builder(frame.context).build()
            if (model?.isClientLogoFlag() == true) {
                var clientIcon =
                    frame?.findViewById<ImageView>(R.id.clientIcon)
                if (clientIcon != null) {
                    clientIcon.visibility = View.VISIBLE
                    // Load an image
                    imageLoader.load(model?.getClientLogo()).into(clientIcon)
                    // The background colour is applied only when a separate context was supplied;
                    // the frame's own context is not used for it.
                    context?.let {
                        clientIcon.setBackgroundColor(ContextCompat.getColor(it, R.color.clientLogoBackground))
                    }
                }

                var tvClientName = frame?.findViewById<SatoshiBoldTextView>(R.id.tvClientName)
                // INVISIBLE keeps the name's layout space, so the surrounding views do not move
                // when the logo takes its place.
                tvClientName?.visibility = View.INVISIBLE
            }
        } catch (_: Exception) {

        }
    }

    /**
     * Returns true only when caching is enabled, filesDir/<name>.png exists and decodes to a
     * bitmap, and the bitmap is then set on the view. A null view still returns true once decoding
     * succeeds.
     */
    fun loadCachedImage(activity: Context, view: ImageView?, name: String): Boolean {
        val cacheIsEnabled = SabPaisaGateway.isImageCacheEnabled()
        if (cacheIsEnabled) {
            val rootDir = activity.filesDir
            val imagePath = File(rootDir?.absolutePath + File.separator + "$name.png")
            AppLogger.logDebug("ImageDownloaderService ImagePath: for name `$name` is :${imagePath.absolutePath}")
            if (imagePath.exists()) {
                val bitmap: Bitmap =
                    BitmapFactory.decodeFile(imagePath.absolutePath) ?: return false
                view?.setImageBitmap(bitmap)
                return true
            } else {
                return false
            }
        } else {
            return false
        }
    }

    /**
     * Uses the default "encResponse=" marker and the model's AES key and IV. Because
     * parseEncryptedUrl always returns null, the result arrives only through invoke.
     */
    fun decryptForCheckout(url:String, activity: FinalCheckOutPageActivity?, model: PaymentDetailsModel?, invoke:(decryptData: String, aesKey: String, aesIv: String) -> Unit):TransactionResponsesModel?{
        return parseEncryptedUrl(
            url,
            aesKey = model?.aes_api_key,
            aesIv = model?.aes_api_iv,
            callback = invoke
        )
    }

    /**
     * Order matters here: the response is stored on the activity, then onResponseReceived runs,
     * and only then is the status checked. Since parseEncryptedUrl returns null, transObj is
     * whatever the activity already holds. If there is none, the payment is reported as failed.
     */
    fun handleWebViewResult(url:String, activity:WebViewActivity?, model: PaymentDetailsModel?, invoke:(decryptData: String, aesKey: String, aesIv: String) -> Unit){
        val transObj =  parseEncryptedUrl(
            url,
            aesKey = model?.aes_api_key,
            aesIv = model?.aes_api_iv,
            callback = invoke
        ) ?: activity?.getTransactionResponse()
        if(transObj!=null){
            activity?.setTransactionResponse(transObj)
            activity?.onResponseReceived()
            // check success status and send result accordingly
            if (activity?.getTransactionResponse()?.getStatus()?.startsWith("FAILED") == true) {
                activity?.onPaymentFailed()
            } else if (activity?.getTransactionResponse()?.getStatus()?.startsWith("SUCCESS") == true) {
                activity?.onPaymentSuccess()
            } else if (activity?.getTransactionResponse()?.getStatus()?.startsWith("CHALLAN_GENERATED") == true) {
                AppLogger.logDebug("Show Challan")
            } else {
                activity?.onPaymentFailed()
            }
        }else{
            activity?.onPaymentFailed()
        }
    }

    /**
     * Same as decryptForCheckout, but the caller chooses the marker that precedes the cipher text.
     * The split keeps everything after the marker's first occurrence.
     */
    fun decryptSplitUrl(
        url: String,
        splitWith: String,
        model: PaymentDetailsModel?,
        invoke:(decryptData: String, aesKey: String, aesIv: String) -> Unit
    ): TransactionResponsesModel? {
        return parseEncryptedUrl(
            url,
            splitWith,
            model?.aes_api_key,
            model?.aes_api_iv,
            invoke
        )
    }
}
