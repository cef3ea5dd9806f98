package com.velvatra.demeter.http.callback

import okhttp3.Call

/**
 * Answer of a Demeter request: the response body as text, or the failure.
 */
abstract class StringCallback {

    abstract fun onSuccess(response: String, id: Int)

    abstract fun onError(call: Call, exception: Exception, id: Int)
}
