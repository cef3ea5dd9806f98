package com.ixrovio.streaming.room.gamecontainer.strawberry

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.elralix.ui.widget.yppmageview.YppImageView
import com.ixrovio.streaming.R
import com.mivomex.common.view.BaseDialogFragment

/**
 * Tells the anchor whose strawberry game is about to start (the player's name and avatar). It
 * closes itself when the 5-second lead-in that the component waits for is over.
 */
class StrawberryStartDialog : BaseDialogFragment() {
    companion object {
        private const val START_DELAY_MS = 5000L

        fun newInstance(username: String?, avatar: String?): StrawberryStartDialog {
            val dialog = StrawberryStartDialog()
            dialog.arguments = Bundle().apply {
                putString("username", username)
                putString("avatar", avatar)
            }
            return dialog
        }
    }

    override fun getLayoutId(): Int = R.layout.stm_dialog_strawberry_start

    override fun getGravity(): Int = Gravity.CENTER

    override fun initView() {
        rootView.findViewById<TextView>(R.id.tvStrawberryPlayer).text = arguments?.getString("username")
        rootView.findViewById<YppImageView>(R.id.ivStrawberryAvatar).loadUrl(arguments?.getString("avatar"))
        rootView.postDelayed({ dismiss() }, START_DELAY_MS)
    }
}
