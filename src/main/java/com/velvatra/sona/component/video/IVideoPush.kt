/*
 * Adds camera push controls on top of the shared push contract: push state, view transform, beauty
 * and animoji effects, preview view and camera lifecycle.
 */
package com.velvatra.sona.component.video

import android.view.View
import com.velvatra.sona.plugin.config.VideoConfig

interface IVideoPush : IVideoCommonPush {

    fun isPushing(): Boolean

    fun setViewTransform(view: View?, xOffset: Float, yOffset: Float, xScale: Float, yScale: Float)

    /**
     * callback has no default, so a caller who skips scaleType and supportFilter must pass it by
     * name.
     */
    fun setAnimojiBlockId(
        resId: Int,
        scaleType: Int = 0,
        supportFilter: Int = 3,
        callback: ((Int) -> Unit)?
    )

    fun setBeautyEnabled(enabled: Boolean)

    fun setBeautyLevel(item: String?, level: Int)

    fun applyConfig(config: VideoConfig)

    fun getBeautyControlListener(): OnVideoBeautyControlListener?

    fun getPreviewView(): View?

    fun switchCamera()

    fun releaseCamera()

    fun pauseVideo()

    fun resumeVideo()

    fun <T> findComponent(clazz: Class<out T>): T?

}
