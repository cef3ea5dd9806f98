/*
 * Pushes locally captured audio to a CDN URL through a StreamingManager, while a ZegoLiveRoom
 * instance captures the microphone and handles room login, publishing and playing for mic linking.
 * applyVideoConfig must run first: it builds the StreamingProfile and StreamingManager,
 * initialises Zego, installs the Zego callbacks and registers the phone-call listener. Audio
 * enters through Zego's audio-prep callback, which meters and mixes each frame. Each frame then
 * goes to the RTC audio link, to the StreamingManager, or, while audioForwarding is set, is
 * replaced by Zego's recorded audio. CDN restarts go through pendingAction: stopStreaming records
 * the wanted step, and retryPendingAction performs it once the stop finishes or the SHUTDOWN state
 * arrives.
 */
package com.velvatra.sonalive

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.bx.soraka.Soraka
import com.qiniu.pili.droid.streaming.AVCodecType
import com.qiniu.pili.droid.streaming.StreamStatusCallback
import com.qiniu.pili.droid.streaming.StreamingEnv
import com.qiniu.pili.droid.streaming.StreamingManager
import com.qiniu.pili.droid.streaming.StreamingProfile
import com.qiniu.pili.droid.streaming.StreamingState
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener
import com.qiniu.pili.droid.streaming.av.common.PLFourCC
import com.velvatra.android.security.securityservice.SecurityService
import com.velvatra.configservice.ConfigService
import com.velvatra.debugservice.DebugService
import com.velvatra.environment.EnvironmentService
import com.velvatra.sona.component.ComponentCallback
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.SonaComponent
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sona.data.entity.OpenAECConfig
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.sona.data.entity.StreamStatus
import com.velvatra.sona.data.entity.UserData
import com.velvatra.sona.data.entity.VideolinkData
import com.velvatra.sona.plugin.config.VideoConfig
import com.velvatra.sonalive.internel.ZegoSampleCallback
import com.velvatra.sonalive.link.audio.IAudioLink
import com.velvatra.sonalive.link.audio.RTCAudioLinkFactory
import com.velvatra.sonalive.data.RtcState
import com.velvatra.sonalive.util.runOnUiThread
import com.velvatra.sonalive.util.NetWorkStatusUtil
import com.velvatra.sonalive.util.SimpleSubscriber
import com.velvatra.sonalive.util.StreamUtils
import com.velvatra.sonalive.util.VolumeUtils
import com.velvatra.util.log.LogUtil
import com.mivomex.common.toastview.ToastUtil
import com.zego.zegoavkit2.mediaside.ZegoMediaSideInfo
import com.zego.zegoliveroom.ZegoLiveRoom
import com.zego.zegoliveroom.callback.IZegoAudioPrepCallback2
import com.zego.zegoliveroom.callback.IZegoAudioRecordCallback2
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback
import com.zego.zegoliveroom.entity.ZegoAudioFrame
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig
import com.zego.zegoliveroom.entity.ZegoExtPrepSet
import com.zego.zegoliveroom.entity.ZegoStreamInfo
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.net.URISyntaxException
import java.nio.ByteBuffer
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.text.Charsets

/**
 * Shares state with BaseQiniuPushManager: streamUrl, pushEmitter, currentStreamStatus,
 * retryingPushUrl, networkRetryPending and the fps counters are read and written here. Most public
 * methods need mStreamingManager and zegoLiveRoom, which exist only after applyVideoConfig.
 */
class AudioPushManager(target: SonaComponent) : BaseQiniuPushManager(target) {

    /** 可重试的最大次数 */
    private val MAX_RETRY_COUNT: Int = 10

    /** 累计达到 3 次时 shouldRestart 返回 true */
    private val DISCONNECT_THRESHOLD: Int = 3

    /** shouldRestart 使用的累计次数 */
    private var disconnectCount: Int = 0

    /** 重启推流任务的订阅 */
    private var restartDisposable: Disposable? = null

    /**
     * Null until applyVideoConfig, and every call on it is null-safe. releaseStreamingManager
     * destroys it but does not clear the field.
     */
    private var mStreamingManager: StreamingManager? = null

    /**
     * Carries the publish URL. getEncodedStreamUrl is written into it before each startStreaming
     * call.
     */
    private var streamingProfile: StreamingProfile? = null

    /**
     * Raw NV21 image read from the seidata.nv21 asset and pushed repeatedly as video while
     * pushEnabled is on.
     */
    private var videoFrameData: ByteArray? = null

    /**
     * Subscription of the 50 ms frame interval; disposed before a new one starts and on release.
     */
    private var frameTimer: Disposable? = null

    // 视频帧时间戳（纳秒）
    @Volatile
    private var timestampNs: Long = 0L

    /**
     * Next step for retryPendingAction, set by stopStreaming and reset to -3 after each run. -3
     * selects handleStartFailure, -1 restarts streaming, 1 refreshes the URL and restarts, and any
     * other value, such as the default -2, does nothing.
     */
    private var pendingAction: Int = -3

    /**
     * Created in initZegoRoom; used for login, publish, play, preview and the audio callbacks.
     */
    private var zegoLiveRoom: ZegoLiveRoom? = null
    /**
     * Set by startPlaying; stopLink, the play retry and sound-level polling use it.
     */
    private var playStreamId: String = ""
    /**
     * Set only from a non-null streamId in setExtraInfo; reused by each publish retry.
     */
    private var publishStreamId: String = ""

    /**
     * Kept so the record settings passed to enableSelectedAudioRecord stay referenced.
     */
    private var audioRecordConfig: ZegoAudioRecordConfig? = null
    /**
     * Created once in setExtraInfo. Its first flag is turned on there and off again in stopLink.
     */
    private var mediaSideInfo: ZegoMediaSideInfo? = null
    /**
     * Non-null only between startLink and stopPush or release. While set, prep-callback audio goes
     * to it instead of the StreamingManager.
     */
    private var audioLink: IAudioLink? = null
    /**
     * Only stored; setAudioMuted applies the mute through the Zego capture volume.
     */
    private var captureMuted: Boolean = false
    /**
     * When true, the prep callback stops feeding audio to the CDN push and the Zego record
     * callback feeds it instead. SEI data containing "adventure" is then also sent as Zego side
     * info, and pull failures go to onPullFailed rather than onPullStateChanged(false).
     */
    private var audioForwarding: Boolean = false
    private var linkMicStateListener: LinkMicStateListener? = null
    /**
     * Pending 3-second publish retry. A new failure replaces it, and stopLink and release dispose
     * it.
     */
    private var publishRetryTimer: Disposable? = null
    private var playRetryTimer: Disposable? = null
    /**
     * Counts publish retries since the last success or startPush, compared against
     * MAX_RETRY_COUNT.
     */
    private var publishRetryCount: Int = 0
    private var playRetryCount: Int = 0
    /**
     * Read from config in applyVideoConfig. It selects a video codec and profile and decides
     * whether dummy video frames are pushed.
     */
    private var pushEnabled: Boolean = false
    /**
     * Set only when this listener paused the Zego module on a ringing call, so an idle state
     * resumes only what it paused.
     */
    private var pausedByCall: Boolean = false
    /**
     * Polls sound levels every 3 seconds after a successful startStreaming.
     */
    private var soundLevelTimer: Disposable? = null
    private var phoneStateListener: ZegoPhoneStateListener? = null

    /**
     * Every call sends the data as an SEI message, stamped with the timestamp of the last pushed
     * video frame, so the message lines up with that frame.
     */
    override fun setVideoProfile(data: String, streamTimes: Int) {
        mStreamingManager?.sendSEIMessage(data, streamTimes, timestampNs)
        if (audioForwarding) {
            // Only text containing "adventure" is copied to Zego side info, and only while
            // forwarding.
            if (data.contains("adventure")) {
                val byteArray = data.toByteArray(Charsets.UTF_8)
                // The direct buffer is filled and then flipped, so position is 0 and limit equals
                // the byte count. For a 12-byte string, 12 bytes are readable and 12 is passed as
                // the length.
                mediaSideInfo?.
                    sendMediaSideInfo(ByteBuffer.allocateDirect(byteArray.size).apply {
                        put(byteArray)
                        flip()
                    }, byteArray.size, false, 0)
            }
        }
    }

    /**
     * Runs on the main thread every 50 ms, so about 20 frames per second, and each call bumps
     * captureVideoFps.
     */
    private fun pushVideoFrame() {
        captureVideoFps += 1
        // Written here and read from setVideoProfile on other threads, hence @Volatile. It gives
        // SEI messages the same timestamp as the frame just sent.
        timestampNs = System.nanoTime()

        // The buffer must hold a 176x144 NV21 image, which is 176 * 144 * 3 / 2 = 38016 bytes. It
        // is never mirrored, rotation is 0, and each frame carries the fresh timestamp.
        mStreamingManager?.inputVideoFrame(videoFrameData, 176, 144, 0, false,
            PLFourCC.FOURCC_NV21, timestampNs)
    }

    /**
     * Starts the dummy video frame loop. It is called only after startStreaming succeeds with
     * pushEnabled on.
     */
    private fun getBeautyControlListener() {
        // Disposing the previous timer first keeps a second start from doubling the frame rate.
        frameTimer?.dispose()
        Observable.interval(50, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<Long> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    // The disposable is captured here because the subscribe call returns nothing
                    // that can be stored.
                    frameTimer = d
                }
                override fun onNext(t: Long) {
                    pushVideoFrame()
                }
                override fun onError(e: Throwable) {
                }
            })
    }

    //配置：
    override fun applyVideoConfig(videoConfig: VideoConfig) {
        // Base configuration runs first. Then StreamingEnv is initialised before any
        // StreamingManager below is created.
        super.applyVideoConfig(videoConfig)
        val context = EnvironmentService.getInstance().context
        //init AV
        StreamingEnv.init(context, videoConfig.sdkUserId)
        // With the push switch on, the profile carries video and audio. With it off, only a
        // hardware audio codec is used and the profile has no video.
        pushEnabled = ConfigService.getInstance().getBoolean("xxqVoiceLivePushSwitch", false)
        // Chooses software video with hardware audio, or hardware video fed with YUV input. It is
        // read only when pushEnabled is true.
        val bSwHwSwitch = ConfigService.getInstance().getBoolean("xxqVoiceLivePushSwHwSwitch", false)
        if (pushEnabled) {
            if (bSwHwSwitch) {
                mStreamingManager = StreamingManager(context, AVCodecType.SW_VIDEO_WITH_HW_AUDIO_CODEC)
            } else {
                mStreamingManager = StreamingManager(context, AVCodecType.HW_VIDEO_YUV_AS_INPUT_WITH_HW_AUDIO_CODEC)
            }
            streamingProfile = StreamingProfile()
            // Both branches use 48000 Hz stereo audio at 128 * 1024 = 131072 bits per second.
            val audioProfile = StreamingProfile.AudioProfile(48000, 128 * 1024)
            audioProfile.channelNumber = 2

            // 比特率自适应模式
            streamingProfile?.setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Auto)
            // 10 * 2 gives 20, the same rate as the 50 ms frame timer.
            val videoProfile = StreamingProfile.VideoProfile(10 * 2, 50 * 1024, 20, true)
            val avProfile = StreamingProfile.AVProfile(videoProfile, audioProfile)
            streamingProfile?.setAVProfile(avProfile)
            // Matches the small dummy image rather than a camera size.
            streamingProfile?.setPreferredVideoEncodingSize(256, 256)
        } else {
            mStreamingManager = StreamingManager(context, AVCodecType.HW_AUDIO_CODEC)
            streamingProfile = StreamingProfile()
            // 设置音频参数
            val audioProfile = StreamingProfile.AudioProfile(48000, 128 * 1024)
            audioProfile.channelNumber = 2
            // A null video profile makes this an audio-only push.
            val avProfile = StreamingProfile.AVProfile(null, audioProfile)
            streamingProfile?.setAVProfile(avProfile)
            streamingProfile?.setPreferredVideoEncodingSize(480, 848)
        }
        // prepare receives the finished profile. startLinkWithStream and retryPendingAction later
        // set the publish URL on the same profile object.
        mStreamingManager?.prepare(streamingProfile)

        mStreamingManager?.setNativeLoggingEnabled(false)

        // Copies SDK stats into currentStreamStatus, which getStreamStatus returns. The audio fps
        // value also feeds shouldRestart.
        mStreamingManager?.setStreamStatusCallback(object : StreamStatusCallback{
            override fun notifyStreamStatusChanged(streamStatus: StreamingProfile.StreamStatus?) {
                currentStreamStatus.audioBitrate = streamStatus?.audioBitrate.toString()
                currentStreamStatus.audioFps = streamStatus?.audioFps.toString()
                currentStreamStatus.videoBitrate = streamStatus?.videoBitrate.toString()
                currentStreamStatus.videoFps = streamStatus?.videoFps.toString()
                // Completes pushEmitter only while a push URL retry is in progress and
                // shouldRestart reports the threshold reached.
                if (shouldRestart(currentStreamStatus.audioFps.toInt()) && retryingPushUrl) {
                    pushEmitter?.onComplete()
                }
            }
        })

        mStreamingManager?.setStreamingStateListener(object : StreamingStateChangedListener {
            override fun onStateChanged(state: StreamingState, extra: Any?) {
                logStreamingState(state)
                when(state){
                    // A SHUTDOWN, whether caused by stopStreaming or by the SDK, runs the step
                    // stored in pendingAction. With none stored, that step is handleStartFailure.
                    StreamingState.SHUTDOWN -> retryPendingAction()
                }
            }
        })

        // Zego must exist before setupCallbacks installs observers on it, so the order of these
        // calls matters.
        initZegoRoom()
        setupCallbacks()
        registerPhoneListener()



        // Loaded after the manager is set up; pushVideoFrame sends this buffer unchanged on every
        // tick.
        videoFrameData = StreamUtils.readAsset(context, "seidata.nv21")

        startCaptureFpsReporter()
    }

    //Zego SDK初始化
    private fun initZegoRoom(){
        // The Zego test environment is used only when both logging and debug mode are enabled.
        val debuggable = EnvironmentService.getInstance().isLogEnabled && DebugService.getInstance().isDebugEnabled()
        ZegoLiveRoom.setTestEnv(debuggable)
        ZegoLiveRoom.requireHardwareEncoder(true)
        val zIZegoSDKInitCallback = ZegoLiveRoom()
        // The instance is stored before initSDK, so later calls reach it even though the init
        // result is only logged.
        zegoLiveRoom = zIZegoSDKInitCallback
        zIZegoSDKInitCallback.initSDK(SecurityService.getInstance().key5, SecurityService.getInstance().key6
        )  { i ->
            LogUtil.d("[StreamRoom][AudioPushManager] ZEGO initSDK:$i")
        }
        // Camera off and mic on: only audio is captured and published through Zego.
        zegoLiveRoom?.enableCamera(false)
        zegoLiveRoom?.enableMic(true)
    }

    /**
     * Starts a CDN push retry. The URL and emitter are stored, then onNetworkRetry(1) stops
     * streaming so that pending action 1 restarts it with the new URL.
     */
    override fun startPushStream(streamUrl: String, listener: ObservableEmitter<Boolean>) {
        if (mStreamingManager != null) {
            try {
                this.streamUrl = streamUrl
                pushEmitter = listener
                onNetworkRetry(1)
            } catch (e: URISyntaxException) {
                // Reports a URL parse failure through the emitter instead of throwing.
                listener.onError(Throwable("${cdnLogTag}url解析失败"))
            }
        } else {
            listener.onError(Throwable("${cdnLogTag}manager null"))
        }
    }

    /**
     * Same as startLinkWithStream with no link content.
     */
    override fun startPush(streamUrl: String, componentCallback: ComponentCallback?) {
        startLinkWithStream(streamUrl, null, componentCallback)
    }

    /**
     * An empty URL returns at once and no callback is invoked.
     */
    override fun startLinkWithStream(
        streamUrl: String,
        linkContent: LinkContentData?,
        componentCallback: ComponentCallback?
    ) {
        if (TextUtils.isEmpty(streamUrl)) {
            return
        }
        this.streamUrl = streamUrl
        try {
            // Runs on the io scheduler with a 5-second timeout. A false result gives
            // onFailure(60001, internal error), and a timeout or other error gives
            // onFailure(60001, "推流超时").
            val subscription = Observable.create(ObservableOnSubscribe<Boolean> {
                streamingProfile?.setPublishUrl(getEncodedStreamUrl())
                mStreamingManager?.setStreamingProfile(streamingProfile)
                LogUtil.i(logTag + " startStreaming begin")
                val startStreaming = mStreamingManager?.startStreaming() ?: false
                LogUtil.i(logTag + " startStreaming end")
                // The frame timer, audio capture and sound-level polling start only after
                // startStreaming returns true.
                if (startStreaming) {
                    if (pushEnabled) {
                        getBeautyControlListener()
                    }
                    // Installs the Zego prep and record callbacks and starts preview, so audio
                    // begins flowing into the started stream.
                    setupAudioCapture()
                    startSoundLevelReporting()
                }
                it.onNext(startStreaming)
                it.onComplete()
            }).subscribeOn(Schedulers.io())
                .timeout(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Boolean> {
                    if (it) {
                        componentCallback?.onSuccess()
                    } else {
                        componentCallback?.onFailure(60001,
                            EnvironmentService.getInstance().context?.getString(R.string.sonalive_error_internal))
                    }
                }, io.reactivex.functions.Consumer<Throwable> {
                    LogUtil.i(logTag + "startStreaming timeout error")
                    componentCallback?.onFailure(60001, "推流超时")
                }, io.reactivex.functions.Action {
                })
            // Registered with the base class so it can be disposed together with the other
            // subscriptions.
            addDisposable(subscription)
        } catch (e: URISyntaxException) {
            // On this path the URL is cleared, a fresh push URL is requested and the callback
            // still reports success.
            e.printStackTrace()
            this.streamUrl = ""
            requestPushUrlWithRetry()
            componentCallback?.onSuccess()
        }
    }

    /**
     * Only stores the link data for the base class; nothing is started here.
     */
    override fun startStream(streamInfo: VideolinkData) {
        videolinkData = streamInfo
    }

    /**
     * Resets both retry counters so a new link session gets the full MAX_RETRY_COUNT retries, then
     * logs in via setExtraInfo.
     */
    fun startPush(roomId: String?, streamId: String?, linkMicStateListener: LinkMicStateListener?) {
        this.linkMicStateListener = linkMicStateListener
        publishRetryCount = 0
        playRetryCount = 0
        setExtraInfo(roomId, streamId)
    }

    /**
     * Logs into the Zego room. On success it publishes publishStreamId with the room push key,
     * plays one existing stream and restarts preview.
     */
    override fun setExtraInfo(roomId: String?, streamId: String?) {
        // A null streamId keeps the previous publishStreamId.
        streamId?.let {
            publishStreamId = streamId
        }
        // The Zego user is set only when UserData is available.
        val userData = acquire(UserData::class.java)
        userData?.let {
            ZegoLiveRoom.setUser(it.uid, it.nickname)
        }
        if (mediaSideInfo == null) {
            mediaSideInfo = ZegoMediaSideInfo()
        }
        // setExtraInfo passes true as the first flag and stopLink passes false; the other
        // arguments are the same in both calls.
        mediaSideInfo?.setMediaSideFlags(true, true, 2, 1, 0)
        zegoLiveRoom?.setRoomConfig(true, true)
        zegoLiveRoom?.loginRoom(roomId, 1, object : IZegoLoginCompletionCallback {
            override fun onLoginCompletion(errorCode: Int, streamList: Array<out ZegoStreamInfo>?) {
                if (errorCode == 0) {
                    // The room's pushKey is passed on each publish, including retries from
                    // ZegoPushStreamObserver.
                    zegoLiveRoom?.startPublishing(publishStreamId, acquire(SonaRoomData::class.java)?.pushKey, 0)
                    if (streamList != null) {
                        for (info in streamList) {
                            if (info != null) {
                                // Only the first non-null stream is played. Later arrivals come
                                // through RoomObserver.
                                startPlaying(info)
                                break
                            }
                        }
                    }
                    zegoLiveRoom?.startPreview()
                    // Success and failure are reported as the link state, true for error code 0
                    // and false for anything else.
                    linkMicStateListener?.onLinkStateChanged(true)
                } else {
                    linkMicStateListener?.onLinkStateChanged(false)
                }
            }
        })
    }

    /**
     * Leaves the link room. Retry timers are cancelled so no publish or play restarts after
     * logout, and audio forwarding ends.
     */
    override fun stopLink() {
        mediaSideInfo?.setMediaSideFlags(false, true, 2, 1, 0)
        zegoLiveRoom?.stopPlayingStream(playStreamId)
        zegoLiveRoom?.stopPublishing()
        zegoLiveRoom?.logoutRoom()
        publishRetryTimer?.dispose()
        playRetryTimer?.dispose()
        disableAudioForwarding()
        // Preview is started again after logout, as setupAudioCapture does, to keep the capture
        // that the audio-prep callback reads running.
        zegoLiveRoom?.startPreview()
    }

    /**
     * Returns the object that the stream status callback updates in place.
     */
    override fun getStreamStatus(): StreamStatus {
        return currentStreamStatus
    }

    /**
     * Only switches audio routing to forwarding; no video is touched.
     */
    fun resumeVideo() {
        audioForwarding = true
    }

    private fun disableAudioForwarding() {
        audioForwarding = false
    }

    /**
     * Starts the CDN push on the stored streamUrl.
     */
    override fun setCallback(componentCallback: ComponentCallback?) {
        startPush(streamUrl, componentCallback)
    }

    /**
     * Stops CDN streaming; the callback is not used.
     */
    override fun setStateCallback(componentCallback: ComponentCallback?) {
        mStreamingManager?.stopStreaming()
    }

    /**
     * Resumes the StreamingManager; the callback is not used.
     */
    override fun setMediaCallback(componentCallback: ComponentCallback?) {
        mStreamingManager?.resume()
    }

    /**
     * Pauses the StreamingManager; the callback is not used.
     */
    override fun setLinkCallback(componentCallback: ComponentCallback?) {
        mStreamingManager?.pause()
    }

    /**
     * Full teardown. Timers go first so no frame or poll reaches a destroyed manager, then the CDN
     * push, then Zego, the phone listener and the audio link.
     */
    override fun releasePushStream() {
        soundLevelTimer?.dispose()
        frameTimer?.dispose()
        releaseStreamingManager()
        publishRetryTimer?.dispose()
        playRetryTimer?.dispose()
        zegoLiveRoom?.stopPreview()
        zegoLiveRoom?.stopPublishing()
        zegoLiveRoom?.logoutRoom()
        // After unInitSDK this instance needs applyVideoConfig again before further use.
        zegoLiveRoom?.unInitSDK()
        unregisterPhoneListener()
        audioLink?.release()
        audioLink = null
    }

    private fun releaseStreamingManager() {
        // The state listener is removed first, so the SHUTDOWN caused by the next line does not
        // start a retry.
        mStreamingManager?.setStreamingStateListener(null)
        mStreamingManager?.stopStreaming()
        mStreamingManager?.destroy()
    }

    /**
     * Does nothing here.
     */
    override fun setVideoMuted(mute: Boolean) {
    }

    /**
     * Mutes by setting the Zego capture volume to 0 and unmutes by setting it to 100. The prep
     * callback still runs either way.
     */
    override fun setAudioMuted(mute: Boolean) {
        captureMuted = mute
        if (mute) {
            zegoLiveRoom?.setCaptureVolume(0)
        } else {
            zegoLiveRoom?.setCaptureVolume(100)
        }
    }

    /**
     * 设置音频采集和分发
     */
    private fun setupAudioCapture() {
        // Prep settings: raw, unencoded 48000 Hz stereo frames, which match the StreamingManager
        // audio profile.
        val audioConfig = ZegoExtPrepSet()
        audioConfig.encode = false  // 关闭 SDK 自带编码
        audioConfig.sampleRate = 48000
        audioConfig.channel = 2  // 根据需求设置声道
        audioConfig.samples = 0 // 不使用样本数量

        // Each captured frame is counted and metered, mixed with background and ambient audio,
        // then sent on. The frame is returned so Zego continues with the mixed audio.
        zegoLiveRoom?.setAudioPrepCallback(object : IZegoAudioPrepCallback2 {
            override fun onAudioPrep(audioFrame: ZegoAudioFrame): ZegoAudioFrame? {
                captureAudioFps += 1
                // The volume is taken before mixing, so it reflects the microphone alone.
                val volume = VolumeUtils.calculateVolume(audioFrame.buffer, audioFrame.bufLen)
                dispatchMessage(ComponentMessage.VIDEO_VOLUME_CHANGE, volume)
                // Background mix runs before ambient mix, and each step reads the buffer produced
                // by the step before it.
                audioFrame.buffer = bgmMix?.mixBuffer(audioFrame.buffer, audioFrame.bufLen)
                audioFrame.buffer = ambientMix?.mixBuffer(audioFrame.buffer, audioFrame.bufLen)
                // Rewinds so the link or manager reads the mixed data from position 0.
                audioFrame.buffer.rewind()
                // While forwarding, this path sends nothing; the record callback below supplies
                // the CDN audio instead.
                if (!audioForwarding) {
                    if (audioLink != null) {
                        audioLink?.sendCustomAudioData(audioFrame.buffer, audioFrame.bufLen)
                    } else {
                        mStreamingManager?.inputAudioFrame(audioFrame.buffer, audioFrame.bufLen, System.nanoTime(), false)
                    }
                }
                // Returning the frame hands the mixed audio back to Zego.
                return audioFrame
            }
        }, audioConfig)

        // Recording uses mask 4 at 48000 Hz stereo, the same format as the push profile.
        audioRecordConfig = ZegoAudioRecordConfig()
        audioRecordConfig?.mask = 4
        audioRecordConfig?.sampleRate = 48000
        audioRecordConfig?.channels = 2

        zegoLiveRoom?.enableSelectedAudioRecord(audioRecordConfig)
        zegoLiveRoom?.setZegoAudioRecordCallback(object : IZegoAudioRecordCallback2 {
            override fun onAudioRecordCallback(audioData: ByteArray, dataSize: Int, numSamples: Int, sampleRate: Int, channelCount: Int) {
                // Record data reaches the StreamingManager only while forwarding, so the CDN never
                // gets audio from both callbacks at once.
                if (audioForwarding)  mStreamingManager?.inputAudioFrame(ByteBuffer.wrap(audioData), audioData.size, System.nanoTime(), false)
            }
        })

        // Preview runs the capture that drives both callbacks.
        zegoLiveRoom?.startPreview()
    }

    inner class ZegoPushStreamObserver: ZegoSampleCallback.ZegoPushStreamObserver(){
        /**
         * A state code of 0 reports success and resets the counter. Any other code schedules a
         * publish retry after 3 seconds.
         */
        override fun onPublishStateUpdate(stateCode: Int, streamID: String, streamInfo: HashMap<String, Any>) {
            if (stateCode == 0) {
                linkMicStateListener?.onPushStateChanged(true)
                publishRetryCount = 0
            } else {
                publishRetryTimer = Flowable.timer(3, TimeUnit.SECONDS).subscribeWith(object : SimpleSubscriber<Long>() {
                    override fun onResult(success: Boolean, result: Long?) {
                        if (success) {
                            // The count is compared before it is incremented, so counts 0 to 9
                            // retry, giving 10 retries. The 11th failure reports push failure.
                            if (publishRetryCount++ < MAX_RETRY_COUNT) {
                                zegoLiveRoom?.startPublishing(publishStreamId, acquire(SonaRoomData::class.java)?.pushKey, 0)
                            } else if (!audioForwarding) {
                                linkMicStateListener?.onPushStateChanged(false)
                            } else {
                                linkMicStateListener?.onPushFailed(stateCode)
                            }
                        } else if (!audioForwarding) {
                            linkMicStateListener?.onPushStateChanged(false)
                        } else {
                            linkMicStateListener?.onPushFailed(stateCode)
                        }
                    }
                })
            }
        }
    }

    inner class PullStreamObserver: ZegoSampleCallback.PullStreamObserver(){
        override fun onPlayStateUpdate(stateCode: Int, streamID: String) {
            // Same retry scheme as publishing: up to 10 replays of playStreamId, 3 seconds apart.
            if (stateCode == 0) {
                linkMicStateListener?.onPullStateChanged(true)
                playRetryCount = 0
            } else if (!TextUtils.isEmpty(streamID)){
                playRetryTimer = Flowable.timer(3, TimeUnit.SECONDS).subscribeWith(object : SimpleSubscriber<Long>() {
                    override fun onResult(success: Boolean, result: Long?) {
                        if (success) {
                            if (playRetryCount++ < MAX_RETRY_COUNT) {
                                zegoLiveRoom?.startPlayingStream(playStreamId, null)
                            } else if (!audioForwarding) {
                                linkMicStateListener?.onPullStateChanged(false)
                            } else {
                                linkMicStateListener?.onPullFailed(stateCode)
                            }
                        } else if (!audioForwarding) {
                            linkMicStateListener?.onPullStateChanged(false)
                        } else {
                            linkMicStateListener?.onPullFailed(stateCode)
                        }
                    }
                })
            } else if (!audioForwarding) {
                linkMicStateListener?.onPullStateChanged(false)
            } else {
                linkMicStateListener?.onPullFailed(stateCode)
            }
        }
    }

    inner class RoomObserver: ZegoSampleCallback.RoomObserver(){
        /**
         * Every stream in the update is handled, so with several added streams playStreamId ends
         * as the last one's ID.
         */
        override fun onStreamUpdated(type: Int, streamList: Array<ZegoStreamInfo>, roomID: String) {
            streamList.forEach{
                // Type 2001 reports a user in and plays that stream. Type 2002 only reports a user
                // out and does not stop playback.
                if (type == 2001) {
                    linkMicStateListener?.onUserInOutStateChanged(true)
                    startPlaying(it)
                } else if (type == 2002) {
                    linkMicStateListener?.onUserInOutStateChanged(false)
                }
            }
        }

        /**
         * Left empty; the token is not renewed here.
         */
        override fun onCustomTokenWillExpired(roomId: String?, remainTime: Int) {
        }
    }
    /**
     * Requires zegoLiveRoom to exist; the calls do nothing if it is null.
     */
    private fun setupCallbacks() {
        zegoLiveRoom?.setZegoLivePublisherCallback(ZegoPushStreamObserver())
        zegoLiveRoom?.setZegoLivePlayerCallback(PullStreamObserver())
        zegoLiveRoom?.setZegoRoomCallback(RoomObserver())
    }

    private fun startSoundLevelReporting() {
        // The previous poller is disposed first, so repeated starts keep a single 3-second poll.
        soundLevelTimer?.dispose()
        // Runs on RxJava's default interval scheduler, not the main thread.
        soundLevelTimer = Observable.interval(3, TimeUnit.SECONDS).subscribe {
            val captureLevel = zegoLiveRoom?.captureSoundLevel
            val link = audioLink
            // With an audio link, the second value is the link's volume. Otherwise it is the
            // played stream's level while forwarding, and null when not forwarding.
            if (link != null) {
                dispatchMessage(ComponentMessage.VIDEO_SOUND_LEVEL_INFO, Pair(captureLevel, link.getVolume()))
            } else {
                var ReceiveLevel: Float? = null
                if (audioForwarding) {

                    zegoLiveRoom?.let {
                        ReceiveLevel = it.getSoundLevelOfStream(playStreamId)
                    }
                }
                dispatchMessage(ComponentMessage.VIDEO_SOUND_LEVEL_INFO, Pair(captureLevel, ReceiveLevel))
            }

        }
    }

    private fun registerPhoneListener() {
        // Needs a context; unregisterPhoneListener later uses the same listener instance to stop
        // listening.
        phoneStateListener = ZegoPhoneStateListener()
        val telephonyManager = EnvironmentService.getInstance().context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    private fun unregisterPhoneListener() {
        val telephonyManager = EnvironmentService.getInstance().context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // Without a TelephonyManager the listener reference and pausedByCall are both kept.
        if (telephonyManager != null) {
            phoneStateListener?.let {
                telephonyManager.listen(it, PhoneStateListener.LISTEN_NONE)
                phoneStateListener = null
                pausedByCall = false
            }
        }
    }

    /**
     * Records the stream ID first, so stopLink and the play retry target the stream now playing.
     */
    private fun startPlaying(streamInfo: ZegoStreamInfo) {
        playStreamId = streamInfo.streamID
        zegoLiveRoom?.startPlayingStream(playStreamId, null)
    }

    /**
     * Creates and starts an RTC audio link only if none exists; a second call while one is active
     * does nothing.
     */
    override fun startLink(data: LinkContentData, linkStateCallback: ((code: String) -> Unit)?) {
        EnvironmentService.getInstance().context?.let { context ->
            if (audioLink == null) {
                LogUtil.i("[LiveRoom][VideoPushManager] Sona audioLink startVideoLink")
                // AEC media volume defaults to on when no OpenAECConfig has been provided.
                audioLink = RTCAudioLinkFactory.createLink(context, data)?.apply {
                    setUseMediaVolume(acquire(OpenAECConfig::class.java)?.open ?: true)
                }
                // The link is given the same StreamingManager that carries the CDN push.
                audioLink?.setStreamingManager(mStreamingManager)

                audioLink?.setStateCallback { code, desc ->
                    LogUtil.i("[LiveRoom][VideoPushManager] Sona aideoLink code:$code   desc:$desc")
                    // Every link state is shown as a toast, passed to linkStateCallback and
                    // dispatched as a component message.
                    ToastUtil.show(desc)
                    linkStateCallback?.invoke(code)
                    dispatchMessage(ComponentMessage.RTC_VIDEO_LINK_STATE, code)
                    // On the ERROR code the failure is logged and the link is released on the UI
                    // thread. Audio then flows back to the StreamingManager.
                    if (code == RtcState.ERROR.code) {
                        Soraka.logError("LIV_ANCHOR", "LIVE_ANCHOR_VIDEO_LINK_FAILED", "连麦异常$desc")
                        runOnUiThread {
                            stopPush()
                        }
                    }
                }
                audioLink?.start()
            }
        }
    }
    
    /**
     * Releases only the RTC audio link; the CDN push keeps running.
     */
    override fun stopPush() {
        audioLink?.let {
            LogUtil.i("[LiveRoom][VideoPushManager] Sona audio stopVideoLink")
            it.release()
            audioLink = null
        }
    }

    /**
     * Toggles the stored AEC flag. With no stored config it becomes true, it is provided back for
     * later acquire calls, and it is applied to the active link.
     */
    override fun stopPreview() {
        val open = !(acquire(OpenAECConfig::class.java)?.open ?: false)
        provide(OpenAECConfig(open))
        audioLink?.setUseMediaVolume(open)
    }

    /**
     * 跟进当前网络状态执行重试操作
     */
    private fun retryPendingAction() {
        //1.检测网络是否可用
        if (!NetWorkStatusUtil.isNetworkAvailable(EnvironmentService.getInstance().context)) {
            // Without network, pendingAction is kept and networkRetryPending is set so the base
            // class can retry later.
            networkRetryPending = true
            return
        }
        networkRetryPending = false
        // Runs the step stored by stopStreaming. Values outside -3, -1 and 1 fall through with no
        // action.
        when (pendingAction) {
            -3 -> handleStartFailure()
            -1 -> mStreamingManager?.startStreaming() // 重新开始推流
            1 -> {
                // Action 1 writes the current encoded URL into the profile before restarting, so
                // the new URL is used.
                streamingProfile?.setPublishUrl(getEncodedStreamUrl()) // 更新推流地址
                mStreamingManager?.setStreamingProfile(streamingProfile)
                val startStreaming = mStreamingManager?.startStreaming()
                // A failed restart errors the push emitter. A successful one clears the disconnect
                // count.
                if (startStreaming != true) {
                    pushEmitter?.onError(Throwable("${cdnLogTag}startStreaming err"))
                } else {
                    resetDisconnectCount()
                    LogUtil.i("${cdnLogTag}startStreaming $startStreaming")
                }
            }
        }
        // Reset so an unrequested SHUTDOWN later goes to handleStartFailure.
        pendingAction = -3 // 重置挂起动作
    }


    private fun handleStartFailure() {
        // While a URL retry is already running, another failure ends it with an error; otherwise a
        // new URL request begins.
        if (retryingPushUrl) { // 如果正在重试推流地址
            pushEmitter?.onError(Throwable("pushStream retry error")) // 触发推流错误回调
        } else {
            requestPushUrlWithRetry() // 否则，重新请求推流地址并重试
        }
    }

    /**
     * 重置累计次数
     */
    private fun resetDisconnectCount() {
        // Called after a successful restart with a new URL.
        disconnectCount = 0
    }

    /**
     * 计数并检查是否达到阈值
     */
    private fun shouldRestart(state: Int): Boolean {
        // Given audio fps. A value above MAX_RETRY_COUNT returns true at once without counting.
        if (state > MAX_RETRY_COUNT) return true
        // Values from 1 to 10 count. For example, three reports of 5 give counts 1, 2 and 3, and
        // the third returns true.
        return if (state > 0) {
            disconnectCount++
            disconnectCount >= DISCONNECT_THRESHOLD
        } else {
            // A value of zero or below only checks the count and never increments it.
            disconnectCount >= DISCONNECT_THRESHOLD
        }
    }

    /**
     * 网络重试入口
     */
    override fun onNetworkRetry(state: Int) {
        // Any earlier restart still in flight is cancelled, so only the latest state is applied.
        restartDisposable?.dispose()

        val restartSubscribe = Observable.create(ObservableOnSubscribe<Boolean> {
            // Stops on the io scheduler with a 10-second timeout; a timeout is only logged.
            it.onNext(stopStreaming(state))
            it.onComplete()
        }).subscribeOn(Schedulers.io()).timeout(10, TimeUnit.SECONDS)
            .subscribe(io.reactivex.functions.Consumer<Boolean> { stop ->
                if (!stop) retryPendingAction()
            }, io.reactivex.functions.Consumer<Throwable> {
                // After a timeout, retryPendingAction is not called from here.
                LogUtil.i(logTag + "stopStreaming timeout error")
            }, io.reactivex.functions.Action { })

        // Kept for the next call's dispose and also registered for base-class cleanup.
        restartDisposable = restartSubscribe
        addDisposable(restartSubscribe)
    }

    /**
     * Synchronized so a concurrent caller cannot overwrite pendingAction between storing it and
     * stopping.
     */
    @Synchronized
    private fun stopStreaming(state: Int = -2): Boolean {
        // Stored before stopping, so the SHUTDOWN listener reads this state.
        pendingAction = state
        // Returns false when there is no manager. onNetworkRetry then runs the pending action
        // directly.
        val stop = mStreamingManager?.stopStreaming() ?: false
        LogUtil.i(logTag + "stopStreaming end " + stop)
        return stop
    }

    companion object {

    }

    /**
     * Pauses the Zego module on an incoming call and resumes it when the call ends. OFFHOOK is
     * ignored.
     */
    inner class ZegoPhoneStateListener: PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            super.onCallStateChanged(state, incomingNumber)
            when (state) {
                TelephonyManager.CALL_STATE_RINGING -> {
                    pausedByCall = true
                    // pausedByCall is set first, so only a pause made here is undone on idle.
                    zegoLiveRoom?.pauseModule(12)
                }

                TelephonyManager.CALL_STATE_IDLE -> {
                    // Idle without a prior ringing pause changes nothing.
                    if (pausedByCall) {
                        pausedByCall = false
                        zegoLiveRoom?.resumeModule(12)
                    }
                }
            }
        }
    }
}
