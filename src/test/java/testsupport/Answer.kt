package testsupport

import callback.ApiCallback

/** Records what a gateway call answered. */
class Answer<T> : ApiCallback<T> {
    var value: T? = null
    var message: String? = null
    var throwable: Throwable? = null
    var done = false

    override fun onSuccess(response: T) {
        value = response
        done = true
    }

    override fun onError(message: String?, throwable: Throwable?) {
        this.message = message
        this.throwable = throwable
        done = true
    }

    /** Waits for the answer on the main looper. */
    fun await(): Answer<T> = apply { TestGateway.waitFor { done } }
}
