package com.ixrovio.streaming.room

import android.view.ViewGroup
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.streaming.R
import com.ixrovio.streaming.StreamingModule
import com.ixrovio.streaming.common.tools.StreamPreference
import com.ixrovio.streaming.data.bean.QualityChoice
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.mivomex.common.util.ActivityUtils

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
        // A running push keeps its room; otherwise the room and players are built for this page.
        if (!SonaSingleton.pushing) {
            SonaSingleton.initSonaRoom()
            SonaSingleton.initAudioPlayer()
        }
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            ActivityUtils.replaceFragment(supportFragmentManager, StreamMainFragment.newInstance(), R.id.fl_container)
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

    fun getCurrentFps(): Float? = SonaSingleton.delegate?.getStreamStatus()?.videoFps?.toFloatOrNull()

    fun getCurrentBitrate(): Float? = SonaSingleton.delegate?.getStreamStatus()?.videoBitrate?.toFloatOrNull()

    fun getTargetFps(): Float? = StreamingModule.getQualityChoice(liveType)?.fps?.toFloatOrNull()

    fun getTargetBitrate(): Float? = StreamingModule.getQualityChoice(liveType)?.rate?.toFloatOrNull()

    override fun onDestroy() {
        driver.onDestroyView()
        // A push that goes on in the floating window keeps the room.
        if (!SonaSingleton.pushing) {
            SonaSingleton.releaseSona()
        }
        super.onDestroy()
    }
}
