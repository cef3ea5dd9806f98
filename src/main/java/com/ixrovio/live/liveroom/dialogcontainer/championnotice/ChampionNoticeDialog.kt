/*
 * Shows a champion announcement dialog. newInstance stores the anchor uid, name, avatar, text and
 * a target url in the fragment arguments, and initView reads them back to fill the views. The
 * close icon is hidden for 5 seconds and the dialog dismisses itself after 10 seconds; both delays
 * are posted on the close view and removed in onDestroyView. A jump button is shown or hidden
 * depending on a LiveRepository check. The content container plays an entrance animation that
 * fades in, overshoots to 1.04 scale and then settles at 1.
 */
package com.ixrovio.live.liveroom.dialogcontainer.championnotice

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import kotlinx.android.synthetic.main.live_dialog_champion_notice.*

/**
 * 冠军通知弹窗
 *
 */
class ChampionNoticeDialog : ManagedDialogFragment() {
    // Kept so onDestroyView can cancel an animation that is still running.
    private var animatorSet: AnimatorSet? = null
    // Held as fields rather than lambdas passed inline, so the same instances can be passed to
    // removeCallbacks later.
    private val showCloseRunnable = Runnable {
        AppMethodBeat.i(42971)
        championNoticeClose?.visibility = View.VISIBLE
        AppMethodBeat.o(42971)
    }
    private val autoDismissRunnable = Runnable {
        AppMethodBeat.i(42972)
        dismiss()
        AppMethodBeat.o(42972)
    }

    companion object {
        private  const val ANCHOR_UID_KEY = "anchor_uid"
        private  const val ANCHOR_NAME_KEY = "anchor_name"
        private  const val ANCHOR_AVATAR_KEY = "anchor_avatar"
        private  const val ANCHOR_CONTENT_KEY = "anchor_content"
        private  const val NEXT_URL_KEY = "next_url"
        /**
         * 构造方法，参数传递
         */
        fun newInstance(anchorUid: String, anchorName: String, anchorAvatar: String,anchorContent:String,nextUrl:String): ChampionNoticeDialog {
            AppMethodBeat.i(42970)
            // Arguments are attached before the fragment is shown, so they are in place when
            // initView runs.
            return ChampionNoticeDialog().apply {
                putArgs(anchorUid, anchorName, anchorAvatar,anchorContent,nextUrl)
            }.also {
                AppMethodBeat.o(42970)
            }
        }
    }

    /**
     * 设置窗口大小
     */
    override fun getDialogHeight(): Int {
        AppMethodBeat.i(42975)
        // Fixed 315dp height and 360dp width, each converted to pixels for the current screen
        // density.
        return LuxScreenUtil.dp2px(315f).also {
            AppMethodBeat.o(42975)
        }
    }

    /**
     * 设置窗口大小
     */
    override fun getDialogWidth(): Int {
        AppMethodBeat.i(42976)
        return LuxScreenUtil.dp2px(360f).also {
            AppMethodBeat.o(42976)
        }
    }

    override fun initView() {
        AppMethodBeat.i(42978)
        // Writes the same 315dp height straight into the window's layout attributes.
        dialog?.window?.run {
            attributes?.apply {
                height = getDialogHeight()
            }
        }

        // A missing argument becomes an empty string, so views show blank text instead of failing.
        val anchorUid = arguments?.getString(ANCHOR_UID_KEY) ?: ""
        val anchorName = arguments?.getString(ANCHOR_NAME_KEY) ?: ""
        val anchorAvatar = arguments?.getString(ANCHOR_AVATAR_KEY) ?: ""
        val anchorContent = arguments?.getString(ANCHOR_CONTENT_KEY) ?: ""
        val nextUrl = arguments?.getString(NEXT_URL_KEY) ?: ""
        championNoticeAvatar.loadUrl(anchorAvatar)
        championNoticeNickname.text = anchorName
        championNoticeAuthorName.text = anchorName
        championNoticeContent.text = anchorContent
        IconFontUtils.applyIconFont(championNoticeClose)
        championNoticeClose?.visibility = View.INVISIBLE
        // Both delayed actions go through the close view. If that view is null, nothing is
        // scheduled, and the icon never appears and the dialog never auto-dismisses.
        championNoticeClose?.postDelayed(showCloseRunnable, 5000)
        championNoticeClose?.postDelayed(autoDismissRunnable, 10000)

        // A tap on close sends a tracking event, dismisses the dialog, then reports the click to
        // the auto tracker.
        championNoticeClose?.setOnClickListener {
            AppMethodBeat.i(42973)
            YppTracker.trackPage("ElementId-H879G4H6", "PageId-H89A69BG", null)
            dismiss()
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(42973)
        }
        // uid相同不展示按钮
       if(!LiveRepository.instance.isInitialized() && (!LiveRepository.instance.anchorUid.equals(anchorUid))){
           // In this branch the button is made visible and given its drawable. A tap navigates to
           // nextUrl, then dismisses the dialog.
           championNoticeBtn.apply {
               visibility = View.VISIBLE
               loadResource(R.drawable.live_dialog_champion_notice_btn)
               setOnClickListener {
                   AppMethodBeat.i(42974)
                   YppTracker.trackPage("ElementId-337345CG", "PageId-H89A69BG", null)
                   RouterUtils.navigate(nextUrl)
                   dismiss()
                   AutoTrackerHelper.trackViewOnClick(it)
                   AppMethodBeat.o(42974)
               }
           }
       }else {
           championNoticeBtn.visibility = View.GONE
       }
        // This exposure event is sent on every initView, whichever branch the button took.
        YppTracker.trackPage("ElementId-7633E45D", "PageId-H89A69BG", null)

        prepareAnimation()
        startEntranceAnimation()

        AppMethodBeat.o(42978)
    }

    /**
     * 准备动画
     */
    private fun prepareAnimation() {
    }

    /**
     * 执行入场动画
     */
    private fun startEntranceAnimation() {
        AppMethodBeat.i(42979)

        val contentView = championNoticeContainer

        // Phase one, 0 to 400 ms: alpha goes from 0 to 1 while both scales grow from 0.46 to 1.04.
        val alphaAnim = ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f).apply {
            duration = 400
        }
        val scaleXAnim = ObjectAnimator.ofFloat(contentView, "scaleX", 0.46f, 1.04f).apply {
            duration = 400
        }
        val scaleYAnim = ObjectAnimator.ofFloat(contentView, "scaleY", 0.46f, 1.04f).apply {
            duration = 400
        }
        // Phase two, 400 to 800 ms: the 400 ms startDelay makes this pair run after phase one and
        // shrink the card from 1.04 back to 1, which gives a short overshoot.
        val scale2XAnim = ObjectAnimator.ofFloat(contentView, "scaleX", 1.04f, 1f).apply {
            duration = 400
            startDelay = 400
        }
        val scale2YAnim = ObjectAnimator.ofFloat(contentView, "scaleY", 1.04f, 1f).apply {
            duration = 400
            startDelay = 400
        }
        animatorSet = AnimatorSet()
        // All five animators are started together by with(); the only thing that orders the phases
        // is the startDelay on the second pair.
        animatorSet?.play(alphaAnim)?.with(scaleXAnim)?.with(scaleYAnim)?.with(
                scale2XAnim
        )?.with(scale2YAnim)
        animatorSet?.start()
        AppMethodBeat.o(42979)
    }

    /**
     * 获取弹窗style
     */
    override fun getAnimationStyle(): Int {
        return R.style.Live_ChampionNoticeAnimation
    }

    // Replaces the default priority with a fixed value of 1; how that value is ranked is handled
    // by ManagedDialogFragment.
    override fun getPriorityOverride(): Int? {
        AppMethodBeat.i(42977)
        return 1.also {
            AppMethodBeat.o(42977)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.live_dialog_champion_notice
    }

    /**
     * 参数传递
     */
    private fun putArgs(anchorUid:String,anchorName: String, anchorAvatar: String,anchorContent:String,nextUrl:String) {
        AppMethodBeat.i(42980)
        // Replaces any existing arguments with a new Bundle. Building the dialog through
        // newInstance is what gives initView its values.
        arguments = Bundle().apply {
            putString(ANCHOR_UID_KEY, anchorUid)
            putString(ANCHOR_NAME_KEY, anchorName)
            putString(ANCHOR_AVATAR_KEY, anchorAvatar)
            putString(ANCHOR_CONTENT_KEY, anchorContent)
            putString(NEXT_URL_KEY, nextUrl)
        }
        AppMethodBeat.o(42980)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(42985)
        // Cancels the animation and removes both pending runnables before the view is torn down,
        // so neither one fires on a destroyed dialog.
        animatorSet?.cancel()
        animatorSet = null
        championNoticeClose?.removeCallbacks(showCloseRunnable)
        championNoticeClose?.removeCallbacks(autoDismissRunnable)
        super.onDestroyView()
        AppMethodBeat.o(42985)
    }

    override fun cancelOnTouchOutside(): Boolean {
        // Touches outside the dialog do not close it; only the close icon, the button or the 10
        // second timer do.
        return false
    }
}
