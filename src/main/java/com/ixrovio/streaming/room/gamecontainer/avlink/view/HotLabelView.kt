/*
 * A label that shows a heat count inside LabelView. createView inflates the label layout and keeps
 * its root in hotView. bindData fills it only when the data is a CommonLabelBean: it applies the
 * icon font, writes hotDegree and sizes the view from dp values. getView and clearViews memoize
 * child lookups on this view.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.model.CommonLabelBean
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.liveroom.common.view.labelview.LabelView
import com.ixrovio.streaming.R
import com.velvatra.lux.utils.LuxScreenUtil

/**
 * 显示热度的标签
 */
open class HotLabelView : LabelView {

    constructor(context: Context) : super(context) {
        AppMethodBeat.i(40873)
        AppMethodBeat.o(40873)
    }

    private var hotView: View? = null

    /**
     * The inflated root is kept so that bindData can find its children and set its layout params.
     */
    override fun createView(context: Context): View {
        AppMethodBeat.i(40870)
        hotView = LayoutInflater.from(context).inflate(R.layout.stm_lable_arthor_hot, null)
        AppMethodBeat.o(40870)
        return hotView!!
    }

    /**
     * Null data or any other type is skipped without changes. If createView has not run yet,
     * hotView is null and every step does nothing.
     */
    override fun bindData(width: Int, height: Int, margin: Float, data: Any?) {
        AppMethodBeat.i(40871)
        (data as? CommonLabelBean)?.apply {
            // set font
            IconFontUtils.applyIconFont(hotView?.findViewById(R.id.hot))
            // set hot data
            var dataView: TextView? = hotView?.findViewById(R.id.hotData)
            dataView?.text = hotDegree.toString()
            hotView?.layoutParams = createLayoutParams(width, height, margin)
        }
        AppMethodBeat.o(40871)
    }

    /**
     * A width of 0 means wrap content, while any other width and the height are converted from dp;
     * so a height of 0 gives a zero-height view. The parameter rightMargin shadows the field,
     * which is why the field is written as this.rightMargin.
     */
    private fun createLayoutParams(width: Int, height: Int, rightMargin: Float): FrameLayout.LayoutParams {
        AppMethodBeat.i(40872)
        val layoutWidth = if (width == 0) FrameLayout.LayoutParams.WRAP_CONTENT else LuxScreenUtil.dpToPx(width.toFloat())
        val params = FrameLayout.LayoutParams(layoutWidth, LuxScreenUtil.dpToPx(height.toFloat())).apply {
            this.rightMargin = LuxScreenUtil.dpToPx(rightMargin)
        }
        AppMethodBeat.o(40872)
        return params
    }


    /**
     * Memoizes findViewById on this view by id; a null result is looked up again on the next call
     * until clearViews empties the map.
     */
    private var viewCache24: HashMap<Int, View?>? = null

    override fun getView(resId: Int): View? {
        AppMethodBeat.i(40874)
        if (viewCache24 == null) {
            viewCache24 = HashMap()
        }
        var view = viewCache24!![resId]
        if (view == null) {
            view = this.findViewById(resId)
            viewCache24!![resId] = view
        }
        AppMethodBeat.o(40874)
        return view
    }

    override fun clearViews() {
        AppMethodBeat.i(40876)
        viewCache24?.clear()
        AppMethodBeat.o(40876)
    }
}
