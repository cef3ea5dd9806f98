/*
 * Shows a medal image loaded from a CommonLabelBean's url. createView builds a YppImageView during
 * LabelView's init. bindData then fits it to an exact width and height in dp, or wraps the width
 * when width is 0, sets the medal placeholder and starts loading the url. getView and clearViews
 * keep a per-instance map of looked-up children.
 */
package com.ixrovio.live.liveroom.common.view.labelview

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.model.CommonLabelBean
import com.ixrovio.live.R
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.util.base.ScreenUtil

class MedalLabelView(context: Context) : LabelView(context) {

    private var imageView: YppImageView? = null

    init {
        AppMethodBeat.i(41985)
        AppMethodBeat.o(41985)
    }

    override fun createView(context: Context): View {
        AppMethodBeat.i(41982)
       imageView = YppImageView(context)
        AppMethodBeat.o(41982)
        return imageView!!
    }

    override fun bindData(width: Int, height: Int, margin: Float, data: Any?) {
        AppMethodBeat.i(41983)
        // url is the bean itself here, and a failed cast stops binding before the view changes.
        val url = data as? CommonLabelBean
        if (url == null || imageView == null) {
            AppMethodBeat.o(41983)
            return
        }
        imageView?.apply {
            // FIT_XY stretches the image to the params set next, so the image's own aspect ratio
            // is not kept.
            scaleType = ImageView.ScaleType.FIT_XY
            layoutParams = createLayoutParams(width, height, margin)
            setPlaceholderResource(R.drawable.live_icon_placeholder_for_medal)
            loadUrl(url.url)
        }
        AppMethodBeat.o(41983)
    }

    private fun createLayoutParams(width: Int, height: Int, margin: Float): LayoutParams {
        AppMethodBeat.i(41984)
        // Width 20, height 20 and margin 2f convert each value with dpToPx. Width 0 switches to
        // WRAP_CONTENT while height still converts.
        val widthPx = if (width == 0) LayoutParams.WRAP_CONTENT else ScreenUtil.dpToPx(width.toFloat())
        val params = LayoutParams(widthPx, ScreenUtil.dpToPx(height.toFloat()))
        params.rightMargin = ScreenUtil.dpToPx(margin)
        AppMethodBeat.o(41984)
        return params
    }

    private var viewCache: HashMap<Int, View>? = null
    override fun getView(targetViewId: Int): View? {
        AppMethodBeat.i(41986)
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // A cached null reads the same as no entry, so missing ids are looked up again each call.
        var targetView = viewCache!![targetViewId]
        if (targetView == null) {
            targetView = findViewById(targetViewId)
            viewCache!![targetViewId] = targetView
        }
        AppMethodBeat.o(41986)
        return targetView
    }

    override fun clearViews() {
        AppMethodBeat.i(41987)
        viewCache?.clear()
        AppMethodBeat.o(41987)
    }
}
