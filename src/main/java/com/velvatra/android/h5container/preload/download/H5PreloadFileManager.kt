/*
 * Holds the shared pieces of H5 preloading: a lazily created singleton, a main-thread executor, a
 * background thread pool, an HTTP client with a 15-second connect timeout, and the cache root
 * path. init stores the context and registers a byte-message listener. The listener turns each
 * "1111119" push into merge or remove calls on H5PreloadConfigManager. Only after that does init
 * ask the config manager to load its config. openFile is the file access used by the interceptors
 * to serve cached files.
 */
package com.velvatra.android.h5container.preload.download

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dianping.logan.Logan
import com.elralix.net.util.JsonUtil
import com.velvatra.android.h5container.preload.data.PreloadPushData
import com.velvatra.environment.EnvironmentService
import com.velvatra.mercury.library.core.Mercury
import okhttp3.OkHttpClient
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class H5PreloadFileManager {
    /**
     * The nested object is initialised on first access, so the single manager is created lazily
     * and only once by the JVM.
     */
    private object Inner {
        val manager = H5PreloadFileManager()
    }

    companion object {
        val instance: H5PreloadFileManager = Inner.manager

        // Runs commands on the main thread
        val executor: Executor = object : Executor {
            private val handler: Handler = Handler(Looper.getMainLooper())
            override fun execute(command: Runnable) {
                handler.post(command)
            }
        }

        /**
         * Pool sizing example: with 8 processors the core size is max(2, min(7, 4)) = 4 and the
         * maximum is 17; with 1 processor the core size is 2 and the maximum is 3.
         */
        val PRELOAD_SERVICE: ExecutorService by lazy {
            val processor = Runtime.getRuntime().availableProcessors()
            return@lazy ThreadPoolExecutor(
                Math.max(2, Math.min(processor - 1, 4)),
                processor * 2 + 1, 0, TimeUnit.MILLISECONDS,
                LinkedBlockingQueue<Runnable>()
            )
        }

        val OKHttpClient: OkHttpClient by lazy {
            OkHttpClient.Builder().connectTimeout(15000, TimeUnit.MILLISECONDS).build()
        }

        /**
         * The path ends with a separator, so callers append a subdirectory name straight after it.
         */
        val preloadRootPath: String by lazy {
            EnvironmentService.getInstance().context.cacheDir.absolutePath + File.separator + "h5preload" + File.separator
        }
    }

    /**
     * Must be set through init before it is read; reading a lateinit property earlier throws.
     */
    lateinit var mContext: Context

    fun init(context: Context) {
        this.mContext = context
        // Push messages of type "1111119": "1" merges preload items, "2" removes them
        Mercury.addByteListener {
            // Null payloads are ignored, and non-JSON payloads fail inside the try below.
            if (it != null) {
                try {
                    val json = String(it, Charsets.UTF_8)
                    val root = JSONObject(json)
                    if (root.getString("type") == "1111119") {
                        val pushObj = root.getString("data")
                        if (pushObj != null) {
                            val pushData = JsonUtil.fromJson(pushObj, PreloadPushData::class.java)
                            if (pushData.type == "1") {
                                H5PreloadConfigManager.getInstance().mergeItems(pushData.data)
                            } else if (pushData.type == "2") {
                                H5PreloadConfigManager.getInstance().removeItems(pushData.data)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logan.w(e.toString(), 3)
                    e.printStackTrace()
                }
            }
        }
        // Runs after the listener is registered, so pushes that arrive while the config loads are
        // still handled.
        H5PreloadConfigManager.getInstance().loadConfig()
    }

    /**
     * Returns null for a missing path or a directory; the caller owns the returned stream and must
     * close it.
     */
    fun openFile(path: String): InputStream? {
        val file = File(path)
        return if (file.exists() && file.isFile) {
            FileInputStream(file)
        } else {
            null
        }
    }
}
