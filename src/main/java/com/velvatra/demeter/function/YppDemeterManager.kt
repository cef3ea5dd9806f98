/*
 * Buffers report records in a concurrent queue and posts them in batches to a collection server as
 * gzipped JSON. init must run first. It stores the application, passes the init model to
 * DemeterPackage and starts the timer tick. Before that, recordEvent and uploadEventData return
 * without effect. recordEvent turns a builder into a ContentEntity, queues it, and uploads once
 * the queue reaches maxCount or when forced. uploadEventData snapshots the queue, wraps it with
 * common params in a DemeterEntity and posts it, removing only the sent records on success.
 */
package com.velvatra.demeter.function

import android.app.Application
import android.content.Context
import com.bx.soraka.Soraka
import com.google.gson.Gson
import com.velvatra.debugservice.DebugService
import com.velvatra.demeter.DemeterLogUtils
import com.velvatra.demeter.YppDemeter
import com.velvatra.demeter.entity.ContentEntity
import com.velvatra.demeter.entity.DemeterEntity
import com.velvatra.demeter.entity.DemeterInitModel
import com.velvatra.demeter.http.DemeterHttpUtils
import com.velvatra.demeter.http.callback.StringCallback
import com.velvatra.demeter.utils.DemeterConstant
import com.velvatra.demeter.utils.DemeterTools
import okhttp3.Call
import okhttp3.MediaType
import java.util.LinkedList
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 数据上报管理器
 */
object YppDemeterManager {

    private var TAG = DemeterConstant.tag

    /**
     *记录初始化的状态
     */
    private var initialized = false

    /**
     * 是否有上报请求正在进行
     */
    @Volatile
    private var uploading = false

    /**
     * 程序application上下文
     */
    private var application: Application? = null

    /**
     * Exposes the stored application as a plain Context; it is null until init has run.
     */
    val context: Context?
        get() = application

    /**
     * 内容上报的数据池
     */
    private val contentEventPool: ConcurrentLinkedQueue<ContentEntity> by lazy {
        ConcurrentLinkedQueue<ContentEntity>()
    }
    /**
     * Gson用来解析Json
     */
    private val mGson: Gson by lazy {
        Gson()
    }

    /**
     * 初始化组件
     *
     * @param application application
     * @param demeterInitModel demeterInitModel
     */
    fun init(application: Application, demeterInitModel: DemeterInitModel) {
        // init is one-shot: a second call logs an error and keeps the first application and client
        // settings.
        if (initialized) {
            DemeterLogUtils.logError(TAG, "YppDemeter已经初始化")
            return
        }
        this.application = application
        DemeterPackage.getInstance().setClient(demeterInitModel)
        DemeterTimerService.instance.postTick()
        initialized = true
    }

    /**
     * 记录上报的日志
     *
     * @param builder YppDemeter.Builder 日志信息
     * @param forceUpload 是否强制上报
     */
    @Synchronized
    fun recordEvent(builder: YppDemeter.Builder, forceUpload: Boolean) {
        // Records made before init are dropped, not buffered for later.
        if (!initialized) {
            return
        }
        val data = DemeterPackage.getInstance().convertToContent(builder)
        DemeterLogUtils.logDebug(TAG, " recordData " + mGson.toJson(data))
        contentEventPool.add(data)
        Soraka.logInfo(
                data.bizId.toString(),
                data.subBizId.toString(), data.reason.toString(), data.content.toString())
        // With maxCount 5, adding the fifth record triggers an upload; forceUpload sends at once
        // even with a single record queued.
        if (contentEventPool.size >= DemeterConstant.maxCount || forceUpload) {
            uploadEventData()
        }
    }

    /**
     * 上报数据.
     * 如果池子里面有数据，我们拿出数据，生成DemeterEntity 然后组装成Json数据，压缩生成bytes
     * 上传到服务端
     *
     */
    @Synchronized
    fun uploadEventData() {
        if (contentEventPool.size == 0 || !initialized) {
            DemeterLogUtils.logDebug(TAG, " upload not data")
            return
        }
        // While a post is in flight, further calls return early, and records queued meanwhile stay
        // in the pool for a later upload.
        if (uploading) {
            return
        }

        // A copy is taken, so records added after this point are not part of this batch and
        // survive the success handler.
        val uploadList = LinkedList(contentEventPool)

        val param = DemeterPackage.getInstance().getParam()
        val last = DemeterEntity(param, uploadList)
        val json = mGson.toJson(last)

        DemeterLogUtils.logDebug(TAG, "uploadCount ${uploadList.size}")
        DemeterLogUtils.logDebug(TAG, "upload data $json")
        //json 开始压缩
        runCatching {
            val bytes = DemeterTools.gzipCompressUtf8(json)
            val debugService = DebugService.getInstance()
            //debugService 决定上报到测试环境还是正式环境
            val url =
                    if (!debugService.isProEnv()) DemeterConstant.testUploadUrl else DemeterConstant.uploadUrl
            // If anything in this block throws, onFailure resets the flag, so a failed compress,
            // build or execute does not block later uploads.
            uploading = true
            DemeterHttpUtils
                    .postBytes()
                    .url(url)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(bytes)
                    .build()
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: String, id: Int) {
                            DemeterLogUtils.logVerbose(
                                    TAG,
                                    "network " + url + " == onSuccess " + response
                            )
                            // Removing element by element, rather than clearing, keeps records
                            // that arrived during the request.
                            uploadList.forEach { contentEventPool.remove(it) }
                            uploading = false
                        }

                        override fun onError(call: Call, exception: Exception, id: Int) {
                            DemeterLogUtils.logVerbose(
                                    TAG,
                                    "network " + url + " == onError " + exception
                            )
                            // Failed records stay queued for the next attempt, but each failure
                            // drops the oldest one once the pool exceeds maxCount, e.g. 7 queued
                            // with maxCount 5 leaves 6.
                            if (contentEventPool.size > DemeterConstant.maxCount) {
                                contentEventPool.poll()
                            }
                            uploading = false
                        }
                    })
        }.onFailure { uploading = false }
    }
}
