/*
 * Draws the header of the shark tooth game in a video link room: a row of numbered teeth that fade
 * as they are pressed, then a result group when the round ends. Room messages drive the flow. A
 * start message rebuilds sixteen teeth and their views, press messages and teeth-change live
 * events mark teeth as pressed and dim them, and a punish message swaps in the end title and
 * result group. Subclasses supply the teeth background, the reset step and the result layout. The
 * teeth list and the teeth row's children must stay in the same order, since views are matched to
 * teeth by index.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.shark

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.ixrovio.baselive.im.msg.AVLinkSharkPressToothMessage
import com.ixrovio.baselive.im.msg.AVLinkSharkPunishMessage
import com.ixrovio.baselive.im.msg.AVLinkSharkStartAnchorMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.live.liveroom.common.data.bean.AVLinkData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkExtraData
import com.ixrovio.live.liveroom.common.data.bean.Tooth
import com.ixrovio.live.liveroom.gamecontainer.avlink.IAVLinkBusiness
import com.ixrovio.streaming.R
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.YppTracker
import io.reactivex.disposables.CompositeDisposable

abstract class AVLinkSharkHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IAVLinkBusiness {

    private var data: AVLinkData? = null

    private var extraData: AVLinkExtraData? = null

    init {
        // Inflates into this view itself, so findViewCached lookups search the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.stm_layout_shark_game_header, this, true)
    }

    override fun bindData(data: AVLinkData, extraData: AVLinkExtraData) {
        this.data = data
        this.extraData = extraData
    }

    override fun show(visible: Boolean) {
        if (isAttachedToWindow) {
            val layout = findViewCached(R.id.flTeethGroup) as FrameLayout
            val lp = layout.layoutParams
            // Division happens before multiplying: a 1080 px wide screen gives 1080 / 15 * 2 = 144
            // px for the teeth area.
            lp.height = LuxScreenUtil.getScreenWidth() / 15 * 2
            layout.layoutParams = lp
        }
    }

    override fun hide() {

    }

    override fun setFragmentManagerProvider(provider: () -> FragmentManager?) {

    }

    override fun dispatchRoomMessage(message: CRoomMessage) {
        if (message is AVLinkSharkStartAnchorMessage) {
            // Clearing first keeps a repeated start message from growing the list past sixteen.
            // Teeth are numbered 1 to 16 and start unpressed (state 0).
            teeth.clear()
            for (i in 1..16) {
                teeth.add(Tooth(i, 0, false))
            }
            renderTeeth()
        } else if (message is AVLinkSharkPressToothMessage) {
            // Every tooth whose number matches is marked. An unknown number changes nothing.
            for (tooth in teeth) {
                if (tooth.toothNo == message.toothNo) {
                    tooth.state = 1
                }
            }
            updateToothAlpha()
        } else if (message is AVLinkSharkPunishMessage) {
            (findViewCached(R.id.ivTitle) as ImageView).setImageResource(R.drawable.live_icon_shark_game_end_title)
            (findViewCached(R.id.flTeethGroup) as FrameLayout).visibility = View.INVISIBLE
            (findViewCached(R.id.llResultGroup) as LinearLayout).visibility = View.VISIBLE
            (findViewCached(R.id.llResultGroup) as LinearLayout).removeAllViews()
            // Passes the result flag to the subclass layout with animation on. The tracking below
            // runs only for a false result.
            updateLayout(message.result, true)
            if (!message.result) {
                // Counting starts at 1, so three pressed teeth report 4.
                var number = 1
                for (tooth in teeth) {
                    if (tooth.state == 1) {
                        number++
                    }
                }
                YppTracker.trackPage("ElementId-594ED82D", "PageId-4D5DFHCC", "toothNumber", "${number}")
            }
        }
    }

    override fun dispatchSeiData(data: SEIData) {

    }

    override fun dispatchLiveEvent(event: LiveEvent) {
        if (event is LiveEvent.SharkTeethChangeEvent) {
            // Copies states by index, so event.teeth must hold at least as many entries as teeth,
            // or indexing throws.
            for (i in teeth.indices) {
                teeth[i].state = event.teeth[i]
            }
            updateToothAlpha()
        }
    }

    private fun renderTeeth() {
        // The subclass reset runs before the row is rebuilt. Then one view per tooth is added in
        // list order.
        resetTeeth()
        (findViewCached(R.id.flTeethGroup) as FrameLayout).visibility = View.VISIBLE
        (findViewCached(R.id.ivTeethGroup) as ImageView).setImageResource(getTeethBackground())
        (findViewCached(R.id.llTeeth) as LinearLayout).removeAllViews()

        teeth.forEach {
            (findViewCached(R.id.llTeeth) as LinearLayout).addView(
                createToothView(it.toothNo),
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1F).apply {
                    topMargin = LuxScreenUtil.dp2px(1f)
                }
            )
        }
    }

    /**
     * Only dims teeth. A tooth set to alpha 0.4 is not brightened again here, even if its state
     * later returns to 0.
     */
    private fun updateToothAlpha() {
        for (i in teeth.indices) {
            val tooth = teeth[i]
            // Child i belongs to tooth i because renderTeeth added them in list order. A missing
            // child is skipped.
            val child = (findViewCached(R.id.llTeeth) as LinearLayout).getChildAt(i) as FrameLayout?
            if (child != null && tooth.state == 1) {
                child.alpha = 0.4f
            }
        }
    }

    /**
     * Stacks the tooth image and its centered number label in one frame, both filling it.
     */
    private fun createToothView(label: Int): View {
        val layout = FrameLayout(context)
        // tooth
        val tooth = ImageView(layout.context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageResource(R.drawable.live_icon_shark_game_tooth)
            layout.addView(this, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
        }
        // label
        val toothNoLabel = TextView(layout.context).apply {
            setTextColor(Color.parseColor("#876EEA"))
            includeFontPadding = false
            typeface = Typeface.DEFAULT_BOLD
            textSize = 10F
            gravity = Gravity.CENTER
            text = label.toString()
            DinFontUtils.applyAlternateTypeface(this)
            layout.addView(this, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
        }
        return layout
    }

    abstract fun updateLayout(visible: Boolean, animated: Boolean)

    abstract fun resetTeeth()

    abstract fun getTeethBackground(): Int

    /**
     * Cached views stay until cleared here, so a subclass that replaces views must call this.
     */
    open fun clearViewCache() {
        viewCache?.clear()
    }

    private val disposables = CompositeDisposable()
    private var viewCache: HashMap<Int, View?>? = null
    private val teeth = ArrayList<Tooth>(16)

    /**
     * Creates the map lazily. A lookup that finds nothing stores null, so the next call searches
     * again instead of keeping the miss.
     */
    open fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the disposables are cleared on detach. The view cache and the teeth list are kept.
        disposables.clear()
    }
}
