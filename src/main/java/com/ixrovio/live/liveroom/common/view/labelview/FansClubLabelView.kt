/*
 * Shows a fan-club badge for a CommonLabelBean through a FansMemberView, which createView builds
 * during LabelView's init. bindData passes three values to that view: the medal image from
 * FansMaterialProvider.getLabel2x, the club name and the level. It then sets name padding and
 * image size, plus wrap-content params with an end margin, so the badge sizes itself around its
 * content. getView caches child lookups per instance until clearViews empties the map.
 */
package com.ixrovio.live.liveroom.common.view.labelview

import android.content.Context
import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.model.CommonLabelBean
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.FansMaterialProvider
import com.ixrovio.live.liveroom.common.view.FansMemberView
import com.velvatra.util.base.ScreenUtil

/**
 * ClassName:FansClubLabelView
 */
class FansClubLabelView(context: Context) : LabelView(context) {

    private var memberView: FansMemberView? = null

    init {
        AppMethodBeat.i(41971)
        AppMethodBeat.o(41971)
    }

    override fun createView(context: Context): View {
        AppMethodBeat.i(41967)
        memberView = FansMemberView(context, null)
        val createView = memberView!!
        AppMethodBeat.o(41967)
        return createView
    }

    override fun bindData(width: Int, height: Int, margin: Float, data: Any?) {
        AppMethodBeat.i(41968)
        // Anything other than a CommonLabelBean, or a member view not yet created, returns early
        // and leaves the last binding on screen.
        val item = data as? CommonLabelBean
        if (item == null || memberView == null) {
            AppMethodBeat.o(41968)
            return
        }
        memberView?.apply {
            setFansMemberInfo(
                FansMaterialProvider.getLabel2x(item.medalCode),
                item.fansClubName,
                item.fansLevel
            )
            // Both padding values come from dimension resources rather than from the width, height
            // or margin arguments.
            setNamePadding(resources.getDimension(R.dimen.qb_px_16), resources.getDimension(R.dimen.qb_px_4))
            // The badge image size follows the height argument as passed, with no dp conversion
            // here.
            setImgWh(height)
            layoutParams = createLayoutParams(margin)
        }
        AppMethodBeat.o(41968)
    }

    private fun createLayoutParams(margin: Float): LayoutParams {
        AppMethodBeat.i(41970)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // setMarginEnd puts the gap on the trailing side, so it moves to the left in right-to-left
        // layouts, unlike the rightMargin used by the image labels.
        params.setMarginEnd(ScreenUtil.dpToPx(margin))
        AppMethodBeat.o(41970)
        return params
    }

    private var viewCache: HashMap<Int, View> ?= null
    override fun getView(targetViewId: Int): View? {
        AppMethodBeat.i(41972)
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // A null lookup is stored but reads back as null, so that id is searched again next time.
        var targetView = viewCache!![targetViewId]
        if (targetView == null) {
            targetView = findViewById(targetViewId)
            viewCache!![targetViewId] = targetView
        }
        AppMethodBeat.o(41972)
        return targetView
    }

    override fun clearViews() {
        AppMethodBeat.i(41974)
        viewCache?.clear()
        AppMethodBeat.o(41974)
    }
}
