/*
 * Runs a tooth-picking game panel whose size comes from a 374×375 design scaled to the screen
 * width. The host calls setClickedList and setOnToothClickListener; both only store fields, which
 * onViewCreated hands to the ToothMapView. The host then drives the panel with reset, select, lock
 * and unlock calls and ends a round with either setupPlayImage, which hides the panel and
 * dismisses after the animation, or showPassPanel, which dismisses after two seconds. Every view
 * lookup goes through findViewCached, whose cache is cleared in onDestroyView, and one shared
 * handler holds the pending timed dismiss.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.shark

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.gamecontainer.avlink.shark.view.ToothMapView
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.lux.base.BaseFragment
import com.velvatra.lux.utils.LuxScreenUtil
import java.util.HashMap

class SharkToothSelectFragment : BaseFragment(), View.OnTouchListener {


    /**
     * Read only in onViewCreated, so setting it after the view exists does not reach the current
     * ToothMapView.
     */
    private var toothClickListener: ToothMapView.OnToothClickListener? = null
    var dismissListener: ToPopupDismissListener? = null
    /**
     * Per-tooth flags for applyClickedStates; while null, onViewCreated applies nothing.
     */
    private var clickedList: Array<Boolean>? = null
    private var screenWidth = 0
    /**
     * Holds only the delayed dismiss from showPassPanel; showPanelViews and onDestroy clear it so
     * a stale dismiss cannot fire.
     */
    private val handler = Handler()

    override fun getLayoutId(): Int = R.layout.stm_layout_shark_game_panel

    companion object {

        /**
         * Design size of the panel; the height is the screen width times 375/374.
         */
        private const val DESIGN_WIDTH = 374f
        private const val DESIGN_HEIGHT = 375f
        fun newInstance(): SharkToothSelectFragment {
            AppMethodBeat.i(40481)
            val args = Bundle()
            val fragment = SharkToothSelectFragment()
            fragment.arguments = args
            AppMethodBeat.o(40481)
            return fragment
        }
    }

    override fun onDestroy() {
        AppMethodBeat.i(40500)
        super.onDestroy()
        // Drops any pending delayed dismiss so the listener is not called after destruction.
        handler.removeCallbacksAndMessages(null)
        AppMethodBeat.o(40500)
    }

    fun resetToothMap() {
        AppMethodBeat.i(40502)
        // Restores the panel state first, which also cancels a pending dismiss, before the teeth
        // are reset.
        showPanelViews()
        val toothMapView = findViewCached<ToothMapView>(R.id.toothMapView)
        toothMapView?.resetAllTeeth()
        AppMethodBeat.o(40502)
    }

    fun selectTooth(position: Int) {
        AppMethodBeat.i(40503)
        val toothMapView = findViewCached<ToothMapView>(R.id.toothMapView)
        // The position is passed through unchecked; nothing happens while the view does not exist.
        toothMapView?.resetTooth(position)
        AppMethodBeat.o(40503)
    }

    fun showPanelViews() {
        AppMethodBeat.i(40504)
        findViewCached<ImageView>(R.id.titleImg)?.setVisibility(View.VISIBLE)
        findViewCached<ToothMapView>(R.id.toothMapView)?.setVisibility(View.VISIBLE)
        findViewCached<TextView>(R.id.titleContext)?.setVisibility(View.VISIBLE)
        findViewCached<TextView>(R.id.tipText)?.setVisibility(View.VISIBLE)
        findViewCached<View>(R.id.passPanel)?.setVisibility(View.GONE)
        // The listener is cleared before the idle animation is reloaded; otherwise the ready
        // callback from setupPlayImage would hide the panel and dismiss again.
        findViewCached<YppImageView>(R.id.playImg)?.replaceListener(null)
        findViewCached<YppImageView>(R.id.playImg)?.loadResource(R.raw.stm_shark_game_select_play)
        findViewCached<YppImageView>(R.id.sharkStatic)?.setVisibility(View.VISIBLE)
        // Undoes the intercept flag set by showPassPanel or lockToothMap.
        findViewCached<ToothMapView>(R.id.toothMapView)?.intercept = false
        handler.removeCallbacksAndMessages(null)
        AppMethodBeat.o(40504)
    }

    fun lockToothMap() {
        AppMethodBeat.i(40506)
        val toothMapView = findViewCached<ToothMapView>(R.id.toothMapView)
        // unlockToothMap and showPanelViews clear this flag again.
        toothMapView?.intercept = true
        AppMethodBeat.o(40506)
    }

    fun unlockToothMap() {
        AppMethodBeat.i(40508)
        val toothMapView = findViewCached<ToothMapView>(R.id.toothMapView)
        toothMapView?.intercept = false
        AppMethodBeat.o(40508)
    }

    fun setOnToothClickListener(listener: ToothMapView.OnToothClickListener) {
        AppMethodBeat.i(40509)
        toothClickListener = listener
        AppMethodBeat.o(40509)
    }

    fun setClickedList(clickedList: Array<Boolean>) {
        AppMethodBeat.i(40510)
        this.clickedList = clickedList
        AppMethodBeat.o(40510)
    }


    override fun onViewCreated() {
        AppMethodBeat.i(40512)
        screenWidth = LuxScreenUtil.getScreenWidth()
        // With a width of 1080 px this gives 1080 × 375 / 374 ≈ 1082.9, truncated to 1082.
        val screenHeight = (screenWidth * DESIGN_HEIGHT / DESIGN_WIDTH).toInt()
        val layoutParams = findViewCached<RelativeLayout>(R.id.gamePanel)?.layoutParams
        if (layoutParams != null) {
            layoutParams.width = screenWidth
            layoutParams.height = screenHeight
            findViewCached<RelativeLayout>(R.id.gamePanel)?.layoutParams = layoutParams
        }
        // Routes panel touches to onTouch.
        findViewCached<RelativeLayout>(R.id.gamePanel)?.setOnTouchListener(this)
        findViewCached<YppImageView>(R.id.playImg)?.loadResource(R.raw.stm_shark_game_select_play)
        findViewCached<YppImageView>(R.id.sharkStatic)?.setVisibility(View.VISIBLE)
        // At 1080 px the scale is about 2.888, so the title becomes 462 × 103 px with a 109 px top
        // margin.
        val scale = screenWidth / DESIGN_WIDTH //基于374计算的缩放系数

        setViewLayout(findViewCached<ImageView>(R.id.titleImg),
                (160f * scale).toInt(),
                (36f * scale).toInt(),
                (38f * scale).toInt())
        // An unspecified measure gives the text's natural width, which is used to fit the text
        // into 160 design units.
        findViewCached<TextView>(R.id.titleContext)?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val textWidth: Float? = findViewCached<TextView>(R.id.titleContext)?.measuredWidth?.toFloat()
        // A zero width, as with empty text, falls back to the target width so textScale is 1; if
        // the view is missing, the value stays null and the divisor becomes 1.
        val textWidthT: Float? = if (textWidth == 0f) {
            160f * scale
        } else {
            textWidth
        }
        // Example: a natural width of 231 px against a 462 px target gives textScale 2, so both
        // texts become 24 sp.
        val textScale = (160f * scale) / (textWidthT ?: 1f)
        setViewLayout(findViewCached<TextView>(R.id.titleContext),
                (160f * scale).toInt(),
                (24f * scale).toInt(),
                0)
        findViewCached<TextView>(R.id.tipText)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 * textScale)
        findViewCached<TextView>(R.id.titleContext)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 * textScale)
        // Applied only if setClickedList ran before the view was created.
        clickedList?.let { findViewCached<ToothMapView>(R.id.toothMapView)?.applyClickedStates(it) }
        findViewCached<ToothMapView>(R.id.toothMapView)?.onToothClickListener = toothClickListener

        AppMethodBeat.o(40512)
    }

    /**
     * Ends a round with the result animation. A load failure dismisses at once; a ready resource
     * hides the panel views and dismisses after one APNG pass, or at once for any other drawable.
     * Returning false leaves Glide to put the drawable on the view as usual.
     */
    fun setupPlayImage() {
        AppMethodBeat.i(40513)
        // The listener is replaced before loading so that it sees this resource; the !! throws if
        // the view has not been created.
        findViewCached<YppImageView>(R.id.playImg)!!.replaceListener(object : RequestListener<Drawable?> {

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
                AppMethodBeat.i(40491)
                dismissListener?.onDismiss()
                AppMethodBeat.o(40491)
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                AppMethodBeat.i(40493)
                findViewCached<ImageView>(R.id.titleImg)?.setVisibility(View.GONE)
                findViewCached<ToothMapView>(R.id.toothMapView)?.setVisibility(View.GONE)
                findViewCached<TextView>(R.id.titleContext)?.setVisibility(View.GONE)
                findViewCached<TextView>(R.id.tipText)?.setVisibility(View.GONE)
                findViewCached<YppImageView>(R.id.sharkStatic)?.setVisibility(View.GONE)
                // 动图播放一次后关闭弹窗，非动图直接关闭
                (resource as? APNGDrawable)?.let {
                    // Stopped, given an end callback and limited to one loop so that
                    // onAnimationEnd fires after a single pass.
                    it.stop()
                    it.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                        override fun onAnimationEnd(drawable: Drawable?) {
                            AppMethodBeat.i(40486)
                            super.onAnimationEnd(drawable)
                            dismissListener?.onDismiss()
                            AppMethodBeat.o(40486)
                        }
                    })
                    it.setLoopLimit(1)
                } ?: run {
                    dismissListener?.onDismiss()
                }
                AppMethodBeat.o(40493)
                return false
            }
        })
        findViewCached<YppImageView>(R.id.playImg)?.loadResource(R.raw.stm_shark_game_play_select_failed)
        AppMethodBeat.o(40513)
    }

    fun showPassPanel() {
        AppMethodBeat.i(40515)
        findViewCached<View>(R.id.passPanel)?.setVisibility(View.VISIBLE)
        // Sets the map's intercept flag while the pass panel is showing.
        findViewCached<ToothMapView>(R.id.toothMapView)?.intercept = true
        // Dismisses after 2000 ms unless showPanelViews or onDestroy cancels it first.
        handler.postDelayed(object : Runnable {
            override fun run() {
                AppMethodBeat.i(40495)
                dismissListener?.onDismiss()
                AppMethodBeat.o(40495)
            }
        }, 2000)
        AppMethodBeat.o(40515)
    }

    /**
     * 设置宽高和上边距
     *
     * @param view      控件
     * @param width     宽度
     * @param height    高度
     * @param marginTop 上边距
     */
    private fun setViewLayout(view: View?, width: Int, height: Int, marginTop: Int) {
        AppMethodBeat.i(40516)
        // The cast yields null when the parent is not a RelativeLayout, and then no size or margin
        // is set.
        val layoutParams = view?.layoutParams as? RelativeLayout.LayoutParams
        layoutParams?.width = width
        layoutParams?.height = height
        layoutParams?.topMargin = marginTop

        // Assigning the params back makes the view lay itself out again with the new size.
        view?.layoutParams = layoutParams
        AppMethodBeat.o(40516)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(40523)
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy; clearing the cache makes the next
        // lookup search the new one.
        clearViewCache()
        AppMethodBeat.o(40523)
    }

    interface ToPopupDismissListener {
        fun onDismiss()
    }

    // 面板消费所有触摸事件
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return true
    }
    /**
     * Created lazily; maps a resource id to its looked-up view.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun isToolbarEnabled() = false

    @Suppress("UNCHECKED_CAST")
    fun <V : View?> findViewCached(resId: Int): V? {
        AppMethodBeat.i(40520)
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A miss is a null entry, so an id not found in the layout is stored as null and searched
        // for again on the next call.
        var view: View? = viewCache!![resId]
        if (view == null) {
            // Before the view exists or after it is gone, the lookup returns null without caching
            // anything.
            view = this@SharkToothSelectFragment.view ?: run {
                AppMethodBeat.o(40520)
                return null
            }
            view = view.findViewById<View>(resId)
            viewCache!![resId] = view
        }

        AppMethodBeat.o(40520)
        // The cast is unchecked here, so asking for the wrong view type fails at the caller.
        return view as V
    }

    fun clearViewCache() {
        AppMethodBeat.i(40522)
        viewCache?.clear()
        AppMethodBeat.o(40522)
    }
}
