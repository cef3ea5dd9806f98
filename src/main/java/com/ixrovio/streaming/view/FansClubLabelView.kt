/*
 * Shows a fan club membership label as a LabelView entry. createContentView builds a
 * FansMemberView and keeps a reference to it. bindLabel later fills that same view from a
 * CommonLabelBean and sizes and positions it. bindLabel only has an effect after createContentView
 * has run, because before then memberView is null and the safe call skips every step.
 */
package com.ixrovio.streaming.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.model.CommonLabelBean
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.ScreenFansMaterialProvider
import com.velvatra.util.base.ScreenUtil

class FansClubLabelView(context: Context) : LabelView(context) {

    /** View **/
    private var memberView: FansMemberView? = null


    /**
     * The view returned here is the same instance that bindLabel updates, so both calls must run
     * on the same FansClubLabelView.
     */
    override fun createContentView(context: Context): View {
        AppMethodBeat.i(25448)

        memberView = FansMemberView(context, null)

        AppMethodBeat.o(25448)
        return memberView!!
    }

    override fun bindLabel(index: Int, height: Int, startMargin: Float, data: Any?) {
        AppMethodBeat.i(25449)

        // Null data, or data of any other type, returns without changing the view.
        val labelVO = data as? CommonLabelBean ?: run {
            AppMethodBeat.o(25449)
            return
        }
        memberView?.apply {
            // The medal code is turned into a background image address by
            // ScreenFansMaterialProvider. The name and level come straight from the bean.
            setFansMemberInfo(ScreenFansMaterialProvider.getLabel2x(labelVO.medalCode), labelVO.fansClubName, labelVO.fansLevel)
            setNamePadding(resources.getDimension(R.dimen.qb_px_18), resources.getDimension(R.dimen.qb_px_2))
            setImgWh(height)
            // startMargin is applied as the end margin. For example, 4f is converted by dp2px to
            // 8px on a screen of density 2.
            layoutParams = createParams(startMargin)
        }

        AppMethodBeat.o(25449)
    }

    /**
     * The label sizes itself to its content. Only the end margin is set, in pixels converted from
     * dp.
     */
    private fun createParams(margin: Float): FrameLayout.LayoutParams {
        AppMethodBeat.i(25450)
        val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.marginEnd = ScreenUtil.dp2px(margin)
        AppMethodBeat.o(25450)
        return params
    }
}
