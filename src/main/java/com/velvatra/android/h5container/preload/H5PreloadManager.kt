/*
 * Routes resource interception to one Interceptor per PreloadData. Each interceptor is built on
 * first use and kept in a map, and the companion exposes a shared manager. Both intercept methods
 * return null when the data is null and never create an interceptor in that case. preload builds a
 * PreloadData from root and passes it straight to the callback.
 */
package com.velvatra.android.h5container.preload

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.preload.data.PreloadData
import com.velvatra.android.h5container.preload.interceptor.Interceptor
import com.velvatra.android.h5container.preload.interceptor.PreloadInterceptor

class H5PreloadManager {

    init {
        AppMethodBeat.i(6922)
        AppMethodBeat.o(6922)
    }

    /**
     * Keyed by PreloadData, so lookups depend on its equals and hashCode. No entry is ever removed
     * here.
     */
    private val interceptors = mutableMapOf<PreloadData, Interceptor>()

    fun interceptUrl(data: PreloadData?, url: String): WebResourceResponse? {
        AppMethodBeat.i(6909)
        data ?: return null.also {
            AppMethodBeat.o(6909)
        }
        val interceptor = getInterceptor(data).shouldInterceptUrl(url)
        AppMethodBeat.o(6909)
        return interceptor
    }

    fun interceptRequest(data: PreloadData?, request: WebResourceRequest): WebResourceResponse? {
        AppMethodBeat.i(6912)
        data ?: return null.also {
            AppMethodBeat.o(6912)
        }
        val interceptRequest = getInterceptor(data).shouldInterceptRequest(request)
        AppMethodBeat.o(6912)
        return interceptRequest
    }

    /**
     * Calling interceptUrl and then interceptRequest with equal data reuses the interceptor the
     * first call built.
     */
    private fun getInterceptor(data: PreloadData): Interceptor {
        AppMethodBeat.i(6915)
        val interceptor = interceptors[data] ?: PreloadInterceptor(data).also {
            interceptors[data] = it
        }
        AppMethodBeat.o(6915)
        return interceptor
    }


    //预加载
    fun preload(root: String, callback: ((PreloadData) -> Unit)) {
        AppMethodBeat.i(6918)
        // The callback runs synchronously, before preload returns, with root as the third
        // constructor argument.
        callback.invoke(PreloadData("", "111", root))
        AppMethodBeat.o(6918)
    }


    companion object {

        private val instance: H5PreloadManager

        init {
            AppMethodBeat.i(6925)
            // The instance is taken from Inner while the companion initializes, so every
            // getInstance call returns the same object.
            instance = Inner.getManager()
            AppMethodBeat.o(6925)
        }

        fun getInstance(): H5PreloadManager {
            AppMethodBeat.i(6897)
            return instance.also {
                AppMethodBeat.o(6897)
            }
        }
    }

    /**
     * Inner builds the manager in its own initializer, which runs when the companion first reads
     * it.
     */
    private object Inner {
        private val manager: H5PreloadManager

        init {
            AppMethodBeat.i(6906)
            manager = H5PreloadManager()
            AppMethodBeat.o(6906)
        }

        fun getManager(): H5PreloadManager {

            return manager
        }

    }
}
