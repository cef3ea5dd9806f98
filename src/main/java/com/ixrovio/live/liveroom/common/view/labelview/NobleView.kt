/*
 * Shows an image label whose source may be a CommonLabelBean or a plain url String. Unlike the
 * other image labels, bindData never returns early: it resets scale type and layout params each
 * time, then loads only when the data type matches. Sizes go through LuxScreenUtil rather than
 * ScreenUtil, and width 0 has no wrap-content case.
 */
package com.ixrovio.live.liveroom.common.view.labelview

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.model.CommonLabelBean
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil

class NobleView(context: Context) : LabelView(context) {

    private var imageView: YppImageView? = null

    init {
        AppMethodBeat.i(41990)
        AppMethodBeat.o(41990)
    }

    override fun createView(context: Context): View {
        AppMethodBeat.i(41988)
        imageView = YppImageView(context)
        val createView = imageView!!
        AppMethodBeat.o(41988)
        return createView
    }

    override fun bindData(width: Int, height: Int, margin: Float, data: Any?) {
        AppMethodBeat.i(41989)
        // Runs for any data, including null, so the view is resized even when nothing new is
        // loaded.
        imageView?.apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            val params = LayoutParams(LuxScreenUtil.dpToPx(width), LuxScreenUtil.dpToPx(height))
            // toInt drops any fraction from the converted margin, so a value of 1.5 becomes 1.
            params.rightMargin = LuxScreenUtil.floatDpToPx(margin).toInt()
            layoutParams = params
        }
        // Other data types load nothing and leave the previous image in place.
        if (data is CommonLabelBean) {
            imageView?.apply {
                loadUrl(data.url)
            }
        } else if (data is String) {
            imageView?.apply {
                loadUrl(data)
            }
        }
        AppMethodBeat.o(41989)
    }

    private var viewCache: HashMap<Int, View>? = null
    override fun getView(targetViewId: Int): View? {
        AppMethodBeat.i(41991)
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // A null lookup is stored but reads back as a miss, so it is searched again on the next
        // call.
        var targetView = viewCache!![targetViewId]
        if (targetView == null) {
            targetView = findViewById(targetViewId)
            viewCache!![targetViewId] = targetView
        }
        AppMethodBeat.o(41991)
        return targetView
    }

    override fun clearViews() {
        AppMethodBeat.i(41992)
        viewCache?.clear()
        AppMethodBeat.o(41992)
    }
}
