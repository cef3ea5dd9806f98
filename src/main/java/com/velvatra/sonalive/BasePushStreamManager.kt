/*
 * Shared push-stream logic for concrete push managers: forwards component lookups and messages to
 * the wrapped target, keeps stream status and drives push retries. handleRetryPush runs the
 * subclass's startPushStream inside a delayed-retry chain. When retries run out it reports the
 * error and then either fetches a fresh URL (requestPushUrlWithRetry) or a switched one
 * (pauseVideo). Each of those passes its result back into handleRetryPush with the opposite flag,
 * so the two recoveries alternate. connect and disconnect add and remove a network listener, and
 * main-thread timers refresh the capture rates and poll SEI messages.
 */
package com.velvatra.sonalive

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.api.ApiSubscriber
import com.velvatra.sona.api.SonaApi
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.SonaComponent
import com.velvatra.sona.component.video.IMixBuffer
import com.velvatra.sona.component.video.IVideoCommonPush
import com.velvatra.sona.component.video.SEIProvider
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.sona.data.entity.StreamStatus
import com.velvatra.sona.data.entity.VideolinkData
import com.velvatra.sona.data.entity.VideolinkSwitchData
import com.velvatra.sona.plugin.config.VideoConfig
import com.velvatra.sonalive.util.NetWorkStatusUtil
import com.velvatra.sonalive.util.PushUrlUtils
import com.velvatra.sonalive.util.RetryWithDelay
import com.velvatra.util.log.LogUtil
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Component calls are forwarded to target, so acquire, provide and observe share target's registry
 * instead of keeping a separate one.
 */
abstract class BasePushStreamManager(private val target: SonaComponent) : SonaComponent(), IVideoCommonPush {
    protected val logTag: String = javaClass.simpleName + " "
    protected val cdnLogTag: String = logTag + " changeCDN "
    var streamUrl = ""

    // 对外的 setter 换一个 JVM 名，避免与接口的 setSeiProvider 冲突
    @set:JvmName("updateSeiProvider")
    var seiProvider: SEIProvider? = null
    var ambientMix: IMixBuffer? = null
    var bgmMix: IMixBuffer? = null

    /**
     * getStreamStatus hands out this same instance, so callers see the capture rates as the
     * one-second reporter rewrites them.
     */
    var currentStreamStatus = StreamStatus()

    override fun getStreamStatus(): StreamStatus = currentStreamStatus

    override fun setSeiProvider(seiProvider: SEIProvider?) {
        this.seiProvider = seiProvider
    }

    open fun applyVideoConfig(videoConfig: VideoConfig) {
    }

    open fun onNetworkRetry(i: Int) {
    }

    abstract fun releasePushStream()

    open fun startPushStream(str: String, observableEmitter: ObservableEmitter<Boolean>) {
    }

    /**
     * Set when a fresh push URL is requested; cleared when that request fails, when a push chain
     * completes, or on disconnect.
     */
    protected var retryingPushUrl: Boolean = false
    private var pushRetryDisposable: Disposable? = null
    protected var pushEmitter: ObservableEmitter<Boolean>? = null

    protected var captureAudioFps: Int = 0
    protected var captureVideoFps: Int = 0

    /**
     * Checked and cleared by networkListener, so onNetworkRetry(-1) runs once per pending flag
     * once the network comes back.
     */
    protected var networkRetryPending: Boolean = false
    protected var videolinkData: VideolinkData = VideolinkData()

    private val disposables = CompositeDisposable()

    protected var fpsTimerDisposable: Disposable? = null
    private val networkListener: NetWorkStatusUtil.NetWorkStatusListener =
        object : NetWorkStatusUtil.NetWorkStatusListener {
            override fun onNetworkStatusChanged(isAvailable: Boolean) {
                AppMethodBeat.i(36478)
                // Unavailable events are ignored, and the flag is cleared before the callback, so
                // a repeated available event does not retry twice.
                if (isAvailable && networkRetryPending) {
                    networkRetryPending = false
                    onNetworkRetry(-1)
                }
                AppMethodBeat.o(36478)
            }
        }
    protected fun getEncodedStreamUrl(): String? {
        return PushUrlUtils.appendSerialParams(streamUrl)
    }

    protected fun startCaptureFpsReporter() {
        // interval(0, 1s) fires immediately and then every second, so the first tick publishes
        // whatever counts had built up before the reporter started.
        val subscribe = Flowable.interval(0, 1L, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                object : Consumer<Long> {
                    @Throws(Exception::class)
                    override fun accept(aLong: Long) {
                        AppMethodBeat.i(36460)
                        reportCaptureFps(aLong)
                        AppMethodBeat.o(36460)
                    }

                    private fun reportCaptureFps(i: Long) {
                        AppMethodBeat.i(36461)
                        // Copies the counts gathered since the last tick into the status and
                        // zeroes them, so the status always holds the last one-second window.
                        currentStreamStatus.captureAudioFps = captureAudioFps
                        currentStreamStatus.captureVideoFps = captureVideoFps
                        captureAudioFps = 0
                        captureVideoFps = 0
                        AppMethodBeat.o(36461)
                    }
                }
            )
        // Held in the composite, so clearDisposables stops this reporter along with the network
        // requests and retry chains.
        addDisposable(subscribe)
    }

    protected fun addDisposable(disposable: Disposable): Disposable {
        disposables.add(disposable)
        return disposable
    }

    fun clearDisposables() {
        disposables.clear()
    }

    /**
     * Sends the current streamId, supplier and errorMsg, so callers must set errorMsg before
     * calling.
     */
    private fun reportVideoLinkError() {
        addDisposable(
            SonaApi.reportStreamPush(videolinkData.streamId, videolinkData.supplier, videolinkData.errorMsg)
                .subscribe()
        )
    }

    protected fun requestPushUrlWithRetry() {
        retryingPushUrl = true
        LogUtil.info(cdnLogTag + "retryToRequestPushUrl")
        addDisposable(
            SonaApi.getVideolinkConfig(
                acquire(SonaRoomData::class.java)?.roomId
            )
                .retryWhen(RetryWithDelay(3, 2))
                .subscribeWith(object : ApiSubscriber<VideolinkData>() {
                    override fun onSuccess(videolinkData: VideolinkData?) {
                        videolinkData ?: return
                        AppMethodBeat.i(36479)
                        // Only the stored streamUrl changes; streamId and supplier stay as they
                        // were. Passing false means that if this URL also fails, recovery goes to
                        // pauseVideo next.
                        this@BasePushStreamManager.videolinkData.streamUrl = videolinkData.streamUrl
                        handleRetryPush(videolinkData.streamUrl ?: "", false)
                        AppMethodBeat.o(36479)
                    }

                    override fun onError(th: Throwable) {
                        AppMethodBeat.i(36481)
                        super.onError(th)
                        retryingPushUrl = false
                        LogUtil.info(cdnLogTag + "retryToRequestPushUrl  error")
                        AppMethodBeat.o(36481)
                    }
                })
        )
    }

    /**
     * Asks for a switched push address for the current streamId, retrying the request as
     * RetryWithDelay(3, 2) allows.
     */
    private fun pauseVideo() {
        LogUtil.info(cdnLogTag + "retryToSwitchPushUrl")
        addDisposable(
            SonaApi.getVideolinkSwitch(videolinkData.streamId)
                .retryWhen(RetryWithDelay(3, 2))
                .subscribeWith(object : ApiSubscriber<VideolinkSwitchData>() {
                    override fun onSuccess(videolinkSwitchData: VideolinkSwitchData?) {
                        AppMethodBeat.i(36482)
                        super.onSuccess(videolinkSwitchData)
                        // Stores the new streamId and supplier so that later error reports name
                        // the switched stream. Passing true means a further failure goes back to
                        // requestPushUrlWithRetry.
                        videolinkData.streamId = videolinkSwitchData?.streamId
                        videolinkData.supplier = videolinkSwitchData?.supplier
                        handleRetryPush(
                            videolinkSwitchData?.pushStreamUrl ?: "",
                            true
                        )
                        AppMethodBeat.o(36482)
                    }

                    override fun onError(th: Throwable) {
                        AppMethodBeat.i(36484)
                        super.onError(th)
                        retryingPushUrl = false
                        LogUtil.info(cdnLogTag + "retryToSwitchPushUrl error")
                        AppMethodBeat.o(36484)
                    }
                })
        )
    }


    // 推流失败按延迟重试；重试用尽后上报错误，再重新获取推流地址或切换推流地址。
    protected fun handleRetryPush(url: String, resetFailCount: Boolean) {
        LogUtil.info(cdnLogTag + "handleRetryPush " + url)
        // Disposing the previous chain keeps only one push attempt alive; the old disposable stays
        // in the composite, where disposing it again is harmless.
        if (pushRetryDisposable != null) {
            pushRetryDisposable!!.dispose()
        }
        pushRetryDisposable = Observable.create(ObservableOnSubscribe<Boolean> { observableEmitter ->
            AppMethodBeat.i(36463)
            // The subclass drives the emitter: an error triggers the delayed retry, completion
            // ends the chain through the Action below.
            startPushStream(url, observableEmitter)
            AppMethodBeat.o(36463)
        }).toFlowable(BackpressureStrategy.LATEST).retryWhen(
            RetryWithDelay(6, 3,
                { str ->
                    AppMethodBeat.i(36469)
                    // Each time RetryWithDelay invokes this callback, its string is stored as
                    // errorMsg and reported.
                    this@BasePushStreamManager.videolinkData.errorMsg = str
                    reportVideoLinkError()
                    AppMethodBeat.o(36469)
                })).subscribe(Consumer<Boolean> {
            AppMethodBeat.i(36472)
            AppMethodBeat.o(36472)
        },
            Consumer<Throwable> { th ->
                AppMethodBeat.i(36476)
                // Reached only once the retries are used up: the final error is reported, then
                // recovery branches on resetFailCount.
                this@BasePushStreamManager.videolinkData.errorMsg = th.message
                reportVideoLinkError()
                if (resetFailCount) {
                    this@BasePushStreamManager.requestPushUrlWithRetry()
                } else {
                    pauseVideo()
                }
                AppMethodBeat.o(36476)
            },
            Action {
                AppMethodBeat.i(36477)
                // On completion clears retryingPushUrl and pushEmitter, ending the retry cycle.
                getBeautyControlListener()
                AppMethodBeat.o(36477)
            }
        )
        addDisposable(pushRetryDisposable as Disposable)
    }

    override fun connect() {
        // The config is applied only if target has one registered; otherwise the subclass defaults
        // stay.
        acquire(VideoConfig::class.java)?.let { applyVideoConfig(it) }
        NetWorkStatusUtil.addListener(networkListener)
    }

    private fun getBeautyControlListener() {
        retryingPushUrl = false
        pushEmitter = null
    }

    override fun disconnect() {
        // Clears the retry state before releasing the stream; running disposables are not cleared
        // here, only by clearDisposables.
        getBeautyControlListener()
        releasePushStream()
        NetWorkStatusUtil.removeListener(networkListener)
    }

    override fun getPushUrl(): String? {
        return "RTMP"
    }

    override fun getPullUrl(): String? {
        return currentStreamStatus.audioBitrate
    }

    override fun getStreamType(): String? {
        return currentStreamStatus.videoFps
    }

    override fun getStreamId(): String? {
        return currentStreamStatus.audioFps
    }

    override fun getStreamName(): String? {
        return currentStreamStatus.videoBitrate
    }

    override fun setConfig(videoConfig: VideoConfig) {
    }


    /**
     * Polls at max(50 ms, 1000 / i ms): i = 15 gives 66 ms, i = 30 gives 33 ms and is raised to
     * 50, and i <= 0 keeps 50.
     */
    private fun startSeiPolling(i: Int) {
        // A running poll is left as is, so a second call with a new rate does nothing until
        // startPreview disposes the current one.
        if (fpsTimerDisposable != null) {
            return
        }
        var period: Long = 50
        if (i > 0) {
            val framePeriod = (1000 / i).toLong()
            if (framePeriod >= period) {
                period = framePeriod
            }
        }
        Observable.interval(period, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
            object : Observer<Long> {
                override fun onComplete() {
                }

                override fun onSubscribe(
                    disposable: Disposable
                ) {
                    AppMethodBeat.i(36485)
                    // The handle is captured here rather than added to the composite, so only
                    // startPreview stops this timer.
                    fpsTimerDisposable = disposable
                    AppMethodBeat.o(36485)
                }

                override fun onNext(t: Long) {
                    AppMethodBeat.i(36487)
                    pollSei(t)
                    AppMethodBeat.o(36487)
                }

                override fun onError(
                    th: Throwable
                ) {
                    AppMethodBeat.i(36488)
                    AppMethodBeat.o(36488)
                }

                private fun pollSei(aLong: Long) {
                    AppMethodBeat.i(36486)
                    val provider = seiProvider
                    if (provider != null) {
                        val seiMessage = provider.getSeiMessage()
                        if (seiMessage != null) {
                            // An empty message is skipped; only a non-empty one goes to
                            // setVideoProfile with 1.
                            if (seiMessage.isEmpty()) {
                                AppMethodBeat.o(36486)
                                return
                            }
                            setVideoProfile(seiMessage, 1)
                        }
                    }
                    AppMethodBeat.o(36486)
                }
            }
        )
    }


    override fun setRotation(i: Int) {
        // The argument is passed to startSeiPolling as its frame rate.
        startSeiPolling(i)
    }

    override fun startPreview() {
        if (fpsTimerDisposable != null) {
            fpsTimerDisposable!!.dispose()
        }
        // Nulling the handle lets the next setRotation start a new poll.
        fpsTimerDisposable = null
    }

    override fun setMixBuffers(ambientMix: IMixBuffer, bgmMix: IMixBuffer) {
        this.ambientMix = ambientMix
        this.bgmMix = bgmMix

    }

    override fun dispatchMessage(roomMessage: ComponentMessage, data: Any?) {
        target.dispatchMessage(roomMessage, data)
    }

    override fun <T : Any> acquire(clazz: Class<T>?): T? {
        return target.acquire(clazz)
    }

    override fun provide(`object`: Any) {
        target.provide(`object`)
    }

    override fun <T : Any?> remove(clazz: Class<T>?) {
        target.remove(clazz)
    }

    override fun <T : Any?> observe(clazz: Class<T>?): com.velvatra.pattern.Observable<T>? {
        return target.observe(clazz)
    }

    override fun clear() {
        target.clear()
    }

    companion object {
        /**
         * Failures are negative and get more severe as the value drops, 0 is idle, and positive
         * values mark started and active.
         */
        const val RESULT_FAILED_CRITICAL: Int = -3
        const val RESULT_FAILED: Int = -2
        const val RESULT_ERROR: Int = -1
        const val RESULT_IDLE: Int = 0
        const val RESULT_STARTED: Int = 1
        const val RESULT_ACTIVE: Int = 2
    }

}
