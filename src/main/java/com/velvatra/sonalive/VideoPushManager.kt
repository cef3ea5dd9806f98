/*
 * Pushes a live stream from the camera and microphone. Camera frames are drawn by a
 * CameraDisplaySingleBuffer into a GLSurfaceView and passed through BeautyManager. The NV21 bytes
 * go to the Qiniu StreamingManager, and the texture id goes to an active RTC video link.
 * Microphone audio comes from a ZEGO pre-processing callback, is mixed with the bgm and ambient
 * mixers, and is routed to the link when one exists or else to the StreamingManager. Stops and
 * restarts run through stopStreaming, which records a pendingAction code. handlePendingAction then
 * acts on that code when the streaming state listener reports SHUTDOWN, or directly when a stop
 * returns false.
 */
package com.velvatra.sonalive

import android.content.Context
import android.graphics.BitmapFactory
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.opengl.GLSurfaceView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.core.util.Pair
import com.bx.soraka.Soraka
import com.qiniu.pili.droid.streaming.AVCodecType
import com.qiniu.pili.droid.streaming.CameraStreamingSetting
import com.qiniu.pili.droid.streaming.StreamingEnv
import com.qiniu.pili.droid.streaming.StreamingManager
import com.qiniu.pili.droid.streaming.StreamingProfile
import com.qiniu.pili.droid.streaming.StreamingState
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener
import com.qiniu.pili.droid.streaming.av.common.PLFourCC
import com.ixrovio.beauty.BeautyManager
import com.mivomex.common.toastview.ToastUtil
import com.velvatra.android.security.securityservice.SecurityService
import com.velvatra.debugservice.DebugService
import com.velvatra.environment.EnvironmentService
import com.velvatra.sona.component.ComponentCallback
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.SonaComponent
import com.velvatra.sona.component.video.IVideoPush
import com.velvatra.sona.component.video.OnVideoBeautyControlListener
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sona.data.entity.OpenAECConfig
import com.velvatra.sona.data.entity.StreamStatus
import com.velvatra.sona.data.entity.VideolinkData
import com.velvatra.sona.plugin.config.VideoConfig
import com.velvatra.sonalive.capture.display.BaseCameraDisplay
import com.velvatra.sonalive.capture.display.CameraDisplaySingleBuffer
import com.velvatra.sonalive.capture.display.ChangePreviewSizeListener
import com.velvatra.sonalive.data.RtcState
import com.velvatra.sonalive.link.video.IVideoLink
import com.velvatra.sonalive.link.video.MediaDataDriver
import com.velvatra.sonalive.link.video.RTCVideoLinkFactory
import com.velvatra.sonalive.link.video.trtc.TRTCVideoLink
import com.velvatra.sonalive.util.NetWorkStatusUtil
import com.velvatra.sonalive.util.StreamUtils
import com.velvatra.sonalive.util.VolumeUtils
import com.velvatra.sonalive.util.delayOnUiThread
import com.velvatra.sonalive.util.runOnUiThread
import com.velvatra.util.log.LogUtil
import com.zego.zegoavkit2.audiodevice.ZegoExternalAudioDevice
import com.zego.zegoliveroom.ZegoLiveRoom
import com.zego.zegoliveroom.callback.IZegoAudioPrepCallback2
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback
import com.zego.zegoliveroom.entity.ZegoAudioFrame
import com.zego.zegoliveroom.entity.ZegoExtPrepSet
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.net.URISyntaxException
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

/**
 * Sona推流管理器
 * 视频推流SDK（Qiniu）
 * 音频采集SDK（ZEGO 即构）
 * 视频流美颜为BeautyManager
 */
class VideoPushManager(target: SonaComponent) : BaseQiniuPushManager(target), SensorEventListener, IVideoPush {
    /**
     * Created by initStreamingManager and set back to null by releaseStreaming. Most entry points
     * check it, or call through it with ?., so they do nothing after release.
     */
    private var streamingManager: StreamingManager? = null
    private var streamingProfile: StreamingProfile? = null
    private var beautyManager: BeautyManager? = null
    private var cameraDisplay: BaseCameraDisplay? = null
    private var sensorManager: SensorManager? = null
    private var zegoLiveRoom: ZegoLiveRoom? = null
    /**
     * These hold the last preview size seen in onDrawFrame, and are 0 until the first frame is
     * drawn. setBeautyEnabled's timer uses them to size the pause image.
     */
    private var previewWidth: Int = 0
    private var previewHeight: Int = 0
    /**
     * Set to true when the config's cameraId is 1, and flipped by resumeVideo. renderFrame
     * receives the inverse, and isPushing returns this value.
     */
    private var frontCamera: Boolean = true
    /**
     * Only pauseVideo turns this on, and only while the front camera is active. resumeVideo resets
     * it to false. It is passed to both renderFrame and inputVideoFrame.
     */
    private var mirror: Boolean = false
    /**
     * Set once by releasePushStream. After that, setCallback, setStateCallback, setMediaCallback,
     * setLinkCallback and resumeVideo return without acting.
     */
    private var released: Boolean = false
    private var videoConfig: VideoConfig? = null
    private var previewView: GLSurfaceView? = null
    private var rotationSensor: Sensor? = null
    /**
     * The repeating pause-frame timer started by setBeautyEnabled. It is disposed before a new one
     * starts and again on release.
     */
    private var frameDisposable: Disposable? = null
    /**
     * stopStreaming records a code here, and handlePendingAction reads it on SHUTDOWN. 1
     * republishes to streamUrl, -1 restarts, 2 tears down the link and restarts, and -3 reports
     * failure. Any other code, such as the default -2, matches no branch. After each handling the
     * value returns to -3.
     */
    private var pendingAction: Int = -3

    /**
     * Counts status callbacks during a URL retry whose video fps is between 1 and 10.
     * startSeiPolling treats 3 such callbacks as success. Only a successful republish in branch 1
     * resets it.
     */
    private var retryCount: Int = 0
    /**
     * At most one stop/restart request is in flight. onNetworkRetry disposes the previous one
     * before starting another.
     */
    private var restartDisposable: Disposable? = null


    /**
     * Cache for loadPauseFrame: the NV21 bytes of the pause image together with the width and
     * height they were converted at.
     */
    private var pauseFrameBytes: ByteArray? = null
    private var pauseFrameWidth: Int = 0
    private var pauseFrameHeight: Int = 0
    /**
     * Non-null while an RTC link exists. The same object is also held as mediaDataDriver, and both
     * are cleared together in releaseVideoLink.
     */
    private var videoLink: IVideoLink? = null
    /**
     * When set, audio frames go only here and not to the StreamingManager. Video textures go here
     * in addition to the StreamingManager bytes.
     */
    private var mediaDataDriver: MediaDataDriver? = null
    /**
     * Set when startLink creates a link and cleared by stopPush. A second stopPush for the same
     * link therefore does nothing.
     */
    private var linkStarted: Boolean = false
    private var linkDisposable: Disposable? = null
    /**
     * Set by setVideoMuted. When true, onDrawFrame sends the pause image instead of the beauty
     * output, and the link gets no frames. storeConfig resets it to false.
     */
    private var passthroughEnabled: Boolean = false

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

    }

    /**
     * Rotation events reach this method only while the listener is registered. releaseCamera
     * registers it and switchCamera unregisters it.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        event?.apply {
            beautyManager?.onSensorChanged(event)
        }

    }

    /**
     * The order here matters: StreamingEnv is initialised before the StreamingManager is built,
     * the manager exists before configureEncoding calls prepare, storeConfig sets videoConfig
     * before initBeautyManager reads it with !!, and previewView is inflated before
     * initCameraDisplay renders into it.
     */
    override fun applyVideoConfig(config: VideoConfig) {
        super.applyVideoConfig(config)
        StreamingEnv.init(EnvironmentService.getInstance().context, config.sdkUserId)
        storeConfig(config)
        initSensor()

        // Inflated with no parent. The same view is handed to CameraDisplaySingleBuffer for
        // rendering, and findComponent returns it.
        previewView = LayoutInflater.from(EnvironmentService.getInstance().context).inflate(R.layout.sonalive_layout_custom_preview, null) as GLSurfaceView
        initStreamingManager()

        initStreamingProfile()
        initZegoSdk()
        configureEncoding(config)

        setStreamListeners()
        initBeautyManager()
        initCameraDisplay()
        startCaptureFpsReporter()
    }


    /**
     * Re-prepares the manager with new encoding values without stopping the stream. applyConfig
     * stops first and then restarts.
     */
    override fun setConfig(config: VideoConfig) {
        configureEncoding(config)
    }

    /**
     * Example: a cameraId of 1 selects the front camera, and any other id, for instance 0, leaves
     * frontCamera false.
     */
    private fun storeConfig(t: VideoConfig) {
        videoConfig = t
        frontCamera = (t.cameraId == 1)
        passthroughEnabled = false
    }

    private fun initSensor() {
        // The safe cast leaves sensorManager null when no context or service is available. The
        // sensor calls below then do nothing.
        sensorManager = EnvironmentService.getInstance().context?.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        sensorManager?.getSensorList(Sensor.TYPE_ALL)
        // Stays null on devices without a rotation vector sensor, and releaseCamera registers with
        // whatever value this holds.
        rotationSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
    }

    private fun initStreamingProfile() {
        streamingProfile = StreamingProfile()
        // Manual mode combined with the adaptive range set in configureEncoding. The pause image
        // resource is the same one that loadPauseFrame converts.
        streamingProfile?.setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Manual)
        streamingProfile?.setPictureStreamingResourceId(R.drawable.sonalive_pause_streaming)
    }

    private fun initZegoSdk() {
        // The test environment is used only when both logging and debug are enabled.
        ZegoLiveRoom.setTestEnv(EnvironmentService.getInstance().isLogEnabled && DebugService.getInstance().isDebugEnabled())
        ZegoLiveRoom.requireHardwareEncoder(true)
        zegoLiveRoom = ZegoLiveRoom()
        zegoLiveRoom?.initSDK(SecurityService.getInstance().key5, SecurityService.getInstance().key6, ZegoInitCallback)
        // The ZEGO camera is turned off because video comes from this class's own camera display.
        // Only the microphone is used, through startAudioPrep.
        zegoLiveRoom?.enableCamera(false)
        zegoLiveRoom?.enableMic(true)
    }

    /**
     * Example: rate 1200 gives a bitrate of 1,228,800. The adaptive range is then 737,280 to
     * 1,474,560, since toInt truncates. With fps 15, VideoProfile receives 15, 1,228,800 and 30.
     * The audio profile is 48 kHz, stereo, at 131,072, which matches the ZEGO prep format in
     * startAudioPrep.
     */
    private fun configureEncoding(t: VideoConfig) {
        videoConfig = t
        // Every label, including the fallback, sets 720x1280, so the label does not change the
        // encoding size.
        when (t.label) {
            "超清" -> streamingProfile?.setPreferredVideoEncodingSize(720, 1280)
            "蓝光" -> streamingProfile?.setPreferredVideoEncodingSize(720, 1280)
            else -> streamingProfile?.setPreferredVideoEncodingSize(720, 1280)
        }

        val bitrate: Int = t.rate * 1024
        val iFrameInterval: Int = t.fps
        streamingProfile?.setVideoAdaptiveBitrateRange((bitrate * 0.6).toInt(), (bitrate * 1.2).toInt())

        val videoProfile = StreamingProfile.VideoProfile(iFrameInterval, bitrate, 2 * iFrameInterval, true)
        val audioProfile = StreamingProfile.AudioProfile(48000, 128 * 1024)
        audioProfile.channelNumber = 2
        val avProfile = StreamingProfile.AVProfile(videoProfile, audioProfile)
        streamingProfile?.setAVProfile(avProfile)
        // Needs streamingManager to exist already, which is why applyVideoConfig calls
        // initStreamingManager before this.
        streamingManager?.prepare(streamingProfile)
    }

    override fun applyConfig(t: VideoConfig) {
        videoConfig = t
        // Records -2 so that the SHUTDOWN handler runs no restart branch. changeConfigToPush then
        // applies the new profile and does the restart itself.
        stopStreaming(-2)
        changeConfigToPush(t)
    }

    /**
     * Builds the same profile as configureEncoding. It applies the profile with
     * setStreamingProfile instead of prepare, then restarts streaming unless a link is active.
     */
    private fun changeConfigToPush(t: VideoConfig) {
        videoConfig = t
        when (t.label) {
            "超清" -> streamingProfile?.setPreferredVideoEncodingSize(720, 1280)
            "蓝光" -> streamingProfile?.setPreferredVideoEncodingSize(720, 1280)
            else -> streamingProfile?.setPreferredVideoEncodingSize(720, 1280)
        }

        val bitrate: Int = t.rate * 1024
        val iFrameInterval: Int = t.fps
        streamingProfile?.setVideoAdaptiveBitrateRange((bitrate * 0.6).toInt(), (bitrate * 1.2).toInt())

        val videoProfile = StreamingProfile.VideoProfile(iFrameInterval, bitrate, 2 * iFrameInterval, true)
        val audioProfile = StreamingProfile.AudioProfile(48000, 128 * 1024)
        audioProfile.channelNumber = 2
        val avProfile = StreamingProfile.AVProfile(videoProfile, audioProfile)
        streamingProfile?.setAVProfile(avProfile)
        streamingManager?.setStreamingProfile(streamingProfile)

        // While a link exists the CDN stream stays stopped. It is restarted later by branch 2 of
        // handlePendingAction, after stopPush.
        if (videoLink == null) {
            delayOnUiThread(300) {
                // Runs 300 ms later on the UI thread. The result of startStreaming is only logged
                // and never reported.
                LogUtil.info("[LiveRoom][VideoPushManager] changeConfigToPush: ${streamingManager?.startStreaming()}")
            }
        }
    }

    private fun initStreamingManager() {
        // This codec type takes YUV input, so video arrives through inputVideoFrame as NV21 and
        // audio through inputAudioFrame.
        streamingManager = StreamingManager(EnvironmentService.getInstance().context, AVCodecType.HW_VIDEO_YUV_AS_INPUT_WITH_HW_AUDIO_CODEC)
        streamingManager?.setNativeLoggingEnabled(false)

    }

    private fun initBeautyManager() {
        // The !! needs videoConfig to be set already; storeConfig does this earlier in
        // applyVideoConfig.
        beautyManager = BeautyManager(EnvironmentService.getInstance().context, 0, videoConfig!!.cameraId)
        beautyManager?.enableSticker(true)
    }

    private fun initCameraDisplay() {
        // CustomCaptureListener ignores size changes. The preview size is taken from onDrawFrame
        // instead.
        cameraDisplay = CameraDisplaySingleBuffer(EnvironmentService.getInstance().context, CustomCaptureListener, previewView)
        cameraDisplay?.apply {
            setRenderListener(object : BaseCameraDisplay.ISurfaceRenderListener {

                override fun onPreviewFrame(data: ByteArray, width: Int, height: Int, previewWidth: Int) {
                    beautyManager?.renderImage(data, width, height, previewWidth)
                }

                override fun onSurfaceCreated() {
                    beautyManager?.onSurfaceCreated()
                }

                override fun onSurfaceChanged(width: Int, height: Int) {
                    beautyManager?.onSurfaceChanged(width, height)
                }

                // Returns the texture id produced by renderFrame, or 0 when video is muted or
                // there is no render result. It also records the current preview size for the
                // pause-frame timer.
                override fun onDrawFrame(textureId: Int, previewWidth: Int, previewHeight: Int): Int {
                    ++captureVideoFps
                    this@VideoPushManager.previewWidth = previewWidth
                    this@VideoPushManager.previewHeight = previewHeight
                    // While muted, the CDN gets the pause image at the current preview size. The
                    // beauty pipeline and the link are skipped for this frame.
                    if (passthroughEnabled) {
                        val pausePixels = loadPauseFrame(previewWidth, previewHeight)
                        if (pausePixels != null) {
                            streamingManager?.inputVideoFrame(pausePixels, previewWidth, previewHeight, 0, mirror, PLFourCC.FOURCC_NV21, System.nanoTime())
                        }
                        return 0
                    }
                    // first is the rendered texture id and second is NV21 bytes. Note that the
                    // rear-camera flag (!frontCamera) is what gets passed here.
                    val process: Pair<Int, ByteArray>? = beautyManager?.renderFrame(textureId, previewWidth, previewHeight, !frontCamera, mirror)
                    if (process != null) {
                        if (mediaDataDriver != null) {
                            // The link receives the texture rather than bytes. The !! throws if
                            // renderFrame returned a pair with a null texture id.
                            mediaDataDriver?.pushVideoFrame(process.first!!, previewWidth, previewHeight, frontCamera, mirror)
                        }
                        // When the byte array is null, the CDN gets no frame, but the texture is
                        // still returned and sent to the link.
                        process.second?.apply {
                            streamingManager?.inputVideoFrame(process.second, previewWidth, previewHeight, 0, mirror, PLFourCC.FOURCC_NV21, System.nanoTime())
                        }
                    }
                    return if (process == null) 0 else process.first ?: 0

                }
            })
        }
        cameraDisplay?.startPreview()
    }

    private fun setStreamListeners() {
        // Copies the statistics into currentStreamStatus as strings. During a push-URL retry,
        // startSeiPolling decides from the video fps whether to complete pushEmitter. For example,
        // a videoFps of 12 completes it at once.
        streamingManager?.setStreamStatusCallback {
            currentStreamStatus.audioBitrate = it.audioBitrate.toString()
            currentStreamStatus.audioFps = it.audioFps.toString()
            currentStreamStatus.videoBitrate = it.videoBitrate.toString()
            currentStreamStatus.videoFps = it.videoFps.toString()

            if (retryingPushUrl) {
                val retry = startSeiPolling(currentStreamStatus.videoFps.toInt())
                if (retry) {
                    pushEmitter?.onComplete()
                }
            }
        }
        // Only SHUTDOWN is acted on. It is the signal that a stop started by stopStreaming has
        // finished, and handlePendingAction continues from there.
        streamingManager?.setStreamingStateListener(object : StreamingStateChangedListener {
            override fun onStateChanged(streamingState: StreamingState, extra: Any?) {
                logStreamingState(streamingState)
                when (streamingState) {
                    StreamingState.SHUTDOWN -> handlePendingAction()

                }
            }

        })
    }


    /**
     * Requests unencoded 48 kHz stereo frames, the same format as the AudioProfile in
     * configureEncoding. It is called only after startStreaming succeeds in startLinkWithStream.
     */
    private fun startAudioPrep() {
        val prepSet = ZegoExtPrepSet()
        prepSet.encode = false
        prepSet.sampleRate = 48_000
        prepSet.channel = 2
        prepSet.samples = 0
        zegoLiveRoom?.setAudioPrepCallback(object : IZegoAudioPrepCallback2 {
            // The volume is measured on the raw capture before mixing. The bgm mix is applied
            // first, then the ambient mix. The buffer is rewound so the consumer reads from its
            // start. The frame goes to the link when mediaDataDriver is set, otherwise to the CDN
            // stream.
            override fun onAudioPrep(inFrame: ZegoAudioFrame): ZegoAudioFrame {
                ++captureAudioFps
                val byteBuffer = inFrame.buffer as ByteBuffer
                val volume = VolumeUtils.calculateVolume(byteBuffer, inFrame.bufLen)
                dispatchMessage(ComponentMessage.VIDEO_VOLUME_CHANGE, volume)
                inFrame.buffer = bgmMix?.mixBuffer(inFrame.buffer, inFrame.bufLen)
                inFrame.buffer = ambientMix?.mixBuffer(inFrame.buffer, inFrame.bufLen)
                inFrame.buffer.rewind()
                if (mediaDataDriver != null) {
                    mediaDataDriver?.pushAudioFrame(inFrame.buffer, inFrame.bufLen)
                } else {
                    streamingManager?.inputAudioFrame(inFrame.buffer, inFrame.bufLen, System.nanoTime(), false)
                }

                return inFrame
            }

        }, prepSet)
        // Called after the callback has been installed, so that frames captured from this point
        // pass through it.
        zegoLiveRoom?.startPreview()
    }

    override fun startPushStream(url: String, emitter: ObservableEmitter<Boolean>) {
        // Only URISyntaxException is caught here. The outcome reaches the emitter later, from
        // handlePendingAction, from the stop timeout, or from the status callback.
        if (streamingManager != null) {
            try {
                streamUrl = url
                pushEmitter = emitter
                LogUtil.info("${cdnLogTag}stopStreaming begin")
                // Type 1 stops the current stream. On SHUTDOWN, branch 1 restarts it with
                // streamUrl and reports failure through pushEmitter.
                onNetworkRetry(1)
            } catch (e: URISyntaxException) {
                emitter.onError(Throwable(cdnLogTag + "url解析失败"))
            }
        } else {
            emitter.onError(Throwable("${cdnLogTag}manager null"))

        }
    }

    override fun getStreamStatus(): StreamStatus {
        return currentStreamStatus
    }

    override fun releasePushStream() {
        // The flag is set first, so the guarded callback methods stop acting while teardown runs.
        released = true
        clearDisposables()
        frameDisposable?.dispose()

        ZegoExternalAudioDevice.stopCapture()
        zegoLiveRoom?.stopPublishing()
        zegoLiveRoom?.logoutRoom()
        zegoLiveRoom?.unInitSDK()
        // ZEGO audio is stopped before the stream is released, so no more audio frames are pushed
        // into a destroyed manager.
        releaseStreaming()

        cameraDisplay?.stopPreview()
        cameraDisplay?.release()
        beautyManager?.destroy()
        // Repeats the call made inside releaseStreaming. After the first call videoLink is null,
        // so this one does nothing.
        releaseVideoLink()
    }

    private fun releaseStreaming() {
        // The listener is cleared before stopping, so the resulting SHUTDOWN does not run
        // handlePendingAction and restart the stream.
        streamingManager?.setStreamingStateListener(null)
        streamingManager?.pause()
        stopStreaming()
        streamingManager?.destroy()
        streamingManager = null
        releaseVideoLink()
    }


    override fun switchCamera() {
        // Unregisters the rotation listener, so beautyManager stops receiving sensor events.
        sensorManager?.unregisterListener(this)
    }

    override fun releaseCamera() {
        // Registers the rotation sensor at game rate, so onSensorChanged forwards events to
        // beautyManager.
        sensorManager?.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_GAME)
    }

    override fun setAudioMuted(mute: Boolean) {
        // Muting sets the ZEGO capture volume to 0, and unmuting sets it back to 100.
        if (mute) {
            zegoLiveRoom?.setCaptureVolume(0)
        } else {
            zegoLiveRoom?.setCaptureVolume(100)
        }
    }

    override fun startPush(url: String, callback: ComponentCallback?) {
        // The same as startLinkWithStream with no link data.
        startLinkWithStream(url, null, callback)
    }

    override fun startLinkWithStream(
        url: String,
        data: LinkContentData?,
        callback: ComponentCallback?
    ) {
        this.streamUrl = url
        // An empty URL, or a manager that is not initialised, fails with 60001 before any work
        // starts.
        if (TextUtils.isEmpty(streamUrl)) {
            callback?.onFailure(60001, "url为空")
        } else {
            try {
                if (streamingManager == null) {
                    callback?.onFailure(60001, "未完成初始化")
                    return
                }
                // startStreaming runs on an io thread. A result not emitted within 5 seconds
                // becomes the timeout failure, and the callback always runs on the main thread.
                val disposable = Observable.create(ObservableOnSubscribe<Boolean> {
                    streamingProfile?.setPublishUrl(getEncodedStreamUrl())
                    streamingManager?.setStreamingProfile(streamingProfile)
                    LogUtil.info("${logTag}startStreaming begin")
                    val startStreamingRet = streamingManager?.startStreaming() ?: false
                    LogUtil.info("${logTag}startStreaming end")
                    it.onNext(startStreamingRet)
                    it.onComplete()

                }).subscribeOn(Schedulers.io())
                        .timeout(5, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                            fun handleStartResult(b: Boolean) {
                                if (b) {
                                    callback?.onSuccess()
                                    // Audio capture starts only after the stream has started, so
                                    // inputAudioFrame is not fed before startStreaming.
                                    startAudioPrep()
                                } else {
                                    callback?.onFailure(60001, "内部错误")
                                }
                            }
                            handleStartResult(it)
                        }, Consumer {
                            fun handleStartError(it: Throwable) {
                                LogUtil.info("${logTag}startStreaming timeout error")
                                callback?.onFailure(60001, "推流超时")
                            }
                            handleStartError(it)
                        }, StartPushAction)
                // Kept with addDisposable, like restartDisposable, rather than in a field.
                addDisposable(disposable)

            } catch (e: URISyntaxException) {
                e.printStackTrace()
                this.streamUrl = ""
                requestPushUrlWithRetry()
                callback?.onSuccess()
            }
        }
    }


    override fun setCallback(callback: ComponentCallback?) {
        if (released) {
            return
        }
        // Starts streaming directly, and reports success or failure 60001 with the internal-error
        // string.
        val resumeStreamingRet = streamingManager?.startStreaming() ?: false

        when {
            resumeStreamingRet -> callback?.onSuccess()

            else -> {
                LogUtil.info("loading restartPush error")
                callback?.onFailure(60001, EnvironmentService.getInstance().context?.resources?.getString(R.string.sonalive_error_internal))
            }
        }
    }

    override fun setStateCallback(callback: ComponentCallback?) {
        if (released) {
            return
        }
        // Stops with the default code -2, so SHUTDOWN runs no restart branch. startLink uses this
        // to stop the CDN stream while a link runs.
        stopStreaming()
    }

    override fun setMediaCallback(callback: ComponentCallback?) {
        if (released) {
            return
        }
        streamingManager?.resume()
    }

    override fun setLinkCallback(callback: ComponentCallback?) {
        if (released) {
            return
        }
        streamingManager?.pause()
    }

    override fun <T> findComponent(clz: Class<out T>): T {
        // Returns the GL preview view for any clz. The unchecked cast only fails where the result
        // is used as another type.
        return previewView as T
    }

    override fun isPushing(): Boolean {
        // Reports frontCamera. Because of this, startLink switches to the front camera when the
        // back camera is active.
        return frontCamera
    }

    override fun pauseVideo() {
        // Has an effect only on the front camera. The flag is then applied to both rendering and
        // the pushed frames.
        if (frontCamera) {
            mirror = !mirror
        }
    }

    override fun resumeVideo() {
        if (released) {
            return
        }
        (videoLink as? TRTCVideoLink)?.trtcCloud?.enableCustomVideoCapture(false)
        // Mirroring is cleared and the facing is flipped before cameraDisplay switches cameras.
        // Later frames pass the new frontCamera to renderFrame.
        mirror = false
        frontCamera = !frontCamera
        val facingId = when (frontCamera) {
            true -> CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
            else -> CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK
        }
        cameraDisplay?.switchCamera()
        (videoLink as? TRTCVideoLink)?.trtcCloud?.enableCustomVideoCapture(true)
    }

    override fun setBeautyEnabled(enabled: Boolean) {
        // Any existing timer is always disposed first. Passing false only stops the pause frames.
        frameDisposable?.dispose()
        if (enabled) {
            // Every 20 ms, roughly 50 times a second, the pause image is pushed at the last
            // preview size seen in onDrawFrame. This happens on top of any frames that onDrawFrame
            // pushes.
            frameDisposable = Flowable.interval(0, 20, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        fun pushFrame(l: Long) {
                            val pixels = loadPauseFrame(previewWidth, previewHeight)
                            if (pixels != null) {
                                streamingManager?.inputVideoFrame(pixels, previewWidth, previewHeight, 0, mirror, PLFourCC.FOURCC_NV21, System.nanoTime())
                            }
                        }
                        pushFrame(it)
                    })

        }
    }

    override fun getBeautyControlListener(): OnVideoBeautyControlListener {
        // Each call returns a new listener that forwards to beautyManager's controller. It does
        // nothing while beautyManager is null.
        return object : OnVideoBeautyControlListener {
            override fun onBeautyLevelChanged(key: String?, value: Float) {
                beautyManager?.beautyControlListener?.setBeautyValue(key, value)
            }

            override fun onFilterChanged(key: String?, value: Float) {
                beautyManager?.beautyControlListener?.setFilterStrength(key, value)
            }

            override fun onBeautyItemChanged(type: String?, assetPath: String?, progress: Float) {
                beautyManager?.beautyControlListener?.setMakeupValue(type, assetPath, progress)
            }

        }
    }

    override fun setAnimojiBlockId(
        blockId: Int,
        typeId: Int,
        count: Int,
        function: ((Int) -> Unit)?
    ) {
        // A null callback is replaced with an empty lambda before it reaches beautyManager.
        beautyManager?.setAnimojiBlock(blockId, typeId, count, function ?: {})
    }

    override fun setBeautyLevel(key: String?, value: Int) {
        // A null key is passed on as an empty string.
        beautyManager?.setShowSticker(key ?: "", value)
    }

    override fun startLink(data: LinkContentData, function: ((String) -> Unit)?) {
        // Any earlier link subscription is always disposed, even when no new link is created
        // below.
        linkDisposable?.dispose()
        linkDisposable = null
        val context = EnvironmentService.getInstance().context ?: return

        // A link is created only when none exists, so repeated calls while linked do nothing
        // beyond the dispose above.
        if (videoLink == null) {
            LogUtil.info("[LiveRoom][VideoPushManager] Sona VideoLink startVideoLink")
            videoLink = RTCVideoLinkFactory.createLink(context, data)
            // The microphone follows the stored OpenAECConfig.open value, and defaults to on when
            // no config is stored.
            videoLink?.setMicEnabled(acquire(OpenAECConfig::class.java)?.open ?: true)
            // From here on, audio frames go to the link instead of the CDN stream.
            mediaDataDriver = videoLink

            if (!isPushing()) {
                resumeVideo()
            }

            // Stops the CDN stream with code -2. stopPush later restarts it through branch 2.
            setStateCallback(null)

            linkStarted = true
            // The listener moves work to the UI thread. Any code other than SUCCESS shows a toast.
            // ERROR also logs and calls stopPush, which ends the link and restarts the CDN stream.
            videoLink?.setListener { code: String, desc: String ->
                runOnUiThread {
                    LogUtil.info("[LiveRoom][VideoPushManager] Sona VideoLink code:$code   desc:$desc")
                    if (code != RtcState.SUCCESS.code) {
                        ToastUtil.showToast(desc)
                    }
                    function?.invoke(code)
                    dispatchMessage(ComponentMessage.RTC_VIDEO_LINK_STATE, code)

                    if (code == RtcState.ERROR.code) {
                        Soraka.logError("LIV_ANCHOR", "LIVE_ANCHOR_VIDEO_LINK_FAILED", "连麦异常$desc")
                        stopPush()
                    }
                }
            }
            videoLink?.start()
        }
    }

    override fun stopLink() {
    }

    override fun stopPush() {
        // Acts once per started link. onNetworkRetry(2) stops the stream, and branch 2 then
        // releases the link and restarts the CDN stream.
        if (videoLink != null && linkStarted) {
            linkStarted = false
            LogUtil.info("[LiveRoom][VideoPushManager] Sona VideoLink stopVideoLink")
            onNetworkRetry(2)
        }
    }

    override fun stopPreview() {
        // Toggles the stored setting, treating a missing config as false. For example, no stored
        // config means the microphone is enabled and true is stored.
        val open = !(acquire(OpenAECConfig::class.java)?.open ?: false)
        provide(OpenAECConfig(open))
        videoLink?.setMicEnabled(open)
    }

    private fun releaseVideoLink() {
        // Clearing both references sends audio back to the StreamingManager.
        videoLink?.stop()
        videoLink = null
        mediaDataDriver = null
    }

    override fun getPreviewView(): View? {
        // Returns null while no link exists.
        return videoLink?.getView()
    }

    override fun setViewTransform(view: View?, width: Float, height: Float, x: Float, y: Float) {
        // Returns early when the view is null.
        beautyManager?.setPreviewArea(view ?: return, width, height, x, y)
    }

    override fun setVideoMuted(muted: Boolean) {
        // Takes effect on the next onDrawFrame, which switches to or from the pause image.
        passthroughEnabled = muted
    }

    private fun loadPauseFrame(width: Int, height: Int): ByteArray? {
        // The image is converted once per requested size and reused while the size stays the same.
        if (pauseFrameBytes == null || pauseFrameWidth != width || pauseFrameHeight != height) {
            // A new size decodes and converts the drawable again. The previous bytes are replaced
            // rather than kept per size.
            pauseFrameBytes = StreamUtils.bitmapToYuv(BitmapFactory.decodeResource(EnvironmentService.getInstance().context.resources, R.drawable.sonalive_pause_streaming), width, height)
            pauseFrameWidth = width
            pauseFrameHeight = height
        }
        return pauseFrameBytes
    }

    override fun setExtraInfo(key: String?, value: String?) {

    }

    override fun setVideoProfile(data: String, type: Int) {
        // The same data goes to the CDN stream as an SEI message and to the link's joinRoom.
        streamingManager?.sendSEIMessage(data, type)
        videoLink?.joinRoom(data, type)
    }

    override fun startStream(data: VideolinkData) {
        videolinkData = data
    }

    // 推流停止(SHUTDOWN)后按pendingAction继续处理
    private fun handlePendingAction() {
        // With no network, the flag is set and pendingAction is left unchanged, so no restart or
        // failure is reported now.
        if (!NetWorkStatusUtil.isNetworkAvailable(EnvironmentService.getInstance().context)) {
            networkRetryPending = true
            return
        }
        networkRetryPending = false
        when (pendingAction) {
            // Republishes to the current streamUrl. A failed start errors pushEmitter, and a
            // successful one resets retryCount.
            1 -> {
                streamingProfile?.setPublishUrl(getEncodedStreamUrl())
                streamingManager?.setStreamingProfile(streamingProfile)
                val startStreamingRet = streamingManager?.startStreaming()
                if (startStreamingRet != true) {
                    pushEmitter?.onError(Throwable(cdnLogTag + "startStreaming err"))
                } else {
                    resetRetryCount()
                    LogUtil.info(cdnLogTag + "startStreaming $startStreamingRet")
                }
            }

            -1 -> {
                // Restarts without changing the URL, and the result is ignored.
                streamingManager?.startStreaming()
            }

            -3 -> {
                onPushFailed()
            }

            2 -> {
                // Ends the link before restarting, so audio and video return to the CDN path. A
                // failed restart falls through to onPushFailed.
                linkDisposable?.dispose()
                linkDisposable = null
                releaseVideoLink()
                if (streamingManager?.startStreaming() != true) {
                    pendingAction = -3
                    onPushFailed()
                }
            }
        }
        LogUtil.info("$logTag" + " stop$pendingAction")
        // Resetting to -3 means any later unrequested SHUTDOWN is treated as a push failure.
        pendingAction = -3
    }

    private fun onPushFailed() {
        // During a URL retry the failure goes to pushEmitter. Otherwise a new push URL is
        // requested.
        if (retryingPushUrl) {
            pushEmitter?.onError(Throwable("pushStream retry error"))
        } else {
            requestPushUrlWithRetry()
        }

    }

    private fun resetRetryCount() {
        retryCount = 0
    }

    /**
     * Example: an fps of 12 returns true at once. An fps of 5 seen three times makes retryCount 3
     * and returns true. An fps of 0 does not count.
     */
    private fun startSeiPolling(t: Int): Boolean {
        if (t > 10) {
            return true
        }
        if (t > 0) {
            ++retryCount
        }

        if (retryCount >= 3) {
            return true
        }
        return false
    }

    override fun onNetworkRetry(type: Int) {
        // Cancels any earlier stop/restart still pending, so only the latest type is tracked.
        restartDisposable?.dispose()
        // The stop runs on an io thread with a 10-second timeout. With no observeOn, the consumers
        // below run off the main thread.
        restartDisposable = Observable.create(ObservableOnSubscribe<Boolean> {

            val stopStreamingRet = stopStreaming(type)
            it.onNext(stopStreamingRet)
            it.onComplete()

        }).subscribeOn(Schedulers.io())
                .timeout(10, TimeUnit.SECONDS).subscribe(Consumer {

                    fun handleRestartResult(success: Boolean) {
                        //停止推流失败时直接处理，成功时由SHUTDOWN状态回调执行handlePendingAction()
                        if (success == false) {
                            handlePendingAction()
                        }
                    }
                    handleRestartResult(it)
                }, Consumer {

                    fun handleRestartError(it: Throwable) {
                        LogUtil.info("${logTag}stopStreaming timeout error")
                        // Only a type-1 restart has an emitter waiting, so the other types just
                        // log the timeout.
                        if (type == 1) {
                            pushEmitter?.onError(Throwable(cdnLogTag + "stopStreaming timeout"))
                        }
                    }
                    handleRestartError(it)
                }, RestartPushAction)

        restartDisposable?.let { addDisposable(it) }
    }

    /**
     * Synchronized because calls come from the main thread and from io threads. The type is stored
     * before the stop, so the SHUTDOWN it triggers reads the right code.
     */
    @Synchronized
    private fun stopStreaming(type: Int = -2): Boolean {
        pendingAction = type
        val stopStreamingRet = streamingManager?.stopStreaming() ?: false
        LogUtil.info("${logTag}stopStreaming end $stopStreamingRet")
        return stopStreamingRet
    }


    private object CustomCaptureListener : ChangePreviewSizeListener {

        override fun onPreviewSizeChanged(width: Int, height: Int) {
        }
    }

    private object ZegoInitCallback : IZegoInitSDKCompletionCallback {

        override fun onInitSDK(errorCode: Int) {
            LogUtil.debug("[SonaLive][VideoPushManager] ZEGO initSDK:$errorCode")
        }
    }


    companion object {

        /**
         * Empty completion actions for the subscriptions in onNetworkRetry and
         * startLinkWithStream.
         */
        private object RestartPushAction : Action {
            override fun run() {
            }
        }

        private object StartPushAction : Action {
            override fun run() {
            }
        }

    }

}
