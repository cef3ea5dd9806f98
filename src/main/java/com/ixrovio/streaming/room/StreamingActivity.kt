package com.ixrovio.streaming.room

import android.view.ViewGroup
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.beauty.dialog.filter.FilterDialog
import com.ixrovio.beauty.dialog.style.BeautyStyleDialog
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.dialog.DialogManager
import com.ixrovio.streaming.R
import com.ixrovio.streaming.StreamingModule
import com.ixrovio.streaming.common.tools.StreamPreference
import com.ixrovio.streaming.common.utils.service.ScreenServiceControler
import com.ixrovio.streaming.data.bean.QualityChoice
import com.ixrovio.streaming.data.event.EventChangeCamera
import com.ixrovio.streaming.data.event.EventMirrorImage
import com.ixrovio.streaming.im.ChatRoomHelper
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.velvatra.sona.plugin.PluginCallback
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Host of the broadcast home (StreamMainFragment): its views are the root of every streaming
 * container, and it owns the camera preview and push settings of the Sona room.
 */
class StreamingActivity : BaseStreamingActivity() {

    private val driver: StmRoomDriver by lazy { StmRoomDriver.instance }

    /**
     * The push type whose preview or push runs now; starts as the last used type.
     */
    var liveType: Int = PushStmType.videoTypeId
        private set

    override val layoutResId: Int
        get() = R.layout.stm_activity_streaming

    override fun onSetupWindow() {
        super.onSetupWindow()
        liveType = StreamPreference.getInstance()?.getUsedType() ?: PushStmType.videoTypeId
        RoomSingleton.instance.setRoomType(intent.getStringExtra("roomType").orEmpty())
        driver.setupViews(findViewById(R.id.streamingRoot))
        // While a push runs (setStreaming), going to the background starts the keep-alive service.
        ScreenServiceControler.registerAppStateListener()
        // The room's queued dialogs (ManagedDialogFragment) are shown by DialogManager's worker, as in the live room.
        DialogManager.start()
        // A running push keeps its room; otherwise the room and players are built for this page.
        if (!SonaSingleton.pushing) {
            SonaSingleton.initSonaRoom()
            SonaSingleton.initAudioPlayer()
        }
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fl_container, StreamMainFragment.newInstance()).commit()
        }
    }

    fun setLiveType(type: Int) {
        liveType = type
        RoomSingleton.instance.setNowPushType(type)
    }

    /**
     * Starts the camera preview of a video push inside the given background.
     */
    fun initVideoSona(background: ViewGroup) {
        setLiveType(PushStmType.videoTypeId)
        enterPreview(background)
    }

    /**
     * Builds the video plugin with the saved quality of the current type, starts its preview and
     * shows it in the container.
     */
    fun enterPreview(container: ViewGroup) {
        SonaSingleton.initSonaRoom()
        val delegate = SonaSingleton.delegate ?: return
        delegate.createPlugin(SonaSingleton.buildVideoConfig(this, liveType))
        delegate.startPreview()
        attachSonaView(container)
    }

    /**
     * Moves the preview view of the room into the container, behind the container's own views.
     */
    fun attachSonaView(container: ViewGroup) {
        val view = SonaSingleton.delegate?.getVideoView() ?: return
        CommonUtils.removeViewFromParent(view)
        container.addView(view, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Pushes with the fps, bitrate and resolution of the given choice from now on.
     */
    fun applyQualityChoice(choice: QualityChoice) {
        StreamingModule.saveQualityChoice(choice, liveType)
        SonaSingleton.delegate?.updateConfig(SonaSingleton.buildVideoConfig(this, liveType))
    }

    override fun isEventBusEnabled(): Boolean = true

    /**
     * A tab asks for its push once its room is open and the countdown is over. The beauty and
     * filter rows of the preview's beauty sheet, the room's panels and its more menu open the beauty
     * module's panels over the push's beauty controls; the more menu's mirror row mirrors the push.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLiveEvent(event: LiveEvent) {
        when (event) {
            is LiveEvent.PushStreamEvent -> startPush(event.pushType, event.pushCateType)
            is LiveEvent.BeautyDialogEvent -> BeautyStyleDialog.newInstance(SonaSingleton.delegate?.getController()).show(supportFragmentManager)
            is LiveEvent.BeautyFilterDialogEvent -> FilterDialog.create(SonaSingleton.delegate?.getController()).show(supportFragmentManager)
            is LiveEvent.ToggleMirrorEvent -> SonaSingleton.delegate?.stopLive()
            else -> {}
        }
    }

    /** The flip rows: the push's camera turns (the video plugin's flipCamera). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeCamera(event: EventChangeCamera) {
        SonaSingleton.delegate?.flipCamera()
    }

    /** The beauty sheet's mirror row: the video plugin's stopLive is the push's mirror toggle (its pauseVideo). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMirrorImage(event: EventMirrorImage) {
        SonaSingleton.delegate?.stopLive()
    }

    /**
     * Pushes the opened room's stream with the saved quality of the type; the result goes to the
     * tab, which then shows the room.
     */
    private fun startPush(pushType: Int, pushCate: Int) {
        setLiveType(pushType)
        val delegate = SonaSingleton.delegate
        if (delegate == null) {
            onPushResult(false, pushType, pushCate)
            return
        }
        delegate.createPlugin(SonaSingleton.buildVideoConfig(this, pushType))
        // The push component is loaded when the host enters the room's chat (its Sona room).
        ChatRoomHelper.enterRoom(SonaSingleton.sonaRoom) { entered ->
            if (entered) push(delegate, pushType, pushCate) else onPushResult(false, pushType, pushCate)
        }
    }

    private fun push(delegate: StreamingSonaDelegate, pushType: Int, pushCate: Int) {
        delegate.startVideoPush(LiveRepository.instance.getPushUrl().orEmpty(), LiveRepository.instance.getLinkContent(), object : PluginCallback {
            override fun onSuccess() {
                runOnUiThread { onPushResult(true, pushType, pushCate) }
            }

            override fun onFailure(code: Int, msg: String?) {
                runOnUiThread { onPushResult(false, pushType, pushCate) }
            }
        })
    }

    private fun onPushResult(success: Boolean, pushType: Int, pushCate: Int) {
        if (success) {
            SonaSingleton.pushing = true
            setStreaming(true)
            StreamPreference.getInstance()?.setUsedType(pushType)
            StreamPreference.getInstance()?.markPushSuccess(pushType)
        }
        LiveHelper.postEvent(LiveEvent.PushStreamResultEvent(success, pushType, pushCate))
    }

    fun getCurrentFps(): Float? = SonaSingleton.delegate?.getStreamStatus()?.videoFps?.toFloatOrNull()

    fun getCurrentBitrate(): Float? = SonaSingleton.delegate?.getStreamStatus()?.videoBitrate?.toFloatOrNull()

    fun getTargetFps(): Float? = StreamingModule.getQualityChoice(liveType)?.fps?.toFloatOrNull()

    fun getTargetBitrate(): Float? = StreamingModule.getQualityChoice(liveType)?.rate?.toFloatOrNull()

    override fun onDestroy() {
        // A push that goes on in the floating window keeps the room and its chat.
        if (!SonaSingleton.pushing) ChatRoomHelper.exitRoom()
        driver.onDestroyView()
        DialogManager.reset()
        if (!SonaSingleton.pushing) {
            SonaSingleton.releaseSona()
        }
        super.onDestroy()
    }
}
