/*
 * Shows a help dialog whose description line is picked by an integer type argument, with a button
 * that copies a fixed link to the clipboard and a button that closes the dialog. `newInstance`
 * stores the type in the fragment arguments under "typeShow", and `initView` reads it back once
 * the view exists. The copy button goes through `copyToClipboard`, which reports the outcome with
 * a toast. Both click handlers run their action first and record the tap with `AutoTrackerHelper`
 * afterwards.
 */
package com.ixrovio.streaming.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class PcLiveHelperDialog : BaseDialogFragment() {

    companion object {
        /**
         * 创建实例
         */
        fun newInstance(type: Int = 0): PcLiveHelperDialog {
            AppMethodBeat.i(34350)
            val bundle = Bundle()
            val fragment = PcLiveHelperDialog()
            // The key must match the one read in `initView`; a different key would make every
            // dialog show the type-0 text.
            bundle.putInt("typeShow", type)
            fragment.arguments = bundle
            AppMethodBeat.o(34350)
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.stm_dialog_pclive_help
    }

    override fun initView() {
        AppMethodBeat.i(34354)
        // If there are no arguments, this is null and the `when` below falls to `else`. If
        // arguments exist without the key, `getInt` yields 0. For example, type 2 shows the third
        // text, while 7 or null shows the combined fallback text.
        var typeParams = arguments?.getInt("typeShow")

        view?.findViewById<TextView>(R.id.textContent)?.apply {
            text = when (typeParams) {
                0 -> "端游一键开播"
                1 -> "手游一键投屏"
                2 -> "超个性化的娱乐直播体验"
                3 -> "声控主播的超强助力工具"
                else -> "端游一键开播超强助力工具"
            }
        }
        requireView().findViewById<TextView>(R.id.tvCopy).setOnClickListener {
            AppMethodBeat.i(34352)
            copyToClipboard("http://www.live-helper.example")
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(34352)
        }

        requireView().findViewById<TextView>(R.id.btnClose).setOnClickListener {
            AppMethodBeat.i(34353)
            dismiss()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(34353)
        }
        AppMethodBeat.o(34354)
    }

    /**
     * 复制文本
     * @param url 要复制的链接
     */
    private fun copyToClipboard(url: String) {
        AppMethodBeat.i(34355)
        // The safe cast leaves `clipboard` null when the fragment has no context, and the `?.`
        // call below then skips setting the clip.
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        try {
            val uri = ClipData.newPlainText("链接", url)
            clipboard?.setPrimaryClip(uri)
            LuxToast.showIconToast("复制成功")
        } catch (e: Exception) {
            e.printStackTrace()
            LuxToast.showIconToast("复制失败")
        }
        AppMethodBeat.o(34355)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(34360)
        super.onDestroyView()
        AppMethodBeat.o(34360)
    }

}
