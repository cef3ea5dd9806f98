/*
 * A fixed-size dialog, 300 by 522dp, that plays a guide video with TXVodPlayer in one of two modes
 * chosen by the firstGuide argument. In first-guide mode the dialog cannot be cancelled, has no
 * close button, and plays the video once before dismissing itself on a player event. In the other
 * mode a close button is shown and the video loops. The player is created in initViews and
 * stopped, along with its view, in onDismiss.
 */
package com.ixrovio.live.liveroom.gamecontainer.strawberry

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.util.base.ScreenUtil

class StrawberryGuideDialog : BaseDialogFragment() {

    /**
     * Created anew in each initViews; it is null before that, so the calls below are null-safe.
     */
    private var player: TXVodPlayer? = null

    override fun getLayoutId(): Int {
        return R.layout.live_dialog_strawberry_guide
    }

    override fun getDialogWidth(): Int {
        return ScreenUtil.dp2px(300f)
    }

    override fun getAnimationStyle(): Int {
        return R.style.LivePopupDialogAnimation
    }

    override fun initViews() {
        player = TXVodPlayer(requireContext())
        dialog?.window?.attributes?.height = ScreenUtil.dp2px(522f)
        // Missing arguments fall back to the looping mode with a close button.
        val firstGuide = arguments?.getBoolean(firstGuideKey) ?: false
        if (firstGuide) {
            // With cancel disabled and no close button, the only way out is the dismiss in the
            // play listener.
            isCancelable = false
        } else {
            // The icon font is applied before the close button is shown, so the glyph renders.
            view?.findViewById<TextView>(R.id.btnClose)?.let { IconFontUtils.applyIconFont(it) }
            view?.findViewById<TextView>(R.id.btnClose)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.btnClose)?.setOnClickListener {
                dismiss()
            }
        }
        playVideo(firstGuide)
    }

    /**
     * 播放引导视频
     */
    private fun playVideo(firstGuide: Boolean) {
        // The player is bound to the video view before playback starts.
        player?.setPlayerView(view?.findViewById<TXCloudVideoView>(R.id.videoView))
        // The first guide must not loop, or its end event would never arrive to close the dialog.
        player?.setLoop(!firstGuide)
        player?.startPlay("https://videos.example/config/76ac867b10e84e1ab6afb8093d32c892.mp4")
        player?.setVodListener(object : ITXVodPlayListener {
            // In looping mode every event is ignored, so the dialog stays until closed by hand.
            override fun onPlayEvent(vodPlayer: TXVodPlayer?, event: Int, param: Bundle?) {
                // 首次引导时播放结束后关闭
                if (event == 2006 && firstGuide) {
                    dismiss()
                }
            }

            override fun onNetStatus(vodPlayer: TXVodPlayer?, status: Bundle?) {

            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The player is stopped first, then the video view is stopped and destroyed; the view
        // lookups are skipped if the view is already gone.
        player?.stopPlay(false)
        view?.findViewById<TXCloudVideoView>(R.id.videoView)?.stop(false)
        view?.findViewById<TXCloudVideoView>(R.id.videoView)?.onDestroy()
    }

    companion object {
        private const val firstGuideKey = "first_guide"
        /**
         * Stores the mode in the arguments so initViews can read it back.
         */
        fun newInstance(firstGuide: Boolean): StrawberryGuideDialog {
            val arguments = Bundle()
            arguments.putBoolean(firstGuideKey, firstGuide)
            val fragment = StrawberryGuideDialog()
            fragment.arguments = arguments
            return fragment
        }
    }

}
