/*
 * Wraps an RxJava download subscription so each resource load is reported through LiveGiftMonitor:
 * onStart checks the local cache and reports the start, and onResult reports the end and hands a
 * non-empty path to the subclass's onDownloaded. One ReportEvent is carried through both reports,
 * stamped with a single uuid per subscriber.
 */
package com.ixrovio.live.liveroom.giftcontainer.monitor

import android.text.TextUtils
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectHelper
import com.velvatra.ceres.down.CeresFileUtils
import io.reactivex.subscribers.DisposableSubscriber
import java.io.File
import java.util.UUID

/**
 * <p>load gift 下载</p>
 */
abstract class LoadGiftSubscriber(reportInfo: ReportEvent) : DisposableSubscriber<Any?>() {
    private val reportEvent: ReportEvent

    /**
     * 返回uuid
     */
    private val uuid: String by lazy {
        // Created on first use and then fixed, so every report from this subscriber shares one
        // value.
        UUID.randomUUID().toString()
    }
    private var cached = false
    override fun onNext(o: Any?) {
        // A non-null item that is not a String throws ClassCastException here.
        onResult(o as String?)
    }

    /**
     * Left empty, so an empty path routed here by onResult produces no report unless a subclass
     * overrides it.
     */
    override fun onError(throwable: Throwable) {
    }

    override fun onComplete() {}
    override fun onStart() {
        super.onStart()
        // checkCache must run first so cached is set before reportDownloadStart copies it into
        // isCache.
        checkCache()
        reportDownloadStart()
    }

    /**
     * 上报特效资源请求
     */
    private fun reportDownloadStart() {
        reportEvent.uuid = uuid
        reportEvent.isCache = cached.toString()
        LiveGiftMonitor.reportDownloadStart(reportEvent)
    }

    /**
     * 上报特效资源加载
     */
    private fun reportDownloadSuccess() {
        LiveGiftMonitor.reportDownloadEnd(reportEvent)
    }

    private fun checkCache() {
        // 缓存目录下存在 md5(url).0 文件即视为命中缓存
        val cacheDir = EffectHelper.getCacheDirForType(reportEvent.eventType)
        val dirFile = File(cacheDir)
        if (dirFile.exists()) {
            val cacheFile = File(
                dirFile,
                CeresFileUtils.md5String(reportEvent.bizTag) + ".0"
            )
            if (cacheFile.exists()) {
                cached = true
            }
        }
    }

    /**
     * 结果解析
     *
     * @param path
     */
    open fun onResult(path: String?) {
        if (!TextUtils.isEmpty(path)) {
            reportDownloadSuccess()
            onDownloaded(orEmptyString(path))
        } else {
            onError(Throwable(reportEvent.bizTag + "+ 下载失败"))
        }
    }

    abstract fun onDownloaded(path: String)

    init {
        reportEvent = reportInfo
    }
}
