/*
 * Holds shared download resources: a main-thread Handler, one OkHttpClient, and two executors that
 * callers reach through executeOnSingleThread and executeOnThreadPool. The single-thread executor
 * runs preload tasks one at a time in submission order, while the pool runs several downloads at
 * once.
 */
package com.velvatra.ceres.down

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import okhttp3.OkHttpClient

class CeresPreloadService private constructor() {
    companion object {
        val instance: CeresPreloadService
            get() = Inner.service
    }

    /**
     * The JVM initializes this holder on the first read of instance, so creation is lazy, happens
     * once and needs no explicit lock.
     */
    private object Inner {
        val service = CeresPreloadService()
    }

    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 复用同一个OkHttpClient
     */
    val okHttpClient: OkHttpClient = OkHttpClient.Builder().build()

    /**
     * 下载专用线程池，线程数稍多，懒加载创建
     */
    private var threadPool: ExecutorService? = null

    /**
     * The field is already filled at construction, so the locked branch runs only if it is null.
     */
    private fun getSingleExecutor(): ExecutorService {
        if (singleExecutor == null) {
            synchronized(this) {
                if (singleExecutor == null) {
                    singleExecutor = Executors.newSingleThreadExecutor()
                }
            }
        }
        return singleExecutor!!;
    }


    /**
     * 预下载使用的单线程池
     */
    private var singleExecutor: ExecutorService? = Executors.newSingleThreadExecutor()

    private fun getThreadPool(): ExecutorService {
        if (threadPool == null) {
            synchronized(this) {
                if (threadPool == null) {
                    val cpuCount = Runtime.getRuntime().availableProcessors();
                    // Core size is clamped to 2..4: 8 CPUs gives min(7,4)=4, and 2 CPUs gives
                    // max(2,1)=2. Because the queue is unbounded, extra tasks wait in the queue
                    // instead of adding threads toward cpuCount*2+1.
                    threadPool = ThreadPoolExecutor(
                        max(2, min(cpuCount - 1, 4)),
                        cpuCount * 2 + 1,
                        0,
                        TimeUnit.MILLISECONDS,
                        LinkedBlockingQueue(),
                    );
                }
            }
        }
        return threadPool!!;
    }

    /**
     * 在下载专用线程池执行
     */
    fun executeOnThreadPool(runnable: Runnable) {
        val executor = getThreadPool()
        executor.execute(runnable)
    }

    /**
     * 在预下载单线程执行
     */
    fun executeOnSingleThread(runnable: Runnable) {
        val executor = getSingleExecutor()
        executor.execute(runnable)
    }
}
