/*
 * Shows a Drawable as a label image. LabelView's init calls createView, which builds a
 * YppImageView and keeps it in imageView. bindData then sizes that view from dp values, adds a
 * right margin and loads the Drawable into it. getView keeps a per-instance map from view id to
 * looked-up child, and clearViews empties it.
 */
package com.ixrovio.live.liveroom.common.view.labelview

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.util.base.ScreenUtil

/**
 * ClassName:AdminLabelView
 * 房管
 */
open class AdminLabelView(context: Context) : LabelView(context) {

    private var imageView: YppImageView? = null

    init {
        AppMethodBeat.i(41930)
        AppMethodBeat.o(41930)
    }

    override fun createView(context: Context): View {
        AppMethodBeat.i(41812)
        imageView = YppImageView(context)
        val createView = imageView!!
        AppMethodBeat.o(41812)
        return createView
    }

    override fun bindData(width: Int, height: Int, margin: Float, data: Any?) {
        AppMethodBeat.i(41813)
        // Only a Drawable is accepted. Any other type or null returns before the view is touched,
        // and the matching o call runs first so every i is paired.
        val url = data as? Drawable
        if (url == null || imageView == null) {
            AppMethodBeat.o(41813)
            return
        }
        imageView?.apply {
            scaleType = ImageView.ScaleType.FIT_XY
            layoutParams = createLayoutParams(width, height, margin)
            setPlaceholderResource(R.drawable.live_icon_placeholder_for_medal)
            loadDrawable(url)
        }
        AppMethodBeat.o(41813)
    }

    private fun createLayoutParams(width: Int, height: Int, margin: Float): LayoutParams {
        AppMethodBeat.i(41929)
        // Width 0 means wrap the content, and height has no such case. For example (0, 14, 4f)
        // gives a WRAP_CONTENT width, a height of dpToPx(14f) and a right margin of dpToPx(4f).
        val widthPx = if (width == 0) LayoutParams.WRAP_CONTENT else ScreenUtil.dpToPx(width.toFloat())
        val params = LayoutParams(widthPx, ScreenUtil.dpToPx(height.toFloat()))
        params.rightMargin = ScreenUtil.dpToPx(margin)
        AppMethodBeat.o(41929)
        return params
    }

    private var viewCache: HashMap<Int, View>? = null
    override fun getView(targetViewId: Int): View? {
        AppMethodBeat.i(41931)
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // A null lookup is stored too, but get returns null for it either way. The next call
        // therefore queries findViewById again.
        var targetView = viewCache!![targetViewId]
        if (targetView == null) {
            targetView = findViewById(targetViewId)
            viewCache!![targetViewId] = targetView
        }
        AppMethodBeat.o(41931)
        return targetView
    }

    override fun clearViews() {
        AppMethodBeat.i(41932)
        viewCache?.clear()
        AppMethodBeat.o(41932)
    }
}
