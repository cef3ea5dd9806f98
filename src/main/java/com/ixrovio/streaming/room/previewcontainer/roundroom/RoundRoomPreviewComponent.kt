/*
 * Hosts the round room preview inside the streaming activity. On create, it picks a preview type
 * from the launch data, builds that preview in the main fragment's container and starts it. After
 * that, it forwards each LiveBus event and IM message to the current preview. It swaps the preview
 * when a switch event arrives, closes the activity when the anchor is removed, and stops the
 * preview on destroy. Each of its context-using methods casts the host context to
 * StreamingActivity, so the component works only inside that activity.
 */
package com.ixrovio.streaming.room.previewcontainer.roundroom

import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomRemoveAnchorMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.liveroom.common.entity.RoundRoomPreviewState
import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.StmComponent
import com.ixrovio.streaming.room.StreamMainFragment
import com.ixrovio.streaming.room.StreamingActivity
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.util.log.LogUtil

class RoundRoomPreviewComponent : StmComponent() {

    private var parentView: ViewGroup? = null
    private var roundRoomPreview: RoundRoomPreview? = null

    override fun onCreate() {
        AppMethodBeat.i(43221)
        super.onCreate()
        createRoundRoomPreview()
        AppMethodBeat.o(43221)
    }

    private fun createRoundRoomPreview() {
        AppMethodBeat.i(43223)
        val streamingActivity = getContext() as StreamingActivity
        val fragmentManager: FragmentManager = streamingActivity.supportFragmentManager
        val roomFragment = fragmentManager.fragments.filterIsInstance<StreamMainFragment>().firstOrNull()
        // If no StreamMainFragment or roundRoomContainer is found, parentView stays null and no
        // preview is created, including on later switches.
        parentView = roomFragment?.view?.findViewById(R.id.roundRoomContainer)
        roundRoomPreview = parentView?.let {
            RoundRoomPreviewFactory.createPreview(getPreviewType(), it)
        }
        roundRoomPreview?.start()
        AppMethodBeat.o(43223)
    }

    private fun getPreviewType(): Int {
        AppMethodBeat.i(43224)
        val context: StreamingActivity
        context = getContext() as StreamingActivity
        val intent = context.intent

        val currentRoundRoomData: RoundRoomPreviewState
        // Launch data comes from the intent extra when startPush is true and from the Provider
        // otherwise. A missing Provider entry is logged and throws.
        if (intent.getBooleanExtra("startPush", false)) {
            currentRoundRoomData = intent.getParcelableExtra<RoundRoomPreviewState>("roundRoomData")!!
        } else {
            if (Provider.INSTANCE.acquire(RoundRoomPreviewState::class.java) == null) {
                LogUtil.e("[LiveRoom][RoundRoom] 取本地预览数据异常")
                AppMethodBeat.o(43224)
                throw Exception()
            }
            currentRoundRoomData = Provider.INSTANCE.acquire(RoundRoomPreviewState::class.java)!!
        }
        // Landscape or PC-only takes priority over live type. A landscape video room gets PC_TYPE,
        // only a non-landscape video live room gets VIDEO_TYPE, and any other room gets
        // AUDIO_TYPE.
        val previewType = when {
            currentRoundRoomData.isLandscape || currentRoundRoomData.onlyShowPC -> RoundRoomPreviewFactory.PC_TYPE
            currentRoundRoomData.liveType == LiveType.VIDEO_LIVE -> RoundRoomPreviewFactory.VIDEO_TYPE
            else -> RoundRoomPreviewFactory.AUDIO_TYPE
        }
        AppMethodBeat.o(43224)
        return previewType
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(43226)
        // The current preview sees every event first, including the switch event that is about to
        // replace it.
        roundRoomPreview?.onLiveEvent(event)
        // 切换预览方式，销毁旧的预览，创建新的预览
        if (event is LiveEvent.PreviewSwitchEvent) {
            // Only a switch to video asks the activity to enter preview with the background
            // container.
            if (event.type == RoundRoomPreviewFactory.VIDEO_TYPE) {
                getMainFragment()?.apply {
                    view?.findViewById<ViewGroup>(R.id.roundRoomBgContainer)?.let {
                        (this@RoundRoomPreviewComponent.getContext() as StreamingActivity).enterPreview(it)
                    }
                }
            }
            LuxToast.showIconToast("切换成功")
            // The old preview is stopped before the new one is built in the same container.
            roundRoomPreview?.stop()
            roundRoomPreview = parentView?.let {
                RoundRoomPreviewFactory.createPreview(event.type, it) }
            roundRoomPreview?.start()
        }
        AppMethodBeat.o(43226)
    }

    private fun getMainFragment(): StreamMainFragment? {
        AppMethodBeat.i(43227)
        val context: StreamingActivity
        context = getContext() as StreamingActivity
        val fragmentManager: FragmentManager = context.supportFragmentManager
        val mainFragment = fragmentManager.fragments.filterIsInstance<StreamMainFragment>().firstOrNull()
        AppMethodBeat.o(43227)
        return mainFragment
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(43228)
        // Handling is posted to the UI thread. A removal message finishes the activity and is not
        // passed to the preview.
        runOnUiThread {
            //主播被移出圆桌
            if (message is ShufflingRoomRemoveAnchorMessage) {
                val context: StreamingActivity
                context = getContext() as StreamingActivity
                context.finish()
            } else {
                roundRoomPreview?.onRoomMessage(message)
            }
        }
        AppMethodBeat.o(43228)
    }

    override fun onDestroy() {
        AppMethodBeat.i(43230)
        super.onDestroy()
        // Stops whichever preview is current at that moment, after the base teardown.
        roundRoomPreview?.stop()
        AppMethodBeat.o(43230)
    }
}
