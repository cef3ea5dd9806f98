package com.ixrovio.live.liveroom.dialogcontainer.guide

import android.os.Bundle
import android.widget.TextView
import com.elralix.ui.widget.yppmageview.YppImageView
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment

/**
 * 关注引导弹窗: the room's anchor with a follow button; following goes through the room's
 * FollowClickEvent, with the guide's scene as its source.
 */
class GuideFollowDialog : ManagedDialogFragment() {
    override fun initView() {
        val view = requireView()
        val scene = arguments?.getInt(SCENE_KEY) ?: 0
        view.findViewById<YppImageView>(R.id.ivAvatar).loadUrl(LiveRepository.getInstance().anchorAvatar)
        view.findViewById<TextView>(R.id.tvName).text = LiveRepository.getInstance().anchorName
        view.findViewById<TextView>(R.id.tvAction).setOnClickListener {
            LiveHelper.postEvent(LiveEvent.FollowClickEvent(LiveRepository.getInstance().anchorUid, true, scene))
            dismiss()
        }
    }

    override fun getLayoutResId(): Int = R.layout.live_dialog_guide_follow

    companion object {
        private const val SCENE_KEY = "scene"

        fun newInstance(scene: Int): GuideFollowDialog {
            val dialog = GuideFollowDialog()
            dialog.arguments = Bundle().apply { putInt(SCENE_KEY, scene) }
            return dialog
        }
    }
}
