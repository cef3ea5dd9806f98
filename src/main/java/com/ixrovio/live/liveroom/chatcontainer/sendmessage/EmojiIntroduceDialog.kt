/*
 * Centered dialog, 270 dp wide, that shows an emoji sample image and offers two exits. The image
 * URL is stored in arguments by newInstance and loaded in initView, so a dialog built any other
 * way shows an empty URL. The button logs a tracking event, opens the emoji introduction page,
 * then dismisses. The close icon only dismisses.
 */
package com.ixrovio.live.liveroom.chatcontainer.sendmessage

import android.os.Bundle
import android.view.Gravity
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.network.ApiConfig
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import kotlinx.android.synthetic.main.live_dialog_emoji_introduce.*

/**
 * 表情教学弹窗
 */
class EmojiIntroduceDialog : ManagedDialogFragment() {

    companion object {

        private const val ARG_EMOJI_URL = "emoji_url"

        /**
         * The default empty URL is stored as is. A missing argument is also turned into empty text
         * in initView before loading.
         */
        fun newInstance(url: String = ""): EmojiIntroduceDialog {
            AppMethodBeat.i(33914)
            val emojiIntroduceDialog = EmojiIntroduceDialog()
            val bundle = Bundle()
            bundle.putString(ARG_EMOJI_URL, url)
            emojiIntroduceDialog.arguments = bundle
            AppMethodBeat.o(33914)
            return emojiIntroduceDialog
        }

    }

    override fun getLayoutId(): Int = R.layout.live_dialog_emoji_introduce

    override fun initView() {
        AppMethodBeat.i(33921)
        val url = arguments?.getString(ARG_EMOJI_URL).orEmptyString()

        ivEmojiSample.loadUrl(url)

        btnRealizeEmoji.setOnClickListener {
            AppMethodBeat.i(33919)
            YppTracker.trackPage("ElementId-4ADFAFB3", "PageId-H89A69BG", null)
            // The target comes from ApiConfig, not from the argument, which only feeds the sample
            // image. Navigation starts before the dialog is dismissed.
            RouterUtils.navigate(ApiConfig.getEmojiIntroduceUrl())
            dismiss()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(33919)
        }
        // Applies the icon font so the close view's text renders as a glyph.
        IconFontUtils.applyIconFont(tvEmojiClose)
        tvEmojiClose.setOnClickListener {
            AppMethodBeat.i(33920)
            dismiss()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(33920)
        }
        AppMethodBeat.o(33921)
    }

    // Only forwards to the base class and returns its answer unchanged.
    override fun isFullScreen(): Boolean {
        AppMethodBeat.i(33923)
        val fullScreen: Boolean = super.isFullScreen()
        AppMethodBeat.o(33923)
        return fullScreen
    }

    override fun getDimAmount(): Float = 0.4f

    override fun getAnimationStyle(): Int = R.style.LivePopupDialogAnimation

    override fun getGravity(): Int = Gravity.CENTER

    override fun getDialogWidth(): Int {
        AppMethodBeat.i(33922)
        // Converts 270 dp to pixels on each call, so the width follows the device density.
        val ofs: Int = LuxScreenUtil.dpToPx(270f)
        AppMethodBeat.o(33922)
        return ofs
    }

    override fun onDestroyView() {
        AppMethodBeat.i(33927)
        super.onDestroyView()
        AppMethodBeat.o(33927)
    }
}
