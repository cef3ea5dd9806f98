/*
 * Shows a centred, rounded-corner dialog telling the user their balance is insufficient, with the
 * tip text and two diamond amounts taken from a BalanceTipInfo. newInstance stores the info in the
 * fragment arguments, and bindViews reads it back to fill the views, which it looks up through
 * findViewCached. onWindowReady makes the window 300dp wide with wrapped height and a 0.4 dim.
 * onDestroyView empties the view cache so that later lookups do not return views from a destroyed
 * hierarchy.
 */
package com.ixrovio.lux.widget.dialog

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.lux.R
import com.velvatra.lux.base.LuxBaseDialogFragment
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * FileName: BalanceTipDialog
 *
 * 用户余额不足提示Dialog
 */
class BalanceTipDialog : LuxBaseDialogFragment() {
    /**
     * Maps view ids to views found in the fragment's current view; it is created on the first
     * lookup and emptied in onDestroyView.
     */
    private var viewCache: MutableMap<Int, View?>? = null

    companion object {
        private const val tipInfoKey = "tip_info"

        /**
         * The info goes into arguments as a Parcelable rather than a field, so the framework keeps
         * it if it recreates the fragment.
         */
        fun newInstance(tipInfo: BalanceTipInfo): BalanceTipDialog {
            AppMethodBeat.i(23672)
            val dialog = BalanceTipDialog()
            dialog.arguments = Bundle().apply {
                putParcelable(tipInfoKey, tipInfo)
            }
            AppMethodBeat.o(23672)
            return dialog
        }
    }

    override fun getLayoutId() = R.layout.llux_balance_tip_dialog

    override fun bindViews(view: View) {
        AppMethodBeat.i(23674)
        // The rounded background is set only while an activity is attached, because the colour is
        // resolved against it; the casts here assume each id exists in the layout with the type
        // named.
        activity?.let {
            (findViewCached(R.id.container) as ConstraintLayout).background = GradientDrawable().apply {
                setColor(ContextCompat.getColor(it, R.color.lux_c12))
                cornerRadius = LuxScreenUtil.dp2pxFloat(16f)
            }
        }

        (arguments?.getParcelable<BalanceTipInfo>(tipInfoKey) as? BalanceTipInfo)?.let {
            (findViewCached(R.id.tvTipContent) as TextView).text = it.balanceTipContent ?: ""
            (findViewCached(R.id.tvGeneralDiamond) as TextView).let { tv ->
                tv.text = "${it.diamondValue ?: 0L}"
                // A null diamondValue or backDiamond is shown as 0 and a null tip content as empty
                // text; if no info was passed in arguments, this whole block is skipped.
                DinFontUtils.applyAlternateTypeface(tv)
            }
            (findViewCached(R.id.tvNobilityDiamond) as TextView).let { tv ->
                tv.text = "${it.backDiamond ?: 0L}"
                DinFontUtils.applyAlternateTypeface(tv)
            }
            (findViewCached(R.id.btnIGet) as LuxButton).setOnClickListener { v ->
                AppMethodBeat.i(23673)
                // Closes the dialog first, then reports the click to AutoTrackerHelper with the
                // clicked view.
                dismiss()
                AutoTrackerHelper.trackViewClick(v)
                AppMethodBeat.o(23673)
            }
        }
        AppMethodBeat.o(23674)
    }

    override fun onWindowReady(window: Window?) {
        AppMethodBeat.i(23675)
        // With no window, no attributes are changed.
        if (window == null) {
            AppMethodBeat.o(23675)
            return
        }

        val attrs = window.attributes
        attrs.width = LuxScreenUtil.dp2px(300f)
        attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.setGravity(Gravity.CENTER)
        window.setDimAmount(0.4f)

        AppMethodBeat.o(23675)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(23679)
        super.onDestroyView()
        // Cleared after super so that views from the destroyed hierarchy cannot be handed to a
        // later bindViews.
        clearViewCache()
        AppMethodBeat.o(23679)
    }

    override fun isCancelOnTouchOutside() = true

    fun clearViewCache() {
        AppMethodBeat.i(23678)
        viewCache?.clear()
        AppMethodBeat.o(23678)
    }

    /**
     * Returns the cached view for id, or else finds it in the fragment's current view and caches
     * it. A view that is not found is not cached, so it is searched for again next time, and null
     * is returned while the fragment has no view.
     */
    fun findViewCached(id: Int): View? {
        AppMethodBeat.i(23677)
        if (viewCache == null) {
            viewCache = mutableMapOf()
        }
        var v = viewCache!![id]
        if (v == null) {
            view?.findViewById<View>(id)?.let {
                v = it
                viewCache!![id] = v
            }
        }

        AppMethodBeat.o(23677)
        return v
    }
}
