/*
 * Glide listener that reports image load failures: on failure it sends the full stack trace,
 * tagged with the scene, event and reason given at construction, to Soraka and to the error log.
 */
package com.ixrovio.basemoments.listener

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bx.soraka.Soraka
import com.velvatra.util.log.LogUtil
import org.apache.commons.lang3.exception.ExceptionUtils

/**
 * Glide加载监控
 */
class GlideMonitorRequestListener(private var scene: String, private var event: String, private var reason: String) : RequestListener<Drawable> {

    /**
     * Returning false lets Glide go on and set the resource on the target as usual.
     */
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        val content = ExceptionUtils.getStackTrace(e)
        Soraka.logError(scene, event, reason, "具体错误信息： $content")
        LogUtil.e("scene:$scene,event:$event,reason:$reason,content:$content")
        // Returning false keeps Glide's own failure handling on the target in place.
        return false
    }

}
