/*
 * Bottom dialog for removing a mic entry. The close button only dismisses, while the remove button
 * runs the callback from setCallback and then dismisses. Views are looked up through
 * findCachedView, which stores each found view by id. That cache is emptied in onDestroyView, so a
 * rebuilt view is searched again. setTimeText changes the time label only while the dialog is
 * showing.
 */
package com.ixrovio.live.liveroom.corecontainer.roundroom

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class MicRemoveDialog : BaseDialogFragment() {

    /**
     * Stays null until setCallback is called, and pressing remove without a callback just
     * dismisses.
     */
    private var callback: (() -> Unit)? = null
    private var viewCache:HashMap<Int,View?>? = null


    override fun getLayoutResId(): Int {
        return R.layout.live_dialog_remove_mic
    }

    override fun initView() {
        AppMethodBeat.i(42433)
        // Sets the window height to 272 dp, converted to pixels.
        dialog?.window?.attributes?.height = LuxScreenUtil.dpToPx(272f)
        IconFontUtils.applyIconFont(findCachedView(R.id.btnClose) as TextView)
        DinFontUtils.applyAlternateTypeface(findCachedView(R.id.tvTime) as TextView)
        (findCachedView(R.id.btnClose) as TextView).setOnClickListener { view ->
            AppMethodBeat.i(42427)
            dismiss()
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(42427)
        }
        (findCachedView(R.id.btnRemoveMic) as LuxButton).setOnClickListener { view ->
            AppMethodBeat.i(42429)
            // The callback runs before dismiss is called.
            callback?.invoke()
            dismiss()
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(42429)
        }
        AppMethodBeat.o(42433)
    }

    fun setCallback(callback: () -> Unit) {
        AppMethodBeat.i(42434)
        this.callback = callback
        AppMethodBeat.o(42434)
    }

    fun setTimeText(time: String) {
        AppMethodBeat.i(42435)
        // Calls made before the dialog shows or after it closes are dropped, not kept for later.
        if (dialog?.isShowing == true) {
            findCachedView(R.id.tvTime)?.run {
                (this as TextView).text = time
            }
        }
        AppMethodBeat.o(42435)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(42440)
        super.onDestroyView()
        // Clearing here stops views from the old hierarchy from being returned after the view is
        // rebuilt.
        clearViewCache()
        AppMethodBeat.o(42440)
    }
    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun clearViewCache() {
        AppMethodBeat.i(42439)
        viewCache?.clear()
        AppMethodBeat.o(42439)
    }

    fun findCachedView(id: Int): View? {
        AppMethodBeat.i(42438)
        // The map is created on the first lookup.
        val viewCache = this.viewCache ?: HashMap<Int,View?>().also { this.viewCache = it }

        var view = viewCache[id]
        return when(view){
            null -> {
                // A view that is not found is not cached, so the next call searches again. Only
                // found views are stored.
                view = this.view?.findViewById<View>(id) ?:run {
                    AppMethodBeat.o(42438)
                    return null
                }
                viewCache[id] = view
                AppMethodBeat.o(42438)
                return view
            }
            else -> {
                AppMethodBeat.o(42438)
                view
            }
        }
    }
}
