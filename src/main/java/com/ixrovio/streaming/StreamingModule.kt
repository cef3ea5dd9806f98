package com.ixrovio.streaming

import com.ixrovio.streaming.common.doric.DoricStmLibrary
import com.ixrovio.streaming.common.tools.StreamPreference
import com.ixrovio.live.liveroom.common.data.bean.StabilizeConfig
import com.ixrovio.streaming.data.bean.QualityChoice
import pub.doric.DoricRegistry

/**
 * Entry of the host-side streaming module: registers its Doric library once, keeps the quality
 * choices the server offers, the choice saved per push type and the push-health levels of the
 * room being streamed.
 */
object StreamingModule {

    val instance: StreamingModule
        get() = this

    private var sdkReady = false

    /**
     * The choices loaded by the preview from the quality list; null until the list arrives.
     */
    var qualityChoices: List<QualityChoice?>? = null

    /**
     * Push-health levels sent with the room that was opened; null before a room is opened.
     */
    var stabilizeConfigs: List<StabilizeConfig>? = null

    /**
     * Called from the app init and again before each start-stream page; only the first call
     * registers.
     */
    @Synchronized
    fun initSdk() {
        if (sdkReady) return
        sdkReady = true
        DoricRegistry.register(DoricStmLibrary())
    }

    /**
     * The saved choice of this push type, or the default one when none was saved yet.
     */
    fun getQualityChoice(pushStreamType: Int): QualityChoice? {
        return StreamPreference.getInstance()?.getLiveQuality(pushStreamType)
    }

    fun saveQualityChoice(choice: QualityChoice?, pushStreamType: Int) {
        StreamPreference.getInstance()?.saveLiveQuality(choice, pushStreamType)
    }

    /**
     * The offered choice with the highest bitrate below the one saved for this push type; null
     * when none is lower or the list is not loaded.
     */
    fun findLowerQualityChoice(pushStreamType: Int): QualityChoice? {
        val current = getQualityChoice(pushStreamType)?.rate?.toIntOrNull() ?: return null
        return qualityChoices?.filterNotNull()
            ?.filter { (it.rate?.toIntOrNull() ?: Int.MAX_VALUE) < current }
            ?.maxByOrNull { it.rate?.toIntOrNull() ?: 0 }
    }
}
