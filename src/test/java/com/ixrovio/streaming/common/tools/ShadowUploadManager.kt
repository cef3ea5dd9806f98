package com.ixrovio.streaming.common.tools

import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Test shadow of Qiniu's UploadManager (the served qiniu-android-sdk): each file put is recorded with the answer the
 * library gives it, and the put itself runs the library's own code. The DNS prefetch of Qiniu's upload hosts that a
 * new manager starts is skipped, so that no outside host is looked up.
 */
@Implements(value = UploadManager::class, isInAndroidSdk = false)
class ShadowUploadManager {

    class Put(val path: String, val key: String?, val token: String) {
        @Volatile var status: Int? = null
    }

    @RealObject
    private lateinit var real: UploadManager

    @Implementation
    protected fun startLocalPrefetch(config: Configuration) {
    }

    @Implementation
    fun put(filePath: String, key: String?, token: String, handler: UpCompletionHandler, options: UploadOptions?) {
        val put = Put(filePath, key, token).also { puts.add(it) }
        reflector(UploadManagerReflector::class.java, real).put(filePath, key, token, UpCompletionHandler { k, info, response ->
            put.status = info?.statusCode
            handler.complete(k, info, response)
        }, options)
    }

    @ForType(UploadManager::class)
    interface UploadManagerReflector {
        @Direct
        fun put(filePath: String, key: String?, token: String, handler: UpCompletionHandler, options: UploadOptions?)
    }

    companion object {
        @JvmField
        val puts = CopyOnWriteArrayList<Put>()
    }
}
