/*
 * Implements every RequestCallback method as a no-op, so subclasses override only what they need.
 */
package com.ixrovio.im.helper

import com.velvatra.imservice.sdk.RequestCallback

open class SimpleRequestCallback<T> : RequestCallback<T> {
    override fun onFailed(code: Int) {
    }

    override fun onSuccess(result: T) {
    }

    override fun onException(exception: Throwable) {
    }
}
