package com.ixrovio.live.liveroom.dialogcontainer.guide

import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.elralix.ui.widget.yppmageview.YppImageView
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment

/**
 * 直通车引导弹窗: another anchor's avatar and name; the button opens that anchor's room (the uri).
 */
class GuideAirTicketDialog : ManagedDialogFragment() {
    override fun initView() {
        val view = requireView()
        val args = arguments ?: Bundle()
        view.findViewById<YppImageView>(R.id.ivAvatar).loadUrl(args.getString(AVATAR_KEY))
        view.findViewById<TextView>(R.id.tvName).text = args.getString(NAME_KEY)
        view.findViewById<TextView>(R.id.tvAction).setOnClickListener {
            args.getString(URI_KEY)?.takeIf { it.isNotEmpty() }?.let { ARouter.getInstance().build(Uri.parse(it)).navigation() }
            dismiss()
        }
    }

    override fun getLayoutResId(): Int = R.layout.live_dialog_guide_air_ticket

    companion object {
        private const val URI_KEY = "uri"
        private const val UID_KEY = "uid"
        private const val AVATAR_KEY = "avatar"
        private const val NAME_KEY = "username"

        fun newInstance(uri: String?, uid: String?, avatar: String?, username: String?): GuideAirTicketDialog {
            val dialog = GuideAirTicketDialog()
            dialog.arguments = Bundle().apply {
                putString(URI_KEY, uri)
                putString(UID_KEY, uid)
                putString(AVATAR_KEY, avatar)
                putString(NAME_KEY, username)
            }
            return dialog
        }
    }
}
