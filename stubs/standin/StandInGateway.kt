/*
 * Stand-in for the payment gateway, a billing service that cannot be had here. A small HTTP server
 * of this project's own, on 127.0.0.1, that answers every call of network.PaymentApiService from the
 * request it gets: it creates transactions and serves their bank pages, which end at the client's
 * callback URL with the result encrypted with the client's key and iv; it answers status checks,
 * BIN lookups, card brands, UPI links and UPI id checks. "upi/pay" is where a UPI app (another
 * program, played by tests and the example) pays a transaction; it answers as such an app does.
 */
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO

class StandInGateway {
    /** A merchant of the gateway: its AES key and iv, the key its app sends, its UPI id and return page. */
    class Client(
        val code: String, val name: String, val aesKey: String, val aesIv: String, val clientKey: String,
        val vpa: String, val callbackUrl: String, val upiApps: Set<String> = setOf("gpay", "phonepe", "paytm", "bhim", "default")
    )

    /** A transaction, as the gateway keeps it. */
    class Transaction(
        val id: String, val client: Client, val clientTxnId: String?, val amount: Double, val paymode: Int?,
        val bankName: String?, val payer: JsonObject, val card: Map<String, String>, val vpa: String?
    ) {
        @Volatile var status = "PENDING"
        val date: String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
    }

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val gson = Gson()
    private val clients = ConcurrentHashMap<String, Client>()
    private val transactions = ConcurrentHashMap<String, Transaction>()
    private val ids = AtomicInteger(1000)
    val events: MutableList<JsonObject> = java.util.Collections.synchronizedList(ArrayList())
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            try {
                route(exchange)
            } catch (e: Exception) {
                reply(exchange, 500, json("errorMessage" to "Server error: ${e.message}"))
            }
        }
    }

    fun addClient(client: Client) { clients[client.code] = client }

    fun transaction(id: String): Transaction? = transactions[id]

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun route(ex: HttpExchange) {
        val path = ex.requestURI.path.trim('/')
        val parts = path.split('/')
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        when {
            ex.requestMethod == "POST" && parts[0] == "pay" -> pay(ex, gson.fromJson(body, JsonObject::class.java))
            path == "card/bin" -> binInfo(ex, gson.fromJson(body, JsonObject::class.java))
            path == "card/brands" -> reply(ex, 200, gson.toJson(mapOf("cardBrands" to BRANDS.map {
                mapOf("card_brand_code" to it.code, "logo_url" to "${url}logo/${it.code}.png")
            })))
            parts[0] == "upi" && parts.getOrNull(1) == "intent" -> upiLinks(ex, parts.getOrNull(2), gson.fromJson(body, JsonObject::class.java))
            path == "upi/validate" -> {
                val vpa = gson.fromJson(body, JsonObject::class.java).str("vpa").orEmpty()
                reply(ex, 200, gson.toJson(mapOf("valid" to VPA.matches(vpa))))
            }
            path == "upi/pay" -> upiPay(ex, query(ex))
            path == "merchant/init" -> merchantInit(ex, body)
            path == "txn/status" -> status(ex, gson.fromJson(body, JsonObject::class.java))
            path == "events" -> {
                events.add(gson.fromJson(body, JsonObject::class.java))
                reply(ex, 200, json("status" to "RECEIVED"))
            }
            parts[0] == "bank" && parts.size == 2 -> bankPage(ex, transactions[parts[1]])
            parts[0] == "bank" && parts.getOrNull(2) == "pay" -> bankResult(ex, transactions[parts[1]], query(ex)["result"])
            path == "callback" -> reply(ex, 200, "<html><body>Payment complete</body></html>", "text/html")
            else -> reply(ex, 404, json("errorMessage" to "Not found"))
        }
    }

    /** Creates the transaction of a pay call and answers with its bank page. */
    private fun pay(ex: HttpExchange, request: JsonObject) {
        val client = clients[request.str("clientCode")] ?: return reply(ex, 400, json("errorMessage" to "Unknown client"))
        val paid = request.num("paidAmount")
        val amount = if (paid > 0) paid else request.num("requestAmount") + request.num("donationAmount")
        if (amount <= 0) return reply(ex, 400, json("errorMessage" to "The amount must be more than zero"))
        val card = request.getAsJsonObject("cardBean")?.let { bean ->
            try {
                listOf("cardNumber", "cardHolderName", "cvv", "expMonth", "expYY").associateWith { decrypt(client, bean.str(it).orEmpty()) }
            } catch (e: Exception) {
                return reply(ex, 400, json("errorMessage" to "The card details could not be read"))
            }
        }.orEmpty()
        val paymode = request.getAsJsonObject("payMode")?.get("paymodeId")?.asInt
        val txn = Transaction(
            (ids.incrementAndGet()).toString(), client, request.str("clientTxnId"), amount, paymode,
            request.getAsJsonObject("endPoint")?.str("bankName"), request, card, request.str("udf1")
        )
        transactions[txn.id] = txn
        reply(ex, 200, gson.toJson(mapOf(
            "bankUrl" to "${url}bank/${txn.id}", "mid" to "M${client.code}", "txnAmount" to amount,
            "clientName" to client.name, "clientCode" to client.code, "clientTxnId" to txn.clientTxnId,
            "sabpaisaTxnId" to txn.id, "bankName" to txn.bankName, "udf1" to txn.vpa, "epUrl" to "${url}upi/intent/${txn.id}"
        )))
    }

    /** The bank page: the transaction, a QR of its UPI link for QR payments (8), and Pay / Cancel. */
    private fun bankPage(ex: HttpExchange, txn: Transaction?) {
        txn ?: return reply(ex, 404, "<html><body>No such transaction</body></html>", "text/html")
        val qr = if (txn.paymode == 8) "<img src=\"data:image/png;base64,${qrPng(upiLink("upi://pay", txn))}\"/>" else ""
        reply(ex, 200, """<html><body><h1>${txn.client.name}</h1><p>Amount ${"%.2f".format(txn.amount)}</p>$qr
            <a id="pay" href="/bank/${txn.id}/pay?result=SUCCESS">Pay</a>
            <a id="cancel" href="/bank/${txn.id}/pay?result=FAILED">Cancel</a></body></html>""", "text/html")
    }

    /** Pay or Cancel on the bank page: to the client's callback URL with the encrypted result. */
    private fun bankResult(ex: HttpExchange, txn: Transaction?, result: String?) {
        txn ?: return reply(ex, 404, json("errorMessage" to "No such transaction"))
        txn.status = if (result == "SUCCESS") "SUCCESS" else "FAILED"
        val plain = listOf(
            "payerName" to txn.payer.str("payerName"), "payerEmail" to txn.payer.str("payerEmail"),
            "payerMobile" to txn.payer.str("payerMobile"), "clientTxnId" to txn.clientTxnId,
            "amount" to "%.2f".format(txn.amount), "clientCode" to txn.client.code, "paidAmount" to "%.2f".format(txn.amount),
            "paymentMode" to txn.paymode?.toString(), "bankName" to txn.bankName, "status" to txn.status,
            "message" to if (txn.status == "SUCCESS") "Payment successful" else "Payment failed",
            "txnId" to txn.id, "transDate" to txn.date, "clientName" to txn.client.name
        ).joinToString("&") { "${it.first}=${it.second.orEmpty()}" }
        val encrypted = encrypt(txn.client, plain).replace("+", "%2B")
        ex.responseHeaders.add("Location", "${txn.client.callbackUrl}?encResponse=$encrypted")
        reply(ex, 302, "")
    }

    private fun binInfo(ex: HttpExchange, request: JsonObject) {
        val number = request.str("cardNumber").orEmpty()
        val brand = BRANDS.firstOrNull { it.prefix.matches(number) }
            ?: return reply(ex, 200, json("card_Brand" to "UNKNOWN", "detail" to "Not found."))
        // the stand-in's own rule for the card type: Amex is credit; otherwise an odd sixth digit is credit
        val credit = brand.code == "Amex" || (number.getOrNull(5)?.digitToIntOrNull() ?: 0) % 2 == 1
        reply(ex, 200, json("card_Brand" to brand.network, "card_Brand_Code" to brand.code, "card_Type_Code" to if (credit) "CC" else "DC"))
    }

    /** The UPI links of the transaction [id], or of a new one for the request when there is none. */
    private fun upiLinks(ex: HttpExchange, id: String?, request: JsonObject) {
        val txn = id?.let { transactions[it] } ?: run {
            val client = clients.values.firstOrNull { it.clientKey == ex.requestHeaders.getFirst("X-Client-Key") }
                ?: return reply(ex, 401, json("errorMessage" to "Unknown client key"))
            val amount = request.str("txnAmount")?.toDoubleOrNull() ?: return reply(ex, 400, json("errorMessage" to "No amount"))
            Transaction(ids.incrementAndGet().toString(), client, request.str("clientTxnid"), amount, 6, null, request, emptyMap(), null)
                .also { transactions[it.id] = it }
        }
        val schemes = mapOf("gpay" to "tez://upi/pay", "phonepe" to "phonepe://pay", "paytm" to "paytmmp://pay", "bhim" to "upi://pay", "default" to "upi://pay")
        reply(ex, 200, gson.toJson(schemes.filterKeys { it in txn.client.upiApps }.mapValues { upiLink(it.value, txn) }))
    }

    /** A UPI deep link; its parameters in the order the SDK reads them: pa, pn, mc, tr, tid, am, cu, mode, tn. */
    private fun upiLink(scheme: String, txn: Transaction) = scheme + "?" + listOf(
        "pa" to txn.client.vpa, "pn" to txn.client.name, "mc" to "5411", "tr" to txn.id, "tid" to txn.id,
        "am" to "%.2f".format(txn.amount), "cu" to "INR", "mode" to "04", "tn" to "Payment ${txn.clientTxnId}"
    ).joinToString("&") { "${it.first}=${URLEncoder.encode(it.second, "UTF-8").replace("+", "%20")}" }

    /** A UPI app pays transaction tr; the answer is the one a UPI app returns. */
    private fun upiPay(ex: HttpExchange, query: Map<String, String>) {
        val txn = transactions[query["tr"]] ?: return reply(ex, 404, "Status=FAILURE&responseCode=ZM", "text/plain")
        val ok = query["status"] != "FAILURE"
        txn.status = if (ok) "SUCCESS" else "FAILED"
        reply(ex, 200, "txnId=UPI${txn.id}&responseCode=${if (ok) "00" else "ZD"}&Status=${if (ok) "SUCCESS" else "FAILURE"}" +
            "&txnRef=${txn.id}&ApprovalRefNo=${if (ok) "AR" + txn.id else ""}", "text/plain")
    }

    private fun status(ex: HttpExchange, request: JsonObject) {
        val txn = transactions.values.filter { it.client.code == request.str("clientCode") && it.clientTxnId == request.str("clientTxnId") }
            .maxByOrNull { it.id.toInt() } ?: return reply(ex, 404, json("errorMessage" to "No such transaction"))
        reply(ex, 200, json("status" to txn.status, "clientCode" to txn.client.code, "clientTxnId" to txn.clientTxnId,
            "amount" to "%.2f".format(txn.amount), "transDate" to txn.date))
    }

    private fun merchantInit(ex: HttpExchange, body: String) {
        val parts = Regex("name=\"(\\w+)\"[^\\n]*\\r?\\n(?:[^\\n]*\\r?\\n)*?\\r?\\n([^\\r\\n]*)").findAll(body)
            .associate { it.groupValues[1] to it.groupValues[2] }
        val merchantId = parts["merchantId"] ?: return reply(ex, 400, json("errorMessage" to "No merchant id"))
        if (parts["secretKey"].isNullOrEmpty()) return reply(ex, 400, json("errorMessage" to "No secret key"))
        reply(ex, 200, json("merchantId" to merchantId, "status" to "INITIALIZED"))
    }

    private fun cipher(mode: Int, client: Client) = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
        init(mode, SecretKeySpec(client.aesKey.toByteArray(), "AES"), IvParameterSpec(client.aesIv.toByteArray()))
    }

    private fun encrypt(client: Client, text: String) =
        Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, client).doFinal(text.toByteArray()))

    private fun decrypt(client: Client, text: String) =
        String(cipher(Cipher.DECRYPT_MODE, client).doFinal(Base64.getMimeDecoder().decode(text)))

    private fun qrPng(text: String): String {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }

    private fun query(ex: HttpExchange): Map<String, String> = ex.requestURI.rawQuery.orEmpty().split("&").mapNotNull {
        val pair = it.split("=", limit = 2)
        if (pair.size == 2) pair[0] to URLDecoder.decode(pair[1], "UTF-8") else null
    }.toMap()

    private fun json(vararg pairs: Pair<String, Any?>) = gson.toJson(mapOf(*pairs))

    private fun reply(ex: HttpExchange, code: Int, body: String, type: String = "application/json") {
        val bytes = body.toByteArray()
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
        ex.close()
    }

    private fun JsonObject.str(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asString

    private fun JsonObject.num(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asDouble ?: 0.0

    private class Brand(val code: String, val network: String, val prefix: Regex)

    private companion object {
        val VPA = Regex("^[A-Za-z0-9._-]{2,256}@[A-Za-z]{2,64}$")
        val BRANDS = listOf(
            Brand("Visa", "VISA", Regex("^4\\d{5,}")),
            Brand("Mastercard", "MASTERCARD", Regex("^(5[1-5]|2[2-7])\\d{4,}")),
            Brand("Amex", "AMEX", Regex("^3[47]\\d{4,}")),
            Brand("Discover", "DISCOVER", Regex("^(6011|64[4-9])\\d{2,}")),
            Brand("RuPay", "RUPAY", Regex("^(60|65|81|82|508)\\d{3,}")),
            Brand("JCB", "JCB", Regex("^35\\d{4,}")),
            Brand("UnionPay", "UNIONPAY", Regex("^62\\d{4,}")),
            Brand("Maestro", "MAESTRO", Regex("^(50|5[6-8]|67)\\d{4,}"))
        )
    }
}
