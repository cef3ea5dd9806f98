/*
 * Loads a label image from a CommonLabelBean url and sizes the view to the image's aspect ratio at
 * a fixed height. createView makes the YppImageView during LabelView's init. bindData starts an
 * ImageLoaderNew request, and when a Drawable reaches the Consumer, bindDrawable sets the layout
 * params and the image together. Until then the view keeps whatever params and image it already
 * had. getView and clearViews manage a per-instance cache of looked-up children.
 */
package com.ixrovio.live.liveroom.common.view.labelview

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.model.CommonLabelBean
import com.ixrovio.live.R
import com.mivomex.common.util.ImageLoaderNew
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.drawableToBitmap
import com.velvatra.util.base.ScreenUtil
import io.reactivex.functions.Consumer

class AnchorLabelView(context: Context) : LabelView(context) {

    private lateinit var labelView: YppImageView

    init {
        AppMethodBeat.i(41956)
        AppMethodBeat.o(41956)
    }

    override fun createView(context: Context): View {
        AppMethodBeat.i(41950)
        labelView = YppImageView(context)
        AppMethodBeat.o(41950)
        return labelView
    }

    override fun bindData(width: Int, height: Int, margin: Float, data: Any?) {
        AppMethodBeat.i(41952)
        val item = data as? CommonLabelBean
        // isInitialized checks that createView has assigned the lateinit field, since reading it
        // unassigned would throw.
        if (item == null || !this::labelView.isInitialized) {
            AppMethodBeat.o(41952)
            return
        }
        labelView.scaleType = ImageView.ScaleType.FIT_XY

        // The request asks for the tag placeholder, a width by height target and fit-center
        // scaling. Width and height are passed as given, with no dp conversion here.
        ImageLoaderNew.loadDrawable(item.url) {
            AppMethodBeat.i(41936)
            it.placeholder(R.drawable.live_icon_placeholder_for_tag)
            it.override(width, height)
            it.fitCenter()
            AppMethodBeat.o(41936)
        }.subscribe(object : Consumer<Drawable> {
            override fun accept(t: Drawable) {
                AppMethodBeat.i(41938)
                bindDrawable(t)
                AppMethodBeat.o(41938)
            }

            private fun bindDrawable(drawable: Drawable) {
                AppMethodBeat.i(41939)
                val bitmap = drawableToBitmap(drawable)
                val params = if (bitmap != null) {
                    // Width follows the bitmap's aspect ratio at the requested height. For
                    // example, height 16 with a 64x32 bitmap gives scale 0.5 and width 32, and
                    // both values are then converted from dp.
                    val scale: Float = height.toFloat() / bitmap.height
                    val layoutWidth: Float = scale * bitmap.width
                    createLayoutParams(layoutWidth, height.toFloat(), margin)
                } else {
                    createLayoutParams(width.toFloat(), height.toFloat(), margin)
                }
                // Params and drawable are set in the same callback, so the size always matches the
                // image just shown.
                labelView.layoutParams = params
                labelView.setImageDrawable(drawable)
                AppMethodBeat.o(41939)
            }
        })
        AppMethodBeat.o(41952)
    }

    private fun createLayoutParams(width: Float, height: Float, margin: Float): LayoutParams {
        AppMethodBeat.i(41954)
        val layoutWidth = ScreenUtil.dpToPx(width)
        val layoutHeight = ScreenUtil.dpToPx(height)
        val params = LayoutParams(layoutWidth, layoutHeight)
        params.rightMargin = ScreenUtil.dpToPx(margin)
        AppMethodBeat.o(41954)
        return params
    }

    private var viewCache: HashMap<Int, View>? = null

    override fun getView(targetViewId: Int): View? {
        AppMethodBeat.i(41962)
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // Null results are cached as well but read back as a miss, so an absent id is searched
        // again on each call.
        var targetView = viewCache!![targetViewId]
        if (targetView == null) {
            targetView = findViewById(targetViewId)
            viewCache!![targetViewId] = targetView
        }
        AppMethodBeat.o(41962)
        return targetView
    }

    override fun clearViews() {
        AppMethodBeat.i(41963)
        viewCache?.clear()
        AppMethodBeat.o(41963)
    }
}
