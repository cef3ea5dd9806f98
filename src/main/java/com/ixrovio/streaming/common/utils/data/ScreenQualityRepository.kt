/*
 * Holds in-memory quality lists and stabilize configs that callers assign. It passes the persisted
 * quality choice through to ScreenPreference, and a single instance is created lazily.
 */
package com.ixrovio.streaming.common.utils.data

import com.ixrovio.streaming.data.bean.ScreenQuality
import com.ixrovio.live.liveroom.common.data.bean.StabilizeConfig

class ScreenQualityRepository private constructor() {

    var qualities: ArrayList<ScreenQuality>? = null

    var stabilizeConfigs: List<StabilizeConfig>? = null

    val cachedQualities: ArrayList<ScreenQuality>?
        get() = qualities

    val savedScreenQuality: ScreenQuality
        get() = ScreenPreference.getInstance().getScreenQuality()

    fun saveToPreference(quality: ScreenQuality?) {
        if (quality != null) {
            ScreenPreference.getInstance().saveScreenQuality(quality)
        }
    }

    // 返回第一个码率低于已保存清晰度码率的 quality
    fun findQualityBelowSaved(): ScreenQuality? {
        qualities?.forEach {
            // Rates are parsed as Int, and a null rate counts as 0. For example, with a saved rate
            // of "1200" and list rates "2000" and "800", this returns the "800" entry.
            val localRate = (it?.rate ?: "0").toInt()
            // Saved quality is re-read from preferences on every iteration.
            val currentRate = (savedScreenQuality.rate ?: "0").toInt()
            if (localRate < currentRate) {
                return it
            }
        }
        return null
    }

    companion object {
        val instance: ScreenQualityRepository by lazy { ScreenQualityRepository() }
    }

}
