/*
 * Shows a tip dialog that takes no arguments and has two buttons. Each button only dismisses the
 * dialog and reports the click. The cancel button also gets an icon font applied. Views are found
 * through getViewById, which keeps the views it finds in a map that onDestroyView clears.
 */
package com.ixrovio.streaming.room.previewcontainer.dialog

import android.view.View
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.streaming.R
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import java.util.HashMap

class PushTipDialog : BaseDialogFragment() {

    companion object {
        fun newInstance() : PushTipDialog {
            AppMethodBeat.i(42489)
            val dialog = PushTipDialog()
            AppMethodBeat.o(42489)
            return dialog
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.stm_dialog_push_tip
    }

    override fun getThemeResId() = R.style.MenuCenterDialogAnimation

    override fun initView() {
        AppMethodBeat.i(42496)
        // The icon font is applied once, when the view is set up, before the click listener is
        // attached.
        IconFontUtils.applyIconFont(getViewById(R.id.cancelBnt) as TextView?)
        (getViewById(R.id.cancelBnt) as TextView?)?.setOnClickListener {
            AppMethodBeat.i(42491)
            dismiss()
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(42491)
        }
        (getViewById(R.id.openBnt) as TextView?)?.setOnClickListener {
            // The open button has the same effect as cancel: it closes the dialog and records the
            // click.
            AppMethodBeat.i(42493)
            dismiss()
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(42493)
        }
        AppMethodBeat.o(42496)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(42501)
        super.onDestroyView()
        clearViewCache()
        AppMethodBeat.o(42501)
    }

    /**
     * Maps a view id to a found view. The map is created on the first call to getViewById.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 清理缓存
     */
    override fun clearViewCache() {
        AppMethodBeat.i(42500)
        viewCache?.clear()
        AppMethodBeat.o(42500)
    }

    /**
     * 获取对应的View
     *
     * @param id id
     * @return view
     */
    fun getViewById(id: Int): View? {
        AppMethodBeat.i(42498)
        var cache = viewCache
        if (cache == null) {
            cache = HashMap()
            viewCache = cache
        }
        var view = cache[id]
        if (view == null) {
            // With no root view, either before creation or after destruction, null is returned and
            // nothing is stored.
            val v = this.view
            if (v == null) {
                AppMethodBeat.o(42498)
                return null
            }
            view = v.findViewById(id)
            // This may store null if the id is absent. That entry still reads as a miss, so the
            // next call searches again.
            cache[id] = view
        }
        AppMethodBeat.o(42498)
        return view
    }



}
