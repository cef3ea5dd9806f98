/*
 * A Glide listener that reports failed image loads to both the Soraka error log and the app log.
 * Each report is tagged with the scene, event and reason given at construction. It never consumes
 * a callback, so Glide's normal target handling still runs.
 */
package com.ixrovio.live.pages.listener

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bx.soraka.Soraka
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.util.log.LogUtil
import org.apache.commons.lang3.exception.ExceptionUtils

class GlideMonitorRequestListener(private val scene: String, private val event: String, private val reason: String) :
    RequestListener<Drawable> {

    init {
        AppMethodBeat.i(50778)
        AppMethodBeat.o(50778)
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide hand the drawable to the target as usual.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        AppMethodBeat.i(50776)
        // ExceptionUtils.getStackTrace turns the Glide exception and its causes into one string,
        // which is appended as the detailed error text.
        Soraka.logError(scene, event, reason, "具体错误信息： ${ExceptionUtils.getStackTrace(e)}")
        LogUtil.e("scene:$scene,event:$event,reason:$reason,content:${ExceptionUtils.getStackTrace(e)}")
        AppMethodBeat.o(50776)
        // False leaves Glide's own failure handling, such as an error placeholder, to run after
        // logging.
        return false
    }
}
