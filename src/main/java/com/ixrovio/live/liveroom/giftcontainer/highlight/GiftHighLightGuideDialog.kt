/*
 * Transparent, undimmed dialog fragment for the gift highlight guide that closes on any tap of its
 * content. newInstance builds it, and setCancelOnTouchOutside can be chained before showing.
 * onStart then applies that flag and the height from getDialogHeight to the dialog window.
 */
package com.ixrovio.live.liveroom.giftcontainer.highlight

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil

class GiftHighLightGuideDialog : BaseDialogFragment() {
    override fun getAnimationStyle(): Int {
        return R.style.LiveAlphaAnimation
    }

    override fun getLayoutResId(): Int {
        return R.layout.live_dialog_guide_gift_high_light
    }

    /**
     * Defaults to true. setCancelOnTouchOutside must run before onStart for a new value to reach
     * the dialog.
     */
    private var cancelOnTouchOutside: Boolean = true

    companion object {
        fun newInstance(): GiftHighLightGuideDialog {
            AppMethodBeat.i(48359)
            val fragment = GiftHighLightGuideDialog()
            AppMethodBeat.o(48359)
            return fragment
        }
    }

    override fun initView() {
        AppMethodBeat.i(48361)
        // A tap dismisses the dialog and reports the tapped view to the tracker.
        rootView?.setOnClickListener {
            AppMethodBeat.i(48360)
            dismiss()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(48360)
        }
        AppMethodBeat.o(48361)
    }

    override fun getDimAmount(): Float {
        return 0F
    }

    override fun onStart() {
        AppMethodBeat.i(48362)
        super.onStart()

        // Runs after super.onStart(), so this height is applied last.
        val dialog = this.dialog
        dialog?.setCanceledOnTouchOutside(cancelOnTouchOutside)
        val window = dialog?.window
        val attributes = window?.attributes
        attributes?.height = getDialogHeight()
        window?.attributes = attributes

        AppMethodBeat.o(48362)
    }

    /**
     * Reads the host activity's window flags: with FLAG_FULLSCREEN set it returns the real screen
     * height, otherwise the regular one. With no activity the flags read as 0, which gives the
     * regular height.
     */
    override fun getDialogHeight(): Int {
        AppMethodBeat.i(48363)
        val isFullScreen = ((activity?.window?.attributes?.flags ?: 0) and
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
        val height: Int = if (isFullScreen)
            ScreenUtil.getRealScreenHeight()
        else
            ScreenUtil.getScreenHeight()
        AppMethodBeat.o(48363)
        return height
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    fun setCancelOnTouchOutside(cancelOnTouchOutside: Boolean): GiftHighLightGuideDialog {
        this.cancelOnTouchOutside = cancelOnTouchOutside
        return this
    }
    override fun onDestroyView() {
        AppMethodBeat.i(48367)
        super.onDestroyView()
        AppMethodBeat.o(48367)
    }

}
