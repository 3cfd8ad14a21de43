package network

import android.os.Handler
import android.os.Looper
import com.sabpaisa.gateway.android.sdk.SabPaisaGateway
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Retrofit clients of the gateway, built on the base URL setting of [SabPaisaGateway] unless
 * [setBaseUrl] / [setApiUrl] / [updateBaseUrl] moved them. Callbacks run on the main thread.
 * Each call carries the client key; a client whose URL is not a valid base URL is null.
 */
object RetrofitClient {
    private var baseUrl: String? = null
    private var apiUrl: String? = null
    private var intentUrl: String? = null
    private var secretKey: String? = null
    private var vpaAuthToken: String? = null
    private val mainThread = Handler(Looper.getMainLooper())
    private val http = OkHttpClient()

    val paymentRetrofit: Retrofit? get() = build(baseUrl ?: SabPaisaGateway.baseUrl)
    val cardRetrofit: Retrofit? get() = build(api())
    val merchantRetrofit: Retrofit? get() = build(api())
    val eventRetrofit: Retrofit? get() = build(api())
    val vpaRetrofit: Retrofit? get() = build(api(), vpaAuthToken)

    /** The UPI-intent client: at the transaction's endpoint once [updateBaseUrl] has set it. */
    val intentRetrofit: Retrofit? get() = build(intentUrl ?: api() + "upi/intent/")

    fun setBaseUrl(url: String) { baseUrl = url }

    fun setApiUrl(url: String) { apiUrl = url }

    fun setSecretKey(key: String) { secretKey = key }

    fun setVpaAuthToken(token: String) { vpaAuthToken = token }

    fun updateBaseUrl(url: String) { intentUrl = url }

    private fun api() = apiUrl ?: SabPaisaGateway.baseUrl

    private fun build(url: String, authorization: String? = null): Retrofit? {
        val client = http.newBuilder().addInterceptor { chain ->
            val request = chain.request().newBuilder()
            (secretKey ?: SabPaisaGateway.clientKey).takeIf { it.isNotEmpty() }?.let { request.header("X-Client-Key", it) }
            authorization?.let { request.header("Authorization", it) }
            chain.proceed(request.build())
        }.build()
        return try {
            Retrofit.Builder().baseUrl(url).client(client)
                .callbackExecutor { mainThread.post(it) }
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
