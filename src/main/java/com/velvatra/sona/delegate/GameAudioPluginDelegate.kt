/*
 * Bridges the game-audio plugin API to the room driver's game-audio component: each public call
 * forwards to one component method and relays the component's ComponentCallback to the caller's
 * PluginCallback, updating the driver-held AudioDataTracker on success or failure. Component
 * events arrive through onComponentMessage, which fans them out to the observer registered with
 * setObserver, retries failed component initialisation, and reacts to push start and stop messages
 * for the current user. The callback passed to play is stored in the driver as an
 * AudioReconnectObserver and is only answered later, when initialisation succeeds or finally
 * fails. Whenever the driver has no game-audio component, the ?. calls skip the work and the
 * caller's callback is never invoked.
 */
package com.velvatra.sona.delegate

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.velvatra.environment.EnvironmentService
import com.velvatra.sona.component.ComponentCallback
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.audio.AudioMixBuffer
import com.velvatra.sona.component.audio.AudioStream
import com.velvatra.sona.component.connection.ConnectionMessage
import com.velvatra.sona.component.connection.MessageItemEnum
import com.velvatra.sona.data.StreamSupplierEnum
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.sona.data.entity.UserData
import com.velvatra.sona.delegate.internal.AudioDataTracker
import com.velvatra.sona.delegate.observer.AudioReconnectObserver
import com.velvatra.sona.driver.ComponentType
import com.velvatra.sona.driver.RoomDriver
import com.velvatra.sona.plugin.GameAudioPlugin
import com.velvatra.sona.plugin.PluginCallback
import com.velvatra.sona.plugin.SonaPlugin
import com.velvatra.sona.plugin.config.AudioConfig
import com.velvatra.sona.plugin.entity.PluginEnum
import com.velvatra.sona.plugin.entity.SoundLevelInfoEntity
import com.velvatra.sona.plugin.entity.SpeakEntity
import com.velvatra.sona.plugin.observer.GameAudioPluginObserver
import com.velvatra.sona.report.SonaReport
import com.velvatra.sona.report.SonaReportEvent
import com.velvatra.sona.util.SonaLogger
import com.velvatra.sona.util.copyShortsToBytes
import com.velvatra.sona.util.toShortArray

/**
 * 游戏音频
 */
class GameAudioPluginDelegate(val roomDriver: RoomDriver) : SonaPluginDelegate(),
    GameAudioPlugin, GameAudioPluginObserver {

    /**
     * 初始化失败重试次数
     */
    private var initRetryCount = 0

    /**
     * 断流会调用1次pause并置位此变量，收到开始推流消息时据此重新推流
     */
    @Volatile
    private var streamStopped = false

    /**
     * Receives the events relayed by the onGame* methods below; null means events are dropped.
     */
    private var observer: GameAudioPluginObserver? = null

    /**
     * Does not call back directly: the wrapped callback is looked up again in onComponentMessage
     * on GAME_AUDIO_INIT_SUCCESS or after the final GAME_AUDIO_INIT_FAIL, then removed from the
     * driver.
     */
    override fun play(callback: PluginCallback?) {

        roomDriver.provide(AudioReconnectObserver(callback))
        roomDriver.loadComponent(ComponentType.GAME_AUDIO)
    }

    /**
     * Releases the component and clears the driver's reference, so later calls here only act again
     * once the driver supplies a component, for example after play loads it.
     */
    override fun pauseAll() {

        roomDriver.getGameAudioComponent()?.release()
        roomDriver.setGameAudioComponent(null)
    }

    override fun resumeAll() {

        roomDriver.getGameAudioComponent()?.reset()
    }

    /**
     * An empty or null streamId fails at once with 50025; otherwise the request goes to the
     * component's stopGameAudio and its result is passed through unchanged.
     */
    override fun startListen(streamId: String?, callback: PluginCallback?) {

        if (!TextUtils.isEmpty(streamId)) {
            roomDriver.getGameAudioComponent()?.stopGameAudio(streamId, object : ComponentCallback {
                override fun onSuccess() {

                    callback?.onSuccess()
                }

                override fun onFailure(code: Int, reason: String) {

                    callback?.onFailure(code, reason)
                }
            })
        } else {
            callback?.onFailure(50025, "调用参数错误")
        }
    }

    /**
     * The tracker's muted flag follows the outcome: true after the component succeeds, false after
     * it fails.
     */
    override fun stop(callback: PluginCallback?) {

        roomDriver.getGameAudioComponent()?.disableGameAudio(object : ComponentCallback {
            override fun onSuccess() {

                roomDriver.acquire(AudioDataTracker::class.java)?.setMuted(true)
                callback?.onSuccess()
            }

            override fun onFailure(code: Int, reason: String) {

                roomDriver.acquire(AudioDataTracker::class.java)?.setMuted(false)
                callback?.onFailure(code, reason)
            }
        })
    }

    override fun setObserver(observer: GameAudioPluginObserver?) {

        this.observer = observer
    }

    /**
     * The tracker is updated only on success, so a failed call leaves its enabled flag as it was.
     */
    override fun setMicEnabled(enabled: Boolean, callback: PluginCallback?) {

        roomDriver.getGameAudioComponent()?.setGameAudioEnabled(enabled, object : ComponentCallback {
            override fun onSuccess() {

                roomDriver.acquire(AudioDataTracker::class.java)?.setEnabled(enabled)
                callback?.onSuccess()
            }

            override fun onFailure(code: Int, reason: String) {

                callback?.onFailure(code, reason)
            }
        })
    }

    /**
     * Marks the tracker as not playing on success, which lets refreshStreams build and push a
     * stream again; onComponentMessage also calls this when the current user's push is stopped.
     */
    override fun pause(callback: PluginCallback?) {

        roomDriver.getGameAudioComponent()?.enableGameAudio(object : ComponentCallback {
            override fun onSuccess() {

                roomDriver.acquire(AudioDataTracker::class.java)?.setPlaying(false)
                callback?.onSuccess()
            }

            override fun onFailure(code: Int, reason: String) {

                // The component's reason is replaced by this fixed message; only the code is kept.
                callback?.onFailure(code, "停止说话失败")
            }
        })
    }

    /**
     * On success the same flag value is written to the tracker's paused state.
     */
    override fun setSpeakerEnabled(enabled: Boolean, callback: PluginCallback?) {

        roomDriver.getGameAudioComponent()?.setGameSpeakerEnabled(enabled, object : ComponentCallback {
            override fun onSuccess() {

                roomDriver.acquire(AudioDataTracker::class.java)?.setPaused(enabled)
                callback?.onSuccess()
            }

            override fun onFailure(code: Int, reason: String) {

                callback?.onFailure(code, reason)
            }
        })
    }

    /**
     * Registers the config with the driver so the AUDIO_RECEIVE_FRAME branch can read its mute
     * setting, and returns this plugin so calls can be chained.
     */
    override fun initPlugin(config: AudioConfig): SonaPlugin<*, *> {
        roomDriver.provide(config)
        return this
    }

    override fun silentAll(enabled: Boolean, callback: PluginCallback?) {

        roomDriver.getGameAudioComponent()?.setGameMicEnabled(enabled, object : ComponentCallback {
            override fun onSuccess() {

                callback?.onSuccess()
            }

            override fun onFailure(code: Int, reason: String?) {

                callback?.onFailure(code, reason)
            }
        })
    }

    /**
     * Same empty-id check as startListen but with a different code, 50001; a non-empty id is
     * passed to playGameAudioLooped together with the flag.
     */
    override fun silent(
        streamId: String?,
        enabled: Boolean,
        callback: PluginCallback?
    ) {

        if (!TextUtils.isEmpty(streamId)) {
            roomDriver.getGameAudioComponent()?.playGameAudioLooped(streamId, enabled, object : ComponentCallback {
                override fun onSuccess() {

                    callback?.onSuccess()
                }

                override fun onFailure(code: Int, reason: String) {

                    callback?.onFailure(code, reason)
                }
            })
        } else {

            callback?.onFailure(50001, "房间状态不对")
        }
    }

    override fun stopListen(streamId: String?, callback: PluginCallback?) {

        if (!TextUtils.isEmpty(streamId)) {
            roomDriver.getGameAudioComponent()?.pauseGameAudio(streamId, object : ComponentCallback {
                override fun onSuccess() {

                    callback?.onSuccess()
                }

                override fun onFailure(code: Int, reason: String) {

                    callback?.onFailure(code, reason)
                }
            })
        } else {
            callback?.onFailure(50025, "调用参数错误")
        }
    }

    /**
     * The current stream is identified by the user's uid, not by the name built in
     * buildStreamName.
     */
    override fun getCurrentStream(): String? {

        return roomDriver.acquire(UserData::class.java)?.getUid()
    }

    override fun setVolume(volume: Int) {

        roomDriver.getGameAudioComponent()?.setGameMode(volume)
    }

    override fun playWithVolume(streamId: String?, volume: Int) {

        roomDriver.getGameAudioComponent()?.setGameVolume(streamId, volume)
    }

    override fun resume(callback: PluginCallback?) {

        roomDriver.getGameAudioComponent()?.queryGameAudio(object : ComponentCallback {
            override fun onSuccess() {

                roomDriver.acquire(AudioDataTracker::class.java)?.setMuted(false)
                callback?.onSuccess()
            }

            override fun onFailure(code: Int, reason: String) {

                callback?.onFailure(code, reason)
            }
        })
    }

    /**
     * Returns null when room data, its stream config or the supplier string is missing, when the
     * uid is null or empty, or when building throws.
     */
    private fun buildStreamName(): String? {

        val roomData = roomDriver.acquire(SonaRoomData::class.java)
        if (roomData == null || roomData.streamConfig == null || roomData.streamConfig!!.getSupplier().isNullOrEmpty()) {

            return null
        }
        val userData = roomDriver.acquire(UserData::class.java)
        // The whole name is joined from room and user fields with the separator, so each piece
        // must be present before concatenation starts.
        if (!userData?.getUid().isNullOrEmpty()) {

            try {
                var streamName = roomData.streamPrefix
                streamName += separator
                // Only the first character of the supplier string goes into the name.
                streamName += roomData.streamConfig!!.getSupplier()[0]
                streamName += separator
                streamName += "3"
                streamName += separator
                streamName += "1"
                streamName += separator
                streamName += EnvironmentService.getInstance().getBaseUrl() + "0"
                streamName += separator
                streamName += roomData.roomId
                streamName += separator
                streamName += userData?.getUid()
                streamName += separator
                // 流名固定为64位：不足时用时间戳补齐，超出时截断
                val remain = 64 - streamName.length
                // Example: if the joined pieces come to 40 characters, remain is 24; a 13-digit
                // timestamp is too short, so the loop appends a second one to reach 26 and the
                // substring keeps the first 24, giving exactly 64. A 70-character name is instead
                // cut to its first 64 characters.
                if (remain > 0) {
                    var useless = System.currentTimeMillis().toString()
                    // Loops until the padding is at least remain characters long, appending a
                    // fresh timestamp each pass.
                    while (useless.length - remain < 0) {
                        useless += System.currentTimeMillis()
                    }
                    useless = useless.substring(0, remain)
                    streamName += useless
                } else if (remain < 0) {
                    streamName = streamName.substring(0, 64)
                }
                return streamName
            } catch (throwable: Throwable) {
                // A failure is reported as an event and then falls through to return null, which
                // refreshStreams turns into error 50011.
                SonaReport.reportEvent(
                    SonaReportEvent.Builder()
                        .withCode(-32002)
                        .withContent(throwable.message!!)
                        .withType(7)
                        .build()
                )
            }
        }
        return null
    }

    /**
     * Pushes a newly named stream unless the tracker already reports playing, in which case it
     * succeeds without touching the component; onComponentMessage calls it with a null callback
     * when the user's push restarts.
     */
    override fun refreshStreams(callback: PluginCallback?) {
        if (roomDriver.acquire(AudioDataTracker::class.java)?.playing == true) {

            callback?.onSuccess()
            return
        }
        val stream = buildStreamName()
        if (!TextUtils.isEmpty(stream)) {

            // Logged at error level for every generated stream, not only on failure.
            SonaLogger.logError("generateStream: $stream")
            roomDriver.getGameAudioComponent()?.playGameAudio(stream, object : ComponentCallback {
                override fun onSuccess() {

                    // Setting playing here makes later refreshStreams calls return early until
                    // pause or a failure clears it.
                    roomDriver.acquire(AudioDataTracker::class.java)?.setPlaying(true)
                    callback?.onSuccess()
                }

                override fun onFailure(code: Int, reason: String) {

                    roomDriver.acquire(AudioDataTracker::class.java)?.setPlaying(false)
                    // As in pause, the component's reason is replaced by a fixed message.
                    callback?.onFailure(code, "说话失败")
                }
            })
        } else {

            callback?.onFailure(50011, "生成流失败")
        }
    }

    /**
     * Returns null only when there is no stream list; otherwise null entries and streams with
     * empty ids are skipped, so the result may be empty.
     */
    override fun getStreamNames(): List<String>? {

        val streams = getStreams()
        if (streams != null) {
            val streamNames = mutableListOf<String>()
            for (stream in streams) {
                if (stream != null && !TextUtils.isEmpty(stream.getStreamId())) {
                    streamNames.add(stream.getStreamId())
                }
            }
            return streamNames
        }
        return null
    }

    override fun getStreams(): List<AudioStream>? {

        return roomDriver.getGameAudioComponent()?.getAudioStreams()
    }

    /**
     * Falls back to ZEGO when room data, stream config or supplier string is missing.
     */
    override fun getSupplier(): StreamSupplierEnum {

        val roomData = roomDriver.acquire(SonaRoomData::class.java)
        return if (roomData == null || roomData.streamConfig == null || roomData.streamConfig!!.getSupplier().isNullOrEmpty()) {
            StreamSupplierEnum.ZEGO
        } else {
            // Enum valueOf throws IllegalArgumentException when the supplier string matches no
            // constant name.
            StreamSupplierEnum.valueOf(roomData.streamConfig!!.getSupplier())
        }
    }

    override fun onGameSpeakerUpdated(count: Int, entity: SpeakEntity?) {

        TODO("Not yet implemented")
    }

    override fun onGameSpeakerStopped(count: Int, entity: SpeakEntity?) {

        TODO("Not yet implemented")
    }

    override fun onGameAudioStarted() {

        observer?.onGameAudioStarted()
    }

    override fun onGameAudioStopped() {

        observer?.onGameAudioStopped()
    }

    override fun onGameUserStatusChanged(status: Int) {

        observer?.onGameUserStatusChanged(status)
    }

    /**
     * Unlike the other relays, this one is handed to roomDriver.post instead of calling the
     * observer in place.
     */
    override fun onGameSoundLevelUpdated(list: List<SoundLevelInfoEntity>?) {
        roomDriver.post(Runnable {
            observer?.onGameSoundLevelUpdated(list)
        })
    }

    /**
     * Routes component events to the observer relays, initialisation retry, push control and
     * in-place frame processing; unlisted messages are ignored.
     */
    override fun onComponentMessage(componentMessage: ComponentMessage?, obj: Any?) {

        when (componentMessage) {
            // The cast assumes the payload of AUDIO_ERROR is an Int status; any other type throws
            // ClassCastException.
            ComponentMessage.AUDIO_ERROR -> this.onGameUserStatusChanged(obj as Int)
            ComponentMessage.AUDIO_DISCONNECT -> this.onGameAudioStarted()
            ComponentMessage.AUDIO_RECONNECT -> this.onGameAudioStopped()
            ComponentMessage.AUDIO_REV_SOUND_LEVEL_INFO -> this.onGameSoundLevelUpdated(obj as MutableList<SoundLevelInfoEntity>?)
            ComponentMessage.GAME_AUDIO_INIT_FAIL -> {
                // Failures one to three restart the component by unloading and reloading it; the
                // fourth reports 50017 with the message payload to the stored play callback and
                // removes it. The counter is shared across attempts and only reset on success.
                initRetryCount++
                if (initRetryCount <= 3) {
                    roomDriver.dispatchMessage(ComponentMessage.AUDIO_CHANGE_START, null)
                    roomDriver.unloadComponent(ComponentType.GAME_AUDIO)
                    roomDriver.loadComponent(ComponentType.GAME_AUDIO)
                } else {
                    SonaLogger.logError("GAME_AUDIO_INIT_FAIL")
                    roomDriver.acquire(AudioReconnectObserver::class.java)?.let {

                        it.onFailure(50017, obj as String?)
                        roomDriver.remove(AudioReconnectObserver::class.java)
                    }
                }
            }
            // Resets the retry count so a later failure gets a fresh set of three reloads, then
            // answers and discards the callback stored by play.
            ComponentMessage.GAME_AUDIO_INIT_SUCCESS -> {
                initRetryCount = 0
                SonaLogger.logError("GAME_AUDIO_INIT_SUCCESS")
                roomDriver.acquire(AudioReconnectObserver::class.java)?.let {

                    it.onSuccess()
                    roomDriver.remove(AudioReconnectObserver::class.java)
                }
            }
            // Both push messages carry JSON with a uid; only messages for the current user act,
            // and parse errors are caught and printed.
            ComponentMessage.CONNECT_REV_MESSAGE -> {
                val message = obj as ConnectionMessage
                if (message.getItem() == MessageItemEnum.STREAM_START_PUSH) {

                    if (TextUtils.isEmpty(message.getMessage())) {
                        return
                    }
                    // Restarting is only done after a stop message for this user set
                    // streamStopped, so a start message alone does nothing.
                    if (!streamStopped) {
                        return
                    }
                    try {
                        val uid =
                            JSONObject.parseObject(message.getMessage()).getString("uid")
                        val userData = roomDriver.acquire(UserData::class.java)
                        if (userData != null && TextUtils.equals(uid, userData.getUid())) {
                            // refreshStreams runs before the flag is cleared, inside the same
                            // posted task.
                            roomDriver.post(Runnable {

                                refreshStreams(callback = null)
                                streamStopped = false
                            })
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                } else if (message.getItem() == MessageItemEnum.STREAM_STOP_PUSH) {

                    // An empty payload is ignored, so streamStopped stays unchanged.
                    if (TextUtils.isEmpty(message.getMessage())) {
                        return
                    }
                    try {
                        val uid =
                            JSONObject.parseObject(message.getMessage()).getString("uid")
                        val userData = roomDriver.acquire(UserData::class.java)
                        if (userData != null && TextUtils.equals(uid, userData.getUid())) {
                            roomDriver.post(Runnable {

                                // The flag is set right after the pause request is issued,
                                // whatever its later result.
                                pause(callback = null)
                                streamStopped = true
                            })
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            // When the stored config has mute on and the payload is an AudioMixBuffer, its bytes
            // are read as shorts, denoised and written back into the same buffer; a null result at
            // either step leaves the buffer unchanged.
            ComponentMessage.AUDIO_RECEIVE_FRAME -> {
                val config = roomDriver.acquire(AudioConfig::class.java)
                if (config != null && config.getMute()) {
                    if (obj is AudioMixBuffer) {
                        obj.getBuffer().toShortArray()?.let {
                            denoise(it)
                        }?.let {
                            it.copyShortsToBytes(obj.getBuffer())
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Returns null for null input or when the component or its suppressor is absent.
     */
    private fun denoise(input: ShortArray?): ShortArray? {
        if (input != null) {
            return roomDriver.getGameAudioComponent()?.noiseSuppressor?.suppressNoise(input)
        }
        return null
    }

    override fun getPluginType(): PluginEnum {

        return PluginEnum.GAME_AUDIO
    }

    /**
     * Joins every piece of the stream name in buildStreamName.
     */
    private val separator = "_"
}
