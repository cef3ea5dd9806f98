/*
 * Shows a tip dialog about the free doodle game, with a close control and a start button.
 * initViews looks up the three views, fills in the rich text and wires both clicks, and each click
 * dismisses the dialog first. The start button then posts LiveEvent.DoodleStart for other
 * listeners. findCachedView keeps a per-id map of views, and onDestroyView empties it so that
 * lookups after a view rebuild do not return views from the old hierarchy.
 */
package com.ixrovio.streaming.room.gamecontainer.doodle

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.streaming.R
import com.mivomex.common.util.SpanUtils
import com.elralix.ui.widget.dialog.BaseDialogFragment
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class DoodleTipDialog : BaseDialogFragment() {
    private var viewCache: HashMap<Int, View?>? = null

    override fun getLayoutResId() = R.layout.stm_dialog_doodle_tip

    /**
     * Reads the fragment's view without a null check, so this must run only while the view exists.
     */
    override fun initViews() {
        AppMethodBeat.i(41110)
        val tvClose = view.findViewById<TextView>(R.id.tvClose)
        val tvDoodleFreeContent = view.findViewById<TextView>(R.id.tvDoodleFreeContent)
        val btnStartDoodleGame = view.findViewById<LuxButton>(R.id.btnStartDoodleGame)
        IconFontUtils.applyIconFont(tvClose)
        tvClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                AppMethodBeat.i(41108)
                dismiss()
                AutoTrackerHelper.trackViewOnClick(view)
                AppMethodBeat.o(41108)
            }
        })
        // Builds the text from five appended segments, with a color call after each of the two "6
        // " segments.
        val spanUtils = SpanUtils()
        val spannableString = spanUtils.append("主播等级 ")
                .append("6 ")
                .color(Color.parseColor("#222222"))
                .append("级之前，你每天可以免费玩你画我猜 ")
                .append("6 ")
                .color(Color.parseColor("#222222"))
                .append("次，快去和观众互动吧。").create()
        tvDoodleFreeContent.text = spannableString
        btnStartDoodleGame.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                AppMethodBeat.i(41109)
                // Dismissing before posting means the dialog is already closing when DoodleStart
                // subscribers react.
                dismiss()
                LiveHelper.postEvent(LiveEvent.DoodleStart)
                AutoTrackerHelper.trackViewOnClick(view)
                AppMethodBeat.o(41109)
            }
        })
        AppMethodBeat.o(41110)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(41113)
        super.onDestroyView()
        clearViewCache()
        AppMethodBeat.o(41113)
    }

    // Looks up a view of the fragment by id and caches the result.
    fun findCachedView(viewId: Int): View? {
        AppMethodBeat.i(41111)
        // The map is created on the first lookup. A null result is stored as well, but it reads
        // back as null, so the next call searches again.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cacheView = viewCache!![viewId]
        if (cacheView == null) {
            val view = view
            // Without a view there is nothing to search, so it returns null and caches nothing;
            // the trace exit call still runs before this early return.
            if (view == null) {
                AppMethodBeat.o(41111)
                return null
            }
            cacheView = view.findViewById<View>(viewId)
            viewCache!![viewId] = cacheView
        }
        AppMethodBeat.o(41111)
        return cacheView
    }

    fun clearViewCache() {
        AppMethodBeat.i(41112)
        viewCache?.clear()
        AppMethodBeat.o(41112)
    }
}
