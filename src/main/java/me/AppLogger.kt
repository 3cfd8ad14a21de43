/*
 * Sends the SDK's log lines to one Android log tag. Debug lines go through log and obey its show
 * flag, while the info, event and error methods always write. The Retrofit helpers put the request
 * URL into the message.
 */
package me

import android.util.Log
import retrofit2.Call
import retrofit2.Response

/** The SDK's log, on android.util.Log under the tag "CheckoutSdk". Calls with show = false log nothing. */
object AppLogger {
    private const val TAG = "CheckoutSdk"

    fun log(message: String, show: Boolean = true) {
        if (show) Log.d(TAG, message)
    }

    /**
     * logCalc and logEncrypt are log with a show flag the caller must pass, so each call site
     * decides whether anything is written.
     */
    fun logCalc(message: String, show: Boolean) = log(message, show)

    fun logEncrypt(message: String, show: Boolean) = log(message, show)

    fun logDebug(message: String) = log(message)

    fun logInfo(message: String) {
        Log.i(TAG, message)
    }

    fun logEvent(event: String) {
        Log.i(TAG, "event: $event")
    }

    fun e(message: String) {
        Log.e(TAG, message)
    }

    /**
     * A null call still logs, with "null" in place of the URL.
     */
    fun logRequest(call: Call<*>?, body: String) {
        log("request ${call?.request()?.url}: $body")
    }

    fun logResponseBody(call: Call<*>, body: String) {
        log("response ${call.request().url}: $body")
    }

    fun logErrorResponse(response: Response<*>, request: String) {
        // The URL comes from the request behind the raw response, giving lines such as "error 500
        // for <url>: <request>".
        e("error ${response.code()} for ${response.raw().request.url}: $request")
    }

    fun logFailure(call: Call<*>, throwable: Throwable?) {
        Log.e(TAG, "failed ${call.request().url}", throwable)
    }
}
