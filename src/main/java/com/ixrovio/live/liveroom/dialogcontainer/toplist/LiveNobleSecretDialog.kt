/*
 * Shows a 270dp-wide dialog whose one button takes its text and route from the fragment arguments.
 * newInstance writes them to the Bundle, and initView reads them back under the same keys, so
 * those keys must stay in step. Tapping the button navigates to the URL, dismisses the dialog and
 * reports a tracking event. The close icon only dismisses. The button text also sets the tracked
 * window type, through getWindowType, both at setup and on click.
 */
package com.ixrovio.live.liveroom.dialogcontainer.toplist

import android.os.Bundle
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import kotlinx.android.synthetic.main.live_dialog_noble_secret.*

/**
 * desc   : 开通贵族模块弹窗
 */
class LiveNobleSecretDialog : BaseDialogFragment() {

    companion object {
        const val BTN_URL = "btnUrl"
        const val BTN_CONTENT = "btnContent"

        /**
         * Stores url and text under keys equal to BTN_URL and BTN_CONTENT. initView reads them
         * with requireArguments, which throws if the dialog is created without arguments.
         */
        fun newInstance(text: String, url: String): LiveNobleSecretDialog {
            AppMethodBeat.i(43220)
            val fragment = LiveNobleSecretDialog()

            val bundle = Bundle()
            bundle.putString("btnUrl", url)
            bundle.putString("btnContent", text)
            fragment.arguments = bundle
            AppMethodBeat.o(43220)
            return fragment
        }
    }

    override fun initView() {
        AppMethodBeat.i(43229)
        // With no content, the default label is used; it contains 开通, so getWindowType maps it to
        // "0". A missing URL becomes an empty string.
        val btnContent = requireArguments().getString("btnContent", "开通贵族")
        val btnUrl = requireArguments().getString("btnUrl", "")
        IconFontUtils.applyIconFont(tvCloseNobleDialog)
        tvCloseNobleDialog.setOnClickListener {
            AppMethodBeat.i(43222)
            dismiss()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(43222)
        }
        // btnContent is captured once at setup, so the btnType tracked on click matches the label
        // set below.
        btnNoble.setOnClickListener {
            AppMethodBeat.i(43225)
            RouterUtils.navigate(btnUrl)
            dismiss()
            YppTracker.trackPage("ElementId-GD583D7E", "PageId-H89A69BG", "btnType", getWindowType(btnContent));
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(43225)
        }
        btnNoble.setText(btnContent)
        YppTracker.trackPage("ElementId-56F429A7", "PageId-H89A69BG", "windowType", getWindowType(btnContent))
        AppMethodBeat.o(43229)
    }

    // Checks 开通 before 升级, so a label containing both gives "0". A label containing only 升级 gives
    // "1", and any other label gives "2".
    private fun getWindowType(windowType: String): String {
        AppMethodBeat.i(43231)
        val postion = if (windowType.contains("开通")) "0" else if (windowType.contains("升级")) "1" else "2"
        AppMethodBeat.o(43231)
        return postion
    }

    override fun getDialogWidth(): Int {
        AppMethodBeat.i(43232)
        // Converts 270dp to pixels for the current screen density.
        val width = LuxScreenUtil.dp2px(270f)
        AppMethodBeat.o(43232)
        return width
    }

    override fun getLayoutId(): Int {
        return R.layout.live_dialog_noble_secret
    }

    override fun onDestroyView() {
        AppMethodBeat.i(43239)
        super.onDestroyView()
        AppMethodBeat.o(43239)
    }

}
