/*
 * Shows a larger fan-club badge with the same flow as FansClubLabelView, with three differences:
 * the medal image comes from FansMaterialProvider.getLabel with 16, the name padding uses other
 * dimensions, and the text size is set to 12f. The FansMemberView built by createView during
 * LabelView's init is the view bindData configures. Wrap-content params with an end margin let the
 * badge size itself around its content.
 */
package com.ixrovio.live.liveroom.common.view.labelview

import android.content.Context
import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.model.CommonLabelBean
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.FansMaterialProvider
import com.ixrovio.live.liveroom.common.view.FansMemberView
import com.velvatra.util.base.ResourceUtils
import com.velvatra.util.base.ScreenUtil

class LargeFansClubLabelView(context: Context) : LabelView(context) {

    private var memberView: FansMemberView? = null

    init {
        AppMethodBeat.i(41979)
        AppMethodBeat.o(41979)
    }

    override fun createView(context: Context): View {
        AppMethodBeat.i(41976)
        memberView = FansMemberView(context, null)
        val createView = memberView!!
        AppMethodBeat.o(41976)
        return createView
    }

    override fun bindData(width: Int, height: Int, margin: Float, data: Any?) {
        AppMethodBeat.i(41977)
        // Non-CommonLabelBean data or a missing member view returns early, and the o call runs
        // first so the trace pair stays balanced.
        val item = data as? CommonLabelBean
        if (item == null || memberView == null) {
            AppMethodBeat.o(41977)
            return
        }
        memberView?.apply {
            setFansMemberInfo(
                FansMaterialProvider.getLabel(item.medalCode, 16),
                item.fansClubName,
                item.fansLevel
            )
            // The two padding values are read through different helpers, the view's resources and
            // ResourceUtils, both returning floats.
            setNamePadding(resources.getDimension(R.dimen.qb_px_18), ResourceUtils.getDimension(R.dimen.dp_4))
            // The image size tracks the height argument directly, while text size is fixed below
            // regardless of height.
            setImgWh(height)
            setShowTextSize(12f)
            layoutParams = createLayoutParams(margin)
        }
        AppMethodBeat.o(41977)
    }

    private fun createLayoutParams(margin: Float): LayoutParams {
        AppMethodBeat.i(41978)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // The end margin follows layout direction, so in right-to-left layouts the gap sits on the
        // left.
        params.setMarginEnd(ScreenUtil.dpToPx(margin))
        AppMethodBeat.o(41978)
        return params
    }

    private var viewCache: HashMap<Int, View> ?= null
    override fun getView(targetViewId: Int): View? {
        AppMethodBeat.i(41980)
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // Null lookups are stored but read back as misses, so they are searched again on the next
        // call.
        var targetView = viewCache!![targetViewId]
        if (targetView == null) {
            targetView = findViewById(targetViewId)
            viewCache!![targetViewId] = targetView
        }
        AppMethodBeat.o(41980)
        return targetView
    }

    override fun clearViews() {
        AppMethodBeat.i(41981)
        viewCache?.clear()
        AppMethodBeat.o(41981)
    }
}
