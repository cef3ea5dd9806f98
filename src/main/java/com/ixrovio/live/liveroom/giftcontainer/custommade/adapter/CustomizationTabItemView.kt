/*
 * Lays out one tab from an inflated layout that holds a title view and a check icon. It reports
 * the title's bounds to the navigator, so the indicator can line up with the text rather than with
 * the whole tab. Selection only recolours the title: selected tabs take lux_c12_50 and unselected
 * ones take lux_c12. Nothing changes while a swipe is in progress, because onEnter and onLeave are
 * empty.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.mivomex.common.util.ResourceUtil
import com.velvatra.lux.component.tab.title.IMeasurablePagerTitleView
import com.velvatra.lux.component.tab.title.SimplePagerTitleView

class CustomizationTabItemView @JvmOverloads constructor(
                context: Context, attrs: AttributeSet? = null,
                defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), IMeasurablePagerTitleView {

    init {
        AppMethodBeat.i(46136)
        // Inflating into this view in init lets the child lookups in every other method find their
        // targets.
        inflate(context, R.layout.live_customization_tab_item_view, this)
        AppMethodBeat.o(46136)
    }

    fun setText(content: String) {
        AppMethodBeat.i(46128)
        (findViewById<SimplePagerTitleView>(R.id.tvTabName)).text = content
        AppMethodBeat.o(46128)
    }

    fun setCheckIcon(drawable: Drawable?) {
        AppMethodBeat.i(46129)
        // A null drawable leaves the icon empty.
        findViewById<ImageView>(R.id.ivCheckIcon).setImageDrawable(drawable)
        AppMethodBeat.o(46129)
    }

    override fun getContentLeft(): Int {
        AppMethodBeat.i(46130)
        // The horizontal bounds add this view's left, which turns the title's offsets into
        // positions in the parent; for a left of 200 and a content left of 12, this returns 212.
        val contentLeft: Int = left + findViewById<SimplePagerTitleView>(R.id.tvTabName).getContentLeft()
        AppMethodBeat.o(46130)
        return contentLeft
    }

    override fun getContentTop(): Int {
        AppMethodBeat.i(46131)
        // The vertical bounds are returned exactly as the title reports them, with no offset
        // added.
        val contentTop: Int = (findViewById<SimplePagerTitleView>(R.id.tvTabName)).getContentTop()
        AppMethodBeat.o(46131)
        return contentTop
    }

    override fun getContentRight(): Int {
        AppMethodBeat.i(46132)
        val contentRight: Int = left + findViewById<SimplePagerTitleView>(R.id.tvTabName).getContentRight()
        AppMethodBeat.o(46132)
        return contentRight
    }

    override fun getContentBottom(): Int {
        AppMethodBeat.i(46133)
        val contentBottom: Int = (findViewById<SimplePagerTitleView>(R.id.tvTabName)).getContentBottom()
        AppMethodBeat.o(46133)
        return contentBottom
    }

    override fun onSelected(index: Int, totalCount: Int) {
        AppMethodBeat.i(46134)
        (findViewById<SimplePagerTitleView>(R.id.tvTabName)).setTextColor(ResourceUtil.getColor(R.color.lux_c12_50))
        AppMethodBeat.o(46134)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        AppMethodBeat.i(46135)
        findViewById<SimplePagerTitleView>(R.id.tvTabName).setTextColor(ResourceUtil.getColor(R.color.lux_c12))
        AppMethodBeat.o(46135)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
    }
}
