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
 * 粉丝团引导弹窗: the room's anchor with a join button, which opens the gift panel (the fans
 * club is joined by a gift).
 */
class GuideFansDialog : ManagedDialogFragment() {
    override fun initView() {
        val view = requireView()
        view.findViewById<YppImageView>(R.id.ivAvatar).loadUrl(LiveRepository.getInstance().anchorAvatar)
        view.findViewById<TextView>(R.id.tvName).text = LiveRepository.getInstance().anchorName
        view.findViewById<TextView>(R.id.tvAction).setOnClickListener {
            LiveHelper.postEvent(LiveEvent.OpenGiftPanelEvent())
            dismiss()
        }
    }

    override fun getLayoutResId(): Int = R.layout.live_dialog_guide_fans

    companion object {
        private const val SCENE_KEY = "scene"

        fun newInstance(scene: Int): GuideFansDialog {
            val dialog = GuideFansDialog()
            dialog.arguments = Bundle().apply { putInt(SCENE_KEY, scene) }
            return dialog
        }
    }
}
