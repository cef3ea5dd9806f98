/*
 * Downloads gift and banner effect resources into per-type caches, checks each download against an
 * expected MD5, and plays the results as SVGA or APNG animations. A request is a ReportEvent:
 * bizTag is the URL, eventType picks the cache directory and size limit through getCacheDirForType
 * and getCacheLimitForType, and version, when set, is the expected MD5. loadSource reports through
 * plain callbacks. The special and banner variants wrap the same download in a Flowable and attach
 * RetryHandler via retryWhen. For playback, file paths go through one lazily built SVGAParser,
 * assets get a fresh parser per call, and APNG drawables go through startApng.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.ImageView
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.im.msg.NoticeType
import com.ixrovio.live.liveroom.common.cache.GiftCache
import com.ixrovio.live.liveroom.giftcontainer.monitor.LiveGiftMonitor
import com.ixrovio.live.liveroom.giftcontainer.monitor.ReportEvent
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.ceres.CeresDownloadService
import com.velvatra.ceres.down.CeresDownloadCenter
import com.velvatra.ceres.down.CeresFileUtils
import com.velvatra.environment.EnvironmentService
import com.velvatra.util.log.LogUtil
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import java.io.File

object EffectHelper {
    /**
     * Resource type names matched against ReportEvent.eventType. Only custom, special and noble
     * select the large cache and the special directory. Any other eventType, graffiti included,
     * falls to the banner directory and the small cache.
     */
    const val nobleType = "noble"
    const val customType = "custom"
    const val graffitiType = "graffiti"
    const val specialType = "special"

    /**
     * Banner resource type names. All but rocketBanner are returned by getBannerTypeName, and as
     * eventType values they all take the else branches of the cache lookups.
     */
    const val confessionBanner = "confession_banner"
    const val worldBanner = "world_banner"
    const val rocketBanner = "rocket_banner"
    const val nobleBanner = "noble_banner"
    const val upgradeBanner = "upgrade_banner"
    const val redPacketBanner = "red_packet_banner"
    const val grabHeadlinesBanner = "grab_headlines_banner"

    /**
     * Messages for the Throwables handed to error callbacks or emitters. urlEmptyError is used
     * when bizTag is empty, and md5MismatchError is wrapped in CheckMD5Throwable when the file's
     * hash differs from version.
     */
    const val urlEmptyError = "[URL_EMPTY_ERROR]"
    const val md5MismatchError = "MD5校验失败"

    /**
     * Created on first use by parseSVGA with the context from EnvironmentService and then kept for
     * later calls; playSvga never uses it.
     */
    private var svgaParser: SVGAParser? = null

    /**
     * Byte limits passed to the downloader: 500 * 1024 * 1024 = 524,288,000 for large types and
     * 200 * 1024 * 1024 = 209,715,200 otherwise. Because these are vars, a change affects only
     * downloads started after it.
     */
    var largeCacheSize: Long = 500L * 1024 * 1024
    var smallCacheSize: Long = 200L * 1024 * 1024


    /**
     * Downloads once with no retry. An empty bizTag fails at once without reaching the downloader.
     * Otherwise success receives the absolute path of the cached file, and error receives a
     * Throwable.
     */
    fun loadSource(reportInfo: ReportEvent, success: (String) -> Unit, error: (Throwable) -> Unit) {
        if (TextUtils.isEmpty(reportInfo.bizTag)) {
            LogUtil.log("LiveGiftMonitor", "onDownloadFailed [type: ${reportInfo.eventType}] [url: ${reportInfo.bizTag}] [reason: url为空]")
            error(Throwable(urlEmptyError))
            return
        }
        CeresDownloadService.instance
                .downloadWithSize(
                        reportInfo.bizTag.orEmptyString(),
                        getCacheDirForType(reportInfo.eventType),
                        getCacheLimitForType(reportInfo.eventType),
                        object : CeresDownloadCenter.DownloadCallback {
                            override fun onDownloaded(path: String, file: File) {
                                // A missing file counts as a failure even though the downloader
                                // reported a completed download.
                                if (file != null && file.exists()) {
                                    val md5 = CeresFileUtils.md5File(file)
                                    // An empty version skips the hash check, so the path is
                                    // delivered unverified; for example, version "" with any file
                                    // goes straight to success.
                                    if (!TextUtils.isEmpty(reportInfo.version)) {
                                        if (!TextUtils.equals(reportInfo.version, md5)) {
                                            // The computed hash is written onto the caller's
                                            // ReportEvent before the monitor report, so the report
                                            // carries both the expected and the actual value. The
                                            // return stops success from also firing.
                                            reportInfo.localMd5 = md5
                                            LiveGiftMonitor.reportMd5Failed(reportInfo)
                                            error(CheckMD5Throwable(file.absolutePath, md5MismatchError))
                                            return
                                        } else {
                                            LiveGiftMonitor.reportMd5Success(reportInfo)
                                        }
                                    }
                                    success.invoke(file.absolutePath)
                                } else {
                                    error.invoke(Throwable("onDownloadSuccess Special File Empty"))
                                }

                            }

                            override fun onFailed(path: String, e: java.lang.Exception) {
                                // Only the message is carried over; the original exception's type
                                // and stack trace are not passed on.
                                error.invoke(Throwable(e?.message.orEmptyString()))
                            }
                        }
                )
    }

    /**
     * special类独有的方法
     * 需要添加一个RetryHandler
     */
    @SuppressLint("CheckResult")
    fun loadSpecialSourceAndRetry(reportInfo: ReportEvent): Flowable<String> {
        // Flowable.create is cold, so nothing downloads until subscription. Every resubscription
        // that retryWhen triggers reruns this whole block: the URL check, the download and the
        // hash check.
        return Flowable.create(FlowableOnSubscribe<String> { emitter ->
            if (TextUtils.isEmpty(reportInfo.bizTag)) {
                LogUtil.log("LiveGiftMonitor", "onDownloadFailed [type: ${reportInfo.eventType}] [url: ${reportInfo.bizTag}] [reason: url为空]")
                // This error also flows into RetryHandler, so whether an empty URL is retried is
                // decided there, not here.
                emitter.onError(Throwable(urlEmptyError))
                return@FlowableOnSubscribe
            }
            CeresDownloadService.instance
                    .downloadWithSize(
                            reportInfo.bizTag.orEmptyString(),
                            getCacheDirForType(reportInfo.eventType),
                            getCacheLimitForType(reportInfo.eventType),
                            object : CeresDownloadCenter.DownloadCallback {
                                override fun onDownloaded(path: String, file: File) {
                                    if (file != null && file.exists()) {
                                        val md5 = CeresFileUtils.md5File(file)
                                        if (!TextUtils.isEmpty(reportInfo.version)) {
                                            if (!TextUtils.equals(reportInfo.version, md5)) {
                                                reportInfo.localMd5 = md5
                                                LiveGiftMonitor.reportMd5Failed(reportInfo)
                                                emitter.onError(CheckMD5Throwable(file.absolutePath, md5MismatchError))
                                                return
                                            } else {
                                                LiveGiftMonitor.reportMd5Success(reportInfo)
                                            }
                                        }
                                        // Emits the absolute path as the item. Hash and download
                                        // failures instead go to onError and from there to
                                        // retryWhen.
                                        emitter.onNext(file.absolutePath)
                                    } else {
                                        emitter.onError(Throwable("onDownloadSuccess Special File Empty"))
                                    }
                                }

                                override fun onFailed(path: String, e: java.lang.Exception) {
                                    emitter.onError(Throwable(e?.message.orEmptyString()))
                                }
                            }
                    )
        }, BackpressureStrategy.BUFFER)
                .retryWhen(RetryHandler(reportInfo))
    }

    /**
     * banner类独有的方法
     * 需要添加一个RetryHandler
     */
    @SuppressLint("CheckResult")
    fun loadBannerSourceAndRetry(event: ReportEvent): Flowable<String> {
        // Follows the same flow as loadSpecialSourceAndRetry. The cache choice still comes from
        // eventType, so a banner type gets the banner directory and the 209,715,200-byte limit.
        return Flowable.create(FlowableOnSubscribe<String> { emitter ->
            if (TextUtils.isEmpty(event.bizTag)) {
                LogUtil.log("LiveGiftMonitor", "onDownloadFailed [type: ${event.eventType}] [url: ${event.bizTag}] [reason: url为空]")
                emitter.onError(Throwable(urlEmptyError))
                return@FlowableOnSubscribe
            }
            CeresDownloadService.instance
                    .downloadWithSize(
                            event.bizTag.orEmptyString(),
                            getCacheDirForType(event.eventType),
                            getCacheLimitForType(event.eventType),
                            object : CeresDownloadCenter.DownloadCallback {
                                override fun onDownloaded(path: String, file: File) {
                                    if (file != null && file.exists()) {
                                        val md5 = CeresFileUtils.md5File(file)
                                        if (!TextUtils.isEmpty(event.version)) {
                                            if (!TextUtils.equals(event.version, md5)) {
                                                // As in the other loaders, a mismatch mutates the
                                                // passed event, the same object RetryHandler was
                                                // constructed with.
                                                event.localMd5 = md5
                                                LiveGiftMonitor.reportMd5Failed(event)
                                                emitter.onError(CheckMD5Throwable(file.absolutePath, md5MismatchError))
                                                return
                                            } else {
                                                LiveGiftMonitor.reportMd5Success(event)
                                            }
                                        }
                                        emitter.onNext(file.absolutePath)
                                    } else {
                                        emitter.onError(Throwable("onDownloadSuccess Special File Empty"))
                                    }
                                }

                                override fun onFailed(path: String, e: java.lang.Exception) {
                                    emitter.onError(Throwable(e?.message.orEmptyString()))
                                }
                            }
                    )
        }, BackpressureStrategy.BUFFER)
                .retryWhen(RetryHandler(event))
    }


    /**
     * 获取banner的资源类型名
     */
    fun getBannerTypeName(noticeType: NoticeType): String {
        // The when is used as a value without an else, so it must cover every NoticeType; a new
        // notice type will not compile until it gets a branch here. No notice type maps to
        // rocketBanner.
        return when (noticeType) {
            NoticeType.UpdateNotice -> upgradeBanner
            NoticeType.WorldGiftNotice -> worldBanner
            NoticeType.RedPacketNotice -> redPacketBanner
            NoticeType.NobleNotice -> nobleBanner
            NoticeType.ProfessNotice -> confessionBanner
            NoticeType.GrabHeadLinesNotice -> grabHeadlinesBanner
        }
    }

    /**
     * 按资源类型获取缓存大小上限
     */
    fun getCacheLimitForType(resType: String): Long {
        // Keep this in step with getCacheDirForType. For example, "special" gets 524,288,000 bytes
        // in the special directory, while "world_banner" or an unknown type gets 209,715,200 bytes
        // in the banner directory.
        return when (resType) {
            customType, specialType, nobleType -> largeCacheSize
            else -> smallCacheSize
        }
    }

    fun getCacheDirForType(resType: String): String {
        return when (resType) {
            customType, specialType, nobleType -> GiftCache.getSpecialCacheDir()
            else -> GiftCache.getBannerCacheDir()
        }
    }

    /**
     * Calls parseResult with the entity on success or with null on a parse error. An exception
     * thrown while building the parser or starting the parse is caught by runCatching and dropped,
     * and no callback follows.
     */
    fun parseSVGA(path: String, parseResult: (SVGAVideoEntity?) -> Unit) {
        runCatching {
            if (svgaParser == null) {
                svgaParser = SVGAParser(EnvironmentService.getInstance().context)
            }
            svgaParser?.a(path, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    parseResult(videoItem)
                }

                override fun onError() {
                    parseResult(null)
                }
            })
        }
    }

    /**
     * Passes a loop limit of 0 instead of startApng's default of 1.
     */
    fun playApng(path: String, imageView: ImageView) {
        val pngDrawable = APNGDrawable.fromFile(path)
        startApng(imageView, pngDrawable, 0)
    }

    /**
     * Plays only if, when parsing finishes, the view is non-null and attached and the parse
     * produced an entity; otherwise the result is discarded.
     */
    fun starSVGA(path: String, imageView: SVGAImageView?) {
        EffectHelper.parseSVGA(path) { entity ->
            if (imageView != null && imageView.isAttachedToWindow && entity != null) {
                EffectHelper.showSvga(entity, imageView)
            }
        }
    }

    /**
     * Plays an SVGA file from the assets in the view once it is parsed; a view that is detached by
     * then is left alone.
     */
    fun playSvga(assetName: String, imageView: SVGAImageView?) {
        imageView ?: return
        // Builds a new parser per call from the view's context instead of using the shared
        // svgaParser.
        SVGAParser(imageView.context).parse(assetName, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                if (imageView.isAttachedToWindow) {
                    showSvga(videoItem, imageView)
                }
            }

            // Parse failures are ignored, leaving the view's current image in place.
            override fun onError() {
            }
        })
    }

    /**
     * Shared by starSVGA and playSvga after their attachment checks. It checks nothing itself: it
     * sets a drawable wrapping the entity, then calls b on the view.
     */
    fun showSvga(videoItem: SVGAVideoEntity, svgaImageView: SVGAImageView) {
        svgaImageView.setImageDrawable(SVGADrawable(videoItem))
        svgaImageView.b()
    }

    /**
     * A null drawable is ignored. Otherwise the drawable is reset, given the loop limit and
     * started before it is placed in the view.
     */
    fun startApng(imageView: ImageView, drawable: APNGDrawable?, loopLimit: Int = 1) {
        drawable ?: return
        drawable.reset()
        drawable.setLoopLimit(loopLimit)
        drawable.start()
        imageView.setImageDrawable(drawable)
    }
}
