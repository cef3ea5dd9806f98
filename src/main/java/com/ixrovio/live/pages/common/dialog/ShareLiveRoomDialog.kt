/*
 * Shows a shared live room as a card dialog that is 80 percent of the screen width and ignores
 * outside taps. newInstance stores a nullable LiveRoomShareInfoEntity in the arguments. initView
 * reads it back, wires the close and enter buttons, and fills the sharer, status, title, anchor
 * and cover views. A null entity is tolerated: the text fields are set to null and the cover falls
 * back to 16:9 with no URL.
 */
package com.ixrovio.live.pages.common.dialog

import android.net.Uri
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.dialog.BaseQueueDialogFragment
import com.ixrovio.live.R
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.widget.LuxAvatarView
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil

/**
 * @Description 分享直播间弹窗
 */
class ShareLiveRoomDialog : BaseQueueDialogFragment() {

    companion object {
        private const val KEY_SHARE_ROOM_INFO = "shareRoomInfo"
        /**
         * Accepts null, in which case the dialog opens with empty content and the enter button
         * only dismisses.
         */
        fun newInstance(shareInfoEntity: LiveRoomShareInfoEntity?): ShareLiveRoomDialog {
            AppMethodBeat.i(50762);
            val dialog = ShareLiveRoomDialog()
            Bundle().run {
                putParcelable(KEY_SHARE_ROOM_INFO, shareInfoEntity)
                dialog.arguments = this
            }
            AppMethodBeat.o(50762);
            return dialog
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.live_share_liveroom_dialog_layout
    }

    override fun initView() {
        AppMethodBeat.i(50765);
        // Read as nullable, so missing arguments leave the fields blank instead of crashing.
        val roomInfo = arguments?.getParcelable<LiveRoomShareInfoEntity?>(KEY_SHARE_ROOM_INFO)
        requireView().findViewById<ImageButton>(R.id.btnClose)
            .setOnClickListener {
                AppMethodBeat.i(50763);
                dismiss()
                AutoTrackerHelper.trackViewSelected(it)
                AppMethodBeat.o(50763);
            }
        requireView().findViewById<LuxButton>(R.id.enterLiveRoom)
            .setOnClickListener {
                AppMethodBeat.i(50764);
                // Parses schemaUrl into a Uri and routes through ARouter only when it is non-null.
                // The dialog is dismissed and the tap tracked either way.
                val schema = roomInfo?.schemaUrl
                schema?.let {
                    ARouter.getInstance().build(Uri.parse(it)).navigation()
                }
                dismiss()
                AutoTrackerHelper.trackViewSelected(it)
                AppMethodBeat.o(50764);
            }
        requireView().findViewById<TextView>(R.id.shareUser).text = roomInfo?.userName
        // Only the exact value "LIVING" sets the status text and loads the living icon from a raw
        // resource; any other status keeps the layout defaults.
        if (roomInfo?.liveStatus == "LIVING") {
            requireView().findViewById<TextView>(R.id.liveStatus).text = "直播中"
            requireView().findViewById<YppImageView>(R.id.ivLivingStatus)
                ?.loadResource(R.raw.live_share_dialog_icon_living)
        }
        requireView().findViewById<TextView>(R.id.roomTitle).text = roomInfo?.liveTitle
        requireView().findViewById<LuxAvatarView>(R.id.iv_avatar).setAvatar(roomInfo?.anchorAvatar)
        requireView().findViewById<TextView>(R.id.anchorName).text = roomInfo?.anchorName
        // Sets the cover's aspect ratio: a square room gets 1:1 with coverImgSquare, and anything
        // else gets 16:9 with liveCover, each with a 200 ms fade. If the layout params are not
        // ConstraintLayout params, the block is skipped and no cover is loaded.
        val ivAvatar = requireView().findViewById<YppImageView>(R.id.ivAvatar)
        (ivAvatar.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            if (roomInfo != null && roomInfo.isSquare) {
                dimensionRatio = "1:1"
                ivAvatar.setFade(true)?.setFadeTime(200)?.loadUrl(roomInfo.coverImgSquare)
            } else {
                dimensionRatio = "16:9"
                ivAvatar.setFade(true)?.setFadeTime(200)?.loadUrl(roomInfo?.liveCover)
            }
            // Re-assigns the modified params so the new dimensionRatio is applied in the next
            // layout pass.
            ivAvatar.setLayoutParams(this)
        }
        AppMethodBeat.o(50765);
    }

    override fun getDialogWidth(): Int {
        AppMethodBeat.i(50766);
        // Scales the screen width by 0.8 and truncates, so a 1080 px screen gives 864 px.
        val width = (ScreenUtil.getScreenWidth() * 0.8).toInt()
        AppMethodBeat.o(50766);
        return width
    }

    //点击dialog外部，不消失
    override fun cancelOnTouchOutside(): Boolean {
        return false
    }
}
