/*
 * Builds the tool panel of the live-room more dialog on top of CommonMoreDialog, which asks for
 * two item lists and routes taps on labels back through onCustomItemClick. getBaseToolItems
 * supplies the message, share and help entries. getExtraToolItems supplies the mic toggle and,
 * only for video live, echo cancellation, camera and quality entries. The mic label comes from the
 * inherited mirrorEnabled flag, and the echo-cancellation icon comes from the OpenAECConfig
 * service of SonaSingleton.delegate. A tap either calls the OnClickListener given to
 * setClickListener and closes the dialog, or toggles echo cancellation in place and rebuilds the
 * tools list.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel

import android.os.Bundle
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.MoreBean
import com.ixrovio.streaming.dialog.CommonMoreDialog
import com.ixrovio.streaming.room.SonaSingleton
import com.velvatra.sona.data.entity.OpenAECConfig
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId

/**
 * 更多
 *
 */

@PageId(name = "PageId-796F7GH4")
class MoreDialog : CommonMoreDialog() {
    /**
     * Adds mic and effect callbacks to the base ones; the quality entry reports through the
     * inherited onClick.
     */
    interface OnClickListener : CommonMoreDialog.CommonOnClickListener {
        fun onEffectClick()
        fun onMicClick()
    }

    private var clickListener: OnClickListener? = null

    fun setClickListener(listener: OnClickListener) {
        AppMethodBeat.i(37973);
        this.clickListener = listener
        AppMethodBeat.o(37973);
    }

    /**
     * Writes the inherited mirrorEnabled flag, which getExtraToolItems reads to choose the mic
     * item. true gives the mic_close icon with the label 闭麦中, and false gives the mic_open icon
     * with 开麦中; both labels lead to onMicClick.
     */
    fun setMicEnabled(enabled: Boolean) {
        AppMethodBeat.i(37974);
        mirrorEnabled = enabled
        AppMethodBeat.o(37974);
    }

    /**
     * showOnOpen is passed as the third MoreBean argument of the message item in getBaseToolItems,
     * so it only affects that item if it is set before that list is built.
     */
    fun setExtraOption(show: Boolean) {
        AppMethodBeat.i(37977);
        showOnOpen = show
        refreshOthersAdapter()
        AppMethodBeat.o(37977);
    }

    override fun getExtraToolItems(): ArrayList<MoreBean> {
        AppMethodBeat.i(37978);
        val items: ArrayList<MoreBean> = ArrayList<MoreBean>()
        // Item labels double as click actions. CommonMoreDialog handles flip, beauty, filter and
        // mirror itself; any other label added here needs a matching branch in onCustomItemClick,
        // or the tap does nothing.
        items.add(
            MoreBean(
                if (mirrorEnabled) R.string.stm_icfont_mic_close else R.string.stm_icfont_mic_open,
                if (mirrorEnabled) "闭麦中" else "开麦中"
            )
        )
        // All entries after the mic toggle appear only for video live; for any other live type the
        // list holds just the mic item.
        if (LiveRepository.getInstance().liveType == LiveType.VIDEO_LIVE.typeId) {
            var open = false
            val sona = SonaSingleton.delegate
            val config = sona?.getService(OpenAECConfig::class.java)
            // open stays false when the delegate or its OpenAECConfig service is missing, so the
            // close_aec icon is shown. Both branches use the same label, so taps reach the same
            // handler whichever icon is shown.
            if (sona != null && config != null) {
                open = config.open
            }
            items.add(
                if (open) MoreBean(
                    R.string.stm_icfont_open_aec,
                    "回声消除"
                ) else MoreBean(R.string.stm_icfont_close_aec, "回声消除")
            )
            items.add(MoreBean(R.string.stm_icfont_lens_flips, "翻转"))
            items.add(MoreBean(R.string.stm_icfont_beauty_face, "美颜"))
            items.add(MoreBean(R.string.stm_icfont_filter, "滤镜"))
            items.add(MoreBean(R.string.stm_icfont_mirror, "镜像"))
            items.add(MoreBean(R.string.stm_icfont_chaoqing, "开播清晰度"))
        }
        AppMethodBeat.o(37978);
        return items;
    }

    override fun onCustomItemClick(action: String?) {
        AppMethodBeat.i(37980);
        // A null action closes the trace and returns without doing anything.
        if (action == null) {
            AppMethodBeat.o(37980);
            return
        }
        when (action) {
            "闭麦中", "开麦中" -> {
                clickListener?.onMicClick()
                dismiss()
                YppTracker.trackEvent("ElementId-DGAFB9F4", null)
            }
            "音效" -> {
                dismiss()
                clickListener?.onEffectClick()
                YppTracker.trackEvent("ElementId-FE5BFC2F", null)
            }
            "回声消除" -> {
                // The dialog stays open: after the toggle, the tools list is rebuilt from
                // getExtraToolItems so the echo-cancellation icon follows the new config.open
                // value.
                val sona = SonaSingleton.delegate
                sona?.toggleAec()
                toolsAdapter?.setNewData(getExtraToolItems())
            }
            "开播清晰度" -> {
                // The quality entry closes the dialog first, then reports through the base onClick
                // callback.
                dismiss()
                clickListener?.onClick()
            }
        }
        AppMethodBeat.o(37980);
    }

    override fun getBaseToolItems(): ArrayList<MoreBean> {
        AppMethodBeat.i(37982);
        val items: ArrayList<MoreBean> = ArrayList<MoreBean>()
        // The message entry is left out when isHelperApp returns true, which gives two items
        // (share and help center) instead of three.
        if (!CommonUtils.isHelperApp()) {
            items.add(
                MoreBean(
                    R.string.stm_icfont_message,
                    "消息",
                    showOnOpen
                )
            )
        }
        items.add(MoreBean(R.string.stm_icfont_share, "分享"))
        items.add(MoreBean(R.string.stm_icfont_helper_center, "帮助中心"))
        AppMethodBeat.o(37982);
        return items;
    }

    override fun onDestroyView() {
        AppMethodBeat.i(37988);
        super.onDestroyView()
        AppMethodBeat.o(37988);
    }

    companion object {
        /**
         * Stores the flag under the key "show" in the arguments of a new dialog.
         */
        fun newInstance(show: Boolean): MoreDialog {
            AppMethodBeat.i(37967);
            val args = Bundle()
            args.putBoolean("show", show)
            val fragment = MoreDialog()
            fragment.arguments = args
            AppMethodBeat.o(37967);
            return fragment
        }
    }
}
