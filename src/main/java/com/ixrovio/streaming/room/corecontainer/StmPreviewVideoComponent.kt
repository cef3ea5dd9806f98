/*
 * Starts the stream preview when the component is created while SonaSingleton.pushing is set,
 * choosing the setup from the stream type stored in StreamPreference. For the video and audio
 * types it resets the stream, prepares a background, registers two audio mixers and starts the
 * push after 500 ms. A failed push is retried once after one second. If the retry also fails, the
 * pushing flag is cleared, the end-of-stream info is requested, the chat room is left and the
 * repository is uninitialised. The activity finishes when that request returns, whether it
 * succeeds or fails.
 */
package com.ixrovio.streaming.room.corecontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.delayOnUiThread
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.StreamingModule
import com.ixrovio.streaming.common.tools.StreamPreference
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.StreamEndInfo
import com.ixrovio.streaming.im.ChatRoomHelper
import com.ixrovio.streaming.room.RoomSingleton
import com.ixrovio.streaming.room.SonaSingleton
import com.ixrovio.streaming.room.StmComponent
import com.ixrovio.streaming.room.StreamingActivity
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.sona.component.video.IMixBuffer
import com.velvatra.sona.data.entity.VideolinkData
import com.velvatra.sona.plugin.PluginCallback
import com.velvatra.util.log.LogUtil
import java.nio.ByteBuffer

/**
 * 视频预览流容器
 */
class StmPreviewVideoComponent : StmComponent() {

    override fun onCreate() {
        AppMethodBeat.i(39413)
        super.onCreate()

        // Nothing is set up unless a push is marked active. A second push failure clears this
        // flag, so a later onCreate skips the whole block.
        if (SonaSingleton.pushing) {
            val preference = StreamPreference.getInstance()
            // Falls back to the video type when there is no preference instance or no stored type.
            // A type that matches none of the three branches starts no push and sets no
            // background.
            var type = preference?.getUsedType() ?: PushStmType.videoTypeId
            (getContext() as? StreamingActivity)?.setLiveType(type)
            when {
                type == PushStmType.videoTypeId -> {
                    SonaSingleton.resetStream()
                    initVideoBackground()
                    backToPush()
                }
                type == PushStmType.audioTypeId -> {
                    SonaSingleton.resetStream()
                    initAudioBackground()
                    backToPush()
                }
                // This branch only sets a background. It does not reset the stream, register
                // mixers or start a push.
                type == PushStmType.fallbackType -> {
                    initScreenBackground()
                }
            }
        }
        AppMethodBeat.o(39413)
    }

    private fun initVideoBackground() {
        AppMethodBeat.i(39414)

        // The view is handed to the activity only when findBackView returns one and the context is
        // a StreamingActivity.
        findBackView(2)?.let {
            (getContext() as? StreamingActivity)?.attachSonaView(it)
        }

        AppMethodBeat.o(39414)
    }

    private fun initAudioBackground() {
        AppMethodBeat.i(39415)

        // The plugin config is built from the current context and the repository's live type. The
        // stream is then reset again, after the reset already done in onCreate.
        SonaSingleton.delegate?.createPlugin(SonaSingleton.buildVideoConfig(getContext()!!, LiveRepository.getInstance().liveType))
        SonaSingleton.resetStream()

        // The stored drawable is applied only if RoomSingleton holds one; otherwise the view keeps
        // its current background.
        RoomSingleton.instance.drawable?.let {
            findBackView(3)?.background = it
        }
        AppMethodBeat.o(39415)
    }

    private fun initScreenBackground() {
        AppMethodBeat.i(39416)

        // If the context is null, the background is set to null.
        findBackView(1)?.background = getContext()?.getDrawable(R.drawable.screen_screen_bg)

        AppMethodBeat.o(39416)
    }

    private fun backToPush() {
        AppMethodBeat.i(39417)
        // The first mixer blends ambient audio and the second blends background music. Each
        // returns null when its player or that player's interface is missing.
        SonaSingleton.delegate?.setMixBuffers(object : IMixBuffer {
            override fun mixBuffer(buffer: ByteBuffer, timeStamp: Int): ByteBuffer? {
                AppMethodBeat.i(39402)

                // The player is read on every buffer rather than once, so a player assigned later
                // is picked up without registering the mixer again.
                val player = SonaSingleton.ambientPlayer
                val mai = player?.getAmbientInterface()
                var ret: ByteBuffer? = null
                if (player != null && mai != null) {
                    ret = mai.mixAmbient(buffer, timeStamp)
                }

                AppMethodBeat.o(39402)
                return ret
            }

        }, object : IMixBuffer {
            override fun mixBuffer(buffer: ByteBuffer, timeStamp: Int): ByteBuffer? {
                AppMethodBeat.i(39403)
                val player = SonaSingleton.bgMusicPlayer
                val mbmi = player?.getBackgroundMusicInterface()
                var ret: ByteBuffer? = null
                if (player != null && mbmi != null) {
                    ret = mbmi.mixBackgroundMusic(buffer, timeStamp)
                }

                AppMethodBeat.o(39403)
                return ret
            }

        })

        // The stream id and push URL are sent to the delegate before the push starts.
        SonaSingleton.delegate?.updateVideoLinkData(VideolinkData(LiveRepository.getInstance().getStreamId(), LiveRepository.getInstance().getPushUrl()))
        // The push URL is read again when the 500 ms delay fires, and a null URL is passed as an
        // empty string.
        delayOnUiThread(500) {
            SonaSingleton.delegate?.startVideoPushWithDefinition(LiveRepository.getInstance().getPushUrl() ?: "", null, null, object : PluginCallback {
                // Example: a failure at time t schedules a single retry at t + 1000 ms. Only a
                // failure of that retry ends the broadcast.
                override fun onFailure(code: Int, msg: String?) {
                    AppMethodBeat.i(39407)
                    // 推流失败后延迟重试一次，再次失败则结束开播
                    delayOnUiThread(1000) {
                        SonaSingleton.delegate?.startVideoPushWithDefinition(LiveRepository.getInstance().getPushUrl() ?: "", null, null, object : PluginCallback {

                            override fun onFailure(code: Int, msg: String?) {
                                AppMethodBeat.i(39404)
                                LogUtil.info("[LiveRoom][Push][Sona] push failure：$code, $msg")
                                // The flag is cleared before teardown starts.
                                SonaSingleton.pushing = false
                                startPushError()
                                AppMethodBeat.o(39404)
                            }

                            override fun onSuccess() {

                            }
                        })
                    }
                    AppMethodBeat.o(39407)
                }

                // Success needs no action, on both the first attempt and the retry.
                override fun onSuccess() {

                }
            })
        }

        AppMethodBeat.o(39417)
    }

    private fun startPushError() {
        AppMethodBeat.i(39418)

        // fusing only starts an asynchronous request. Leaving the chat room, the toast and the
        // repository uninit all run at once, without waiting for it.
        fusing()
        ChatRoomHelper.exitRoom()
        LuxToast.show("开播失败，请重试")
        LiveRepository.getInstance().unInit()

        AppMethodBeat.o(39418)
    }

    private fun fusing() {
        AppMethodBeat.i(39419)
        (StreamApi.getStreamEndInfo(LiveRepository.getInstance().liveRoomId)
                .subscribeWith(object : ApiSubscriber<StreamEndInfo>() {

                    // The returned data is not used; any reply just finishes the activity.
                    override fun onData(data: StreamEndInfo?) {
                        AppMethodBeat.i(39410)

                        LogUtil.info("[LiveRoom][Push][api] stopLive success")
                        (getContext() as StreamingActivity).finish()

                        AppMethodBeat.o(39410)
                    }

                    // The activity finishes on failure too, so the room closes whether or not the
                    // end request succeeds.
                    override fun onFailure(e: Throwable) {
                        AppMethodBeat.i(39412)
                        LogUtil.info("[LiveRoom][Push][api] stopLive failure: ${e.message}")
                        (getContext() as StreamingActivity).finish()
                        AppMethodBeat.o(39412)
                    }
                })).addToComposite()
        AppMethodBeat.o(39419)
    }
}
