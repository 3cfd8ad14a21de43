package callback

/** The answer of a gateway call: the response, or an error message and/or its cause. */
interface ApiCallback<T> {
    fun onSuccess(response: T)
    fun onError(message: String?, throwable: Throwable?)
}
