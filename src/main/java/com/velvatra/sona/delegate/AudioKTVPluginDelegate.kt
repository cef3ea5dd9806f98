/*
 * Adapts a karaoke plugin API onto the room driver's audio component. Most calls first check that
 * the driver has an AUDIO component, then forward either to its ktv object or to the player at
 * index ONE. Player-level operations are gated on playIndex, which only playBgm(PLAY) sets to ONE,
 * so they do nothing until playback has been requested. Parameters stored by setParams supply the
 * URL, extra params, callbacks, bgm id and mix mode at play time, so setParams must come before
 * playBgm. Render-frame messages record a stream id and bind the lyrics view, and mix-state API
 * calls are registered as disposables and unregistered when they finish.
 */
package com.velvatra.sona.delegate

import android.view.View

import com.alibaba.fastjson.JSONObject
import com.velvatra.sona.api.ApiSubscriber
import com.velvatra.sona.api.SonaApi
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.audio.IAudioPlayer
import com.velvatra.sona.component.audio.SimpleAudioPlayerCallback
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.sona.driver.ComponentType
import com.velvatra.sona.driver.RoomDriver
import com.velvatra.sona.plugin.AudioKTVPlugin
import com.velvatra.sona.plugin.SonaPlugin
import com.velvatra.sona.plugin.config.AudioConfig
import com.velvatra.sona.plugin.entity.KTVConfig
import com.velvatra.sona.plugin.entity.PluginEnum
import com.velvatra.sona.plugin.observer.AudioKTVObserver
import com.velvatra.sona.report.SonaReport
import com.velvatra.sona.report.SonaReportEvent

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

/**
 * Description: AudioKTVPlugin控制类实现
 */
class AudioKTVPluginDelegate(val roomDriver: RoomDriver) : AudioKTVPlugin, SonaPluginDelegate() {
    private var playStatus = -1
    /**
     * Starts as NONE; within this class only the PLAY action assigns ONE, and nothing here sets it
     * back, so the gating checks keep passing after a stop or finish.
     */
    var playIndex = IAudioPlayer.Index.NONE
    var observer: AudioKTVObserver? = null
    /**
     * Null until setParams is called; playback then falls back to an empty URL and sends no
     * callbacks.
     */
    private var params: KTVConfig.Params? = null
    /**
     * Filled in from AUDIO_VIDEO_RENDER_FRAME messages, so it stays null until the first rendered
     * frame arrives.
     */
    private var streamId: String? = null

    /**
     * The config argument is ignored; the delegate needs no setup beyond its constructor.
     */
    override fun initPlugin(config: KTVConfig?): SonaPlugin<*, *> {
        return this
    }

    /**
     * 注册K歌监听
     */
    override fun setObserver(observer: AudioKTVObserver?) {
        this.observer = observer
    }

    /**
     * 是否开启伴奏
     */
    override fun setAccompanimentEnabled(enabled: Boolean): Boolean {
        return if (roomDriver.hasComponent(ComponentType.AUDIO)) {
            // Forwards to the ktv recording switch and returns false when the audio component or
            // its ktv object is absent.
            roomDriver.audioComponent?.ktv?.setRecording(enabled) ?: false
        } else false
    }

    /**
     * 设置混响
     */
    override fun setReverbType(type: KTVConfig.ReverbType) {
        if (roomDriver.hasComponent(ComponentType.AUDIO)) {
            roomDriver.audioComponent?.ktv?.reverbType = type
        }
    }

    /**
     * 获取声音大小
     */
    override fun getVoiceLevels(): IntArray? {
        // The result is ordered as pitch, then volume. A missing ktv object yields zeros, and a
        // room without audio yields null.
        return if (roomDriver.hasComponent(ComponentType.AUDIO)) {
            intArrayOf(
                    roomDriver.audioComponent?.ktv?.pitch ?: 0,
                    roomDriver.audioComponent?.ktv?.volume ?: 0
            )
        } else null
    }

    /**
     * 设置音高加降
     */
    override fun setPitch(pitch: Int) {
        if (roomDriver.hasComponent(ComponentType.AUDIO)) {
            roomDriver.audioComponent?.ktv?.pitch = pitch
        }
    }

    /**
     * 获取频谱
     */
    override fun getSpectrum(): IntArray? {
        // Returns the player's position and duration, for example [30000, 180000] for a track at
        // 30000 of 180000. The result is null unless playback was started through PLAY.
        return if (roomDriver.hasComponent(ComponentType.AUDIO) && playIndex == IAudioPlayer.Index.ONE) {
            intArrayOf(
                    roomDriver.audioComponent?.getPlayerByIndex(playIndex)?.currentPosition ?: 0,
                    roomDriver.audioComponent?.getPlayerByIndex(playIndex)?.duration ?: 0
            )
        } else null
    }

    /**
     * 设置伴奏音量
     */
    override fun setVoiceVolume(volume: Int) {
        if (roomDriver.hasComponent(ComponentType.AUDIO) && playIndex == IAudioPlayer.Index.ONE) {
            roomDriver.audioComponent?.getPlayerByIndex(playIndex)?.setVolume(volume)
        }
    }

    /**
     * 注册播放器参数
     */
    override fun setParams(params: KTVConfig.Params) {
        // The params are only stored and logged here; the player receives them at the next PLAY
        // action.
        this.params = params
        SonaReport.reportEvent(SonaReportEvent.Builder()
                .withContent("AudioKTVPluginDelegate registerBgmParams params = $params")
                .withType(3)
                .build())
    }

    /**
     * 播放音乐
     */
    override fun playBgm(action: KTVConfig.BgmAction): Any? {
        if (roomDriver.hasComponent(ComponentType.AUDIO)) {
            when (action) {
                KTVConfig.BgmAction.PLAY -> {
                    // The index is set before the player lookup, so it becomes ONE even when no
                    // player exists at that index.
                    playIndex = IAudioPlayer.Index.ONE
                    roomDriver.audioComponent?.getPlayerByIndex(IAudioPlayer.Index.ONE)?.also { player ->
                        SonaReport.reportEvent(SonaReportEvent.Builder()
                                .withContent("AudioKTVPluginDelegate playBgm params = $params")
                                .withType(3)
                                .build())

                        // Turns on ktv scoring through setEarbackEnabled before the track starts.
                        setEarbackEnabled(true)
                        player.autoPlay = true
                        player.extraParams = params?.extraParams()
                        // The track is played as a remote source; if setParams was never called,
                        // the URL is an empty string.
                        player.play(params?.url() ?: "", IAudioPlayer.PlayPattern.REMOTE)
                        // The callback is attached after play() is called. Only start and complete
                        // also report a mix state to the server, 1 and 2 respectively; the other
                        // events are only relayed to the params callback.
                        player.callback = object : SimpleAudioPlayerCallback() {
                            override fun onStart() {
                                sendMixMvState(1)
                                params?.callback()?.onStart()
                            }

                            override fun onComplete() {
                                sendMixMvState(2)
                                params?.callback()?.onComplete()
                            }

                            override fun onProgress(s: Int) {
                                params?.callback()?.onProgress(s)
                            }

                            override fun onPause() {
                                params?.callback()?.onPause()
                            }

                            override fun onResume() {
                                params?.callback()?.onResume()
                            }

                            override fun onStop() {
                                params?.callback()?.onStop()
                            }

                            // Seek completion is not relayed to the params callback.
                            override fun onSeekComplete(position: Long) {
                            }
                        }
                    }
                }
                KTVConfig.BgmAction.PAUSE -> {
                    if (playIndex == IAudioPlayer.Index.ONE) {
                        roomDriver.audioComponent?.getPlayerByIndex(IAudioPlayer.Index.ONE)?.pause()
                    }
                }
                KTVConfig.BgmAction.RESUME -> {
                    if (playIndex == IAudioPlayer.Index.ONE) {
                        roomDriver.audioComponent?.getPlayerByIndex(IAudioPlayer.Index.ONE)?.resume()
                    }

                }
                KTVConfig.BgmAction.STOP -> {
                    if (playIndex == IAudioPlayer.Index.ONE) {
                        roomDriver.audioComponent?.getPlayerByIndex(IAudioPlayer.Index.ONE)?.stop()
                    }
                }
                KTVConfig.BgmAction.SEEK -> {
                    if (playIndex == IAudioPlayer.Index.ONE) {
                        // The SEEK action carries no position, so it always seeks the player back
                        // to 0.
                        roomDriver.audioComponent?.getPlayerByIndex(IAudioPlayer.Index.ONE)?.seekTo(0)
                    }
                }
                else -> {
                }
            }
        }
        // Every action returns null, whether or not it was handled.
        return null
    }

    /**
     * 设置音频附加信息
     */
    override fun setMediaSideInfo(slideInfo: AudioConfig.MediaSideInfo) {
        if (roomDriver.hasComponent(ComponentType.AUDIO)) {
            roomDriver.audioComponent?.setMediaSideInfo(slideInfo)
        }
    }

    /**
     * 是否开启耳返
     */
    override fun setEarbackEnabled(enabled: Boolean): Boolean {
        return if (roomDriver.hasComponent(ComponentType.AUDIO)) {
            // Forwards to the ktv scoring switch; returns false when no audio component or ktv
            // object exists.
            roomDriver.audioComponent?.ktv?.setScoring(enabled) ?: false
        } else false
    }

    /**
     * 注册视频播放容器
     */
    override fun setVideoView(videoView: View?) {
        SonaReport.reportEvent(SonaReportEvent.Builder()
                .withContent("AudioKTVPluginDelegate updatePlayVideoView view = $videoView")
                .withType(3)
                .build())

        if (roomDriver.hasComponent(ComponentType.AUDIO)) {
            // The view is stored on params whether or not playback is active. The live player is
            // updated only when PLAY has been requested.
            params?.setPlayView(videoView)
            if (playIndex == IAudioPlayer.Index.ONE) {
                roomDriver.audioComponent?.getPlayerByIndex(IAudioPlayer.Index.ONE)?.setPlayView(videoView)
            }
        }
    }

    /**
     * 注册视频拉流播放容器
     */
    override fun setLyricView(view: View?) {
        SonaReport.reportEvent(SonaReportEvent.Builder()
                .withContent("AudioKTVPluginDelegate updatePullStreamView view = $view")
                .withType(3)
                .build())
        // Unlike the other setters, the pull view is stored on params before the AUDIO check, so
        // it is kept even in a room without audio.
        params?.setPullView(view)
        if (roomDriver.hasComponent(ComponentType.AUDIO)) {
            // Uses the last stream id seen in a render-frame message, which may still be null.
            roomDriver.audioComponent?.ktv?.setLyricsView(streamId, view)
        }
    }

    /**
     * 是否开启静音
     */
    override fun setMuted(muted: Boolean): Boolean {
        // There is no AUDIO component check here; a missing component or player simply yields
        // false through the safe calls.
        if (playIndex == IAudioPlayer.Index.ONE) {
            return roomDriver.audioComponent?.getPlayerByIndex(playIndex)?.setMuted(muted) ?: false
        }
        return false
    }

    /**
     * 释放组件
     */
    override fun stop() {
        if (roomDriver.hasComponent(ComponentType.AUDIO)) {
            // Finishes the player at index ONE without looking at playIndex, and leaves playIndex
            // unchanged.
            roomDriver.audioComponent?.getPlayerByIndex(IAudioPlayer.Index.ONE)?.finish()
        }
    }

    /**
     * 设置伴奏音量
     */
    override fun setAccompanimentVolume(volume: Int) {
        if (roomDriver.hasComponent(ComponentType.AUDIO)) {
            roomDriver.audioComponent?.ktv?.volume = volume
        }
    }

    /**
     * For AUDIO_SEI, data is cast without a check, so it must be a MediaSideInfo. For render
     * frames the cast is a safe one, and any non-String data becomes a null stream id.
     */
    override fun dispatchMessage(message: ComponentMessage?, data: Any?) {
        if (message === ComponentMessage.AUDIO_SEI) {
            observer?.onMediaSideInfo(data as AudioConfig.MediaSideInfo)
        } else if (message === ComponentMessage.AUDIO_VIDEO_RENDER_FRAME) {
            // The stream id is assigned inside the posted block, so it changes only when the
            // driver runs the block. The lyrics view is bound to the params' video view, not the
            // view given to setLyricView.
            roomDriver.post {
                streamId = data as? String
                setKtvStreamView(streamId, params?.videoView())
                observer?.onRenderFrame()
            }
        }
    }

    override fun pluginEnum(): PluginEnum {
        return PluginEnum.AUDIO_KTV
    }

    override fun getStatus(): IAudioPlayer.Status {
        return if (roomDriver.hasComponent(ComponentType.AUDIO) && playIndex == IAudioPlayer.Index.ONE) {
            roomDriver.audioComponent?.getPlayerByIndex(IAudioPlayer.Index.ONE)?.status
                    ?: IAudioPlayer.Status.IDLE
        } else IAudioPlayer.Status.IDLE
    }

    override fun release() {
        // The superclass release runs first, and then the observer is dropped so no further events
        // reach it.
        super.release()
        observer = null
    }

    /**
     * 每200ms发送一次视频播放状态，共10次，最后一次通知混流结束
     */
    private fun notifyVideoPlayEnd() {
        val disposable = Flowable.interval(0, 200, TimeUnit.MILLISECONDS)
                .take(10)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val mediaSideInfo = AudioConfig.MediaSideInfo()
                    mediaSideInfo.url = buildVideoStateJson(2)
                    setMediaSideInfo(mediaSideInfo)

                    if (it != null && it == 9L) {
                        sendMixMvState(2)
                    }
                }, {
                    it.printStackTrace()
                })
        register(disposable)
    }

    /**
     * State 1 is sent when playback starts and state 2 when it completes, with bgm id and mix mode
     * defaulting to 0 when no params are set. The let follows a safe call without ?., so it still
     * runs, with a null room id, when no room data is acquired.
     */
    private fun sendMixMvState(state: Int) {
        roomDriver.acquire(SonaRoomData::class.java)?.roomId.let {
            register(SonaApi.streamMixMv(it, state, params?.bgmId() ?: 0, params?.mixMode()
                    ?: 0).subscribeWith(object : ApiSubscriber<Any>() {
                override fun onSuccess(data: Any?) {
                    // Each subscriber unregisters itself on success and on failure, so finished
                    // requests do not remain held as registered disposables.
                    this@AudioKTVPluginDelegate.unRegister(this)
                }

                override fun onFailure(e: Throwable) {
                    super.onFailure(e)
                    this@AudioKTVPluginDelegate.unRegister(this)
                }
            }))
        }
    }

    private fun buildVideoStateJson(state: Int): String {
        val jsonObject = JSONObject()
        jsonObject["scene"] = "sona"
        val jsonObject2 = JSONObject()
        jsonObject2["isPlayingVideo"] = state
        jsonObject["data"] = jsonObject2
        return jsonObject.toJSONString()
    }

    /**
     * Same forwarding as setLyricView, but it takes an explicit stream id and view and does not
     * touch params.
     */
    private fun setKtvStreamView(streamId: String?, videoView: View?) {
        if (roomDriver.hasComponent(ComponentType.AUDIO)) {
            roomDriver.audioComponent?.ktv?.setLyricsView(streamId, videoView)
        }
    }
}
