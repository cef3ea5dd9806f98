/*
 * Shows a game reward popup built from a GameAwardInfo that newInstance stores in the fragment
 * arguments and bindGameAward reads back under the same key. initView styles the background and
 * binds the award content before wiring the close button, so the close button works even when the
 * info is missing. Each AppMethodBeat.i call is paired with an o call using the same id on every
 * exit path, including the early return.
 */
package com.ixrovio.live.liveroom.gamecontainer

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.goneOrVisible
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.im.msg.GameAwardMessage
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveTraceUtil
import com.mivomex.common.util.ResourceUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import kotlinx.android.synthetic.main.live_dialog_game_award.*

class GameAwardDialog : ManagedDialogFragment() {

    // The width comes from a dimension resource converted to pixels, not from the content.
    override fun getDialogWidth(): Int {
        AppMethodBeat.i(43334)
        val width = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_300)
        AppMethodBeat.o(43334)
        return width
    }

    override fun getLayoutId(): Int {
        return R.layout.live_dialog_game_award
    }

    override fun getAnimationStyle(): Int {
        return R.style.LivePopupDialogAnimation
    }

    override fun initView() {
        AppMethodBeat.i(43325)
        setupBackground()
        bindGameAward()
        bindCloseButton()
        AppMethodBeat.o(43325)
    }

    private fun setupBackground() {
        AppMethodBeat.i(43327)
        val mGradientDrawable = GradientDrawable()
        // The radius and fill colour come from resources, and the new drawable replaces whatever
        // background containerView had in the layout.
        mGradientDrawable.cornerRadius = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_14).toFloat()
        mGradientDrawable.setColor(ResourceUtil.getColor(R.color.lux_c12))
        containerView.background = mGradientDrawable
        AppMethodBeat.o(43327)
    }

    private fun bindGameAward() {
        AppMethodBeat.i(43329)
        val info: GameAwardMessage.GameAwardInfo? = arguments?.getParcelable(ARG_INFO)
        // When the info is missing or null, the trace pair is closed and the method returns early.
        // Every award view keeps its layout defaults.
        info ?: run {
            AppMethodBeat.o(43329)
            return
        }
        // Only the first reward is shown. With an empty list, the coin icon and name keep their
        // layout values.
        if (info.rewards.isNotEmpty()) {
            ivStarCoin.loadUrl(info.rewards[0].icon)
            tvStarCoin.text = info.rewards[0].name
        }

        tvTitle.text = info.title
        btnHappyTake.text = info.btnDesc.orEmptyString()
        ivBubbleTip.loadUrl(info.bubbleString)

        tvDesc.text = info.bottomContent
        // The link text and its icon share one visibility, both driven by received, and a null
        // flag counts as false.
        tvLinkDesc.goneOrVisible(info.received.booleanOrFalse())
        tvDescIcon.goneOrVisible(info.received.booleanOrFalse())
        tvLinkDesc.text = info.jumpTaskString

        // The main button goes to jumpEdenUrl and records a click trace. The link text and icon go
        // to jumpTaskUrl and record an expose trace through jumpAndDismiss. In both cases a null
        // gamePlay is tracked as 0.
        btnHappyTake.setOnClickListener {
            RouterUtils.navigate(info.jumpEdenUrl)
            LiveTraceUtil.trackStarClick(info.gamePlay.intOrZero())
            dismiss()
            AutoTrackerHelper.trackViewOnClick(it)
        }
        tvLinkDesc.setOnClickListener {
            jumpAndDismiss(info.jumpTaskUrl, info.gamePlay)
            AutoTrackerHelper.trackViewOnClick(it)
        }
        IconFontUtils.applyIconFont(tvDescIcon)
        tvDescIcon.setOnClickListener {
            jumpAndDismiss(info.jumpTaskUrl, info.gamePlay)
            AutoTrackerHelper.trackViewOnClick(it)
        }
        AppMethodBeat.o(43329)
    }

    // Shared by the link text and its icon, in this order: navigate, then trace, then dismiss.
    private fun jumpAndDismiss(url: String?, gamePlay: Int?) {
        AppMethodBeat.i(43330)
        RouterUtils.navigate(url)
        LiveTraceUtil.trackStarExpose(gamePlay.intOrZero())
        dismiss()
        AppMethodBeat.o(43330)
    }

    private fun bindCloseButton() {
        AppMethodBeat.i(43332)
        IconFontUtils.applyIconFont(tvClose)
        tvClose.setOnClickListener {
            dismiss()
            AutoTrackerHelper.trackViewOnClick(it)
        }
        AppMethodBeat.o(43332)
    }

    companion object {
        private const val ARG_INFO = "info"

        /**
         * A null info is still put in the bundle, and bindGameAward then skips all content
         * binding.
         */
        fun newInstance(info: GameAwardMessage.GameAwardInfo?): GameAwardDialog {
            AppMethodBeat.i(43313)
            val dialog = GameAwardDialog()
            val bundle = Bundle()
            bundle.putParcelable(ARG_INFO, info)
            dialog.arguments = bundle
            AppMethodBeat.o(43313)
            return dialog
        }
    }
}
