/*
 * Shows a fixed-width information dialog about noble diamonds, with a title and description
 * supplied through arguments and a close icon that dismisses it. newInstance stores both strings
 * in a Bundle under private keys, and initView reads them back. A missing or empty string leaves
 * the text already in the layout.
 */
package com.ixrovio.live.liveroom.common.dialog

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.mivomex.common.util.ResourceUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * Description: 贵族钻石说明弹窗
 */
class ShowNobleDiamondDialog : ManagedDialogFragment() {
    override fun initView() {
        AppMethodBeat.i(40412);
        // The icon font is applied to the close view before its click listener is attached.
        IconFontUtils.applyIconFont(requireView().findViewById(R.id.tvClose))
        requireView().findViewById<TextView>(R.id.tvClose).setOnClickListener { view ->
            AppMethodBeat.i(40409);
            dismiss()
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(40409);
        }
        // Arguments are null when the dialog is built without newInstance, and then both texts
        // stay as the layout defines them.
        arguments?.run {
            getString(TITLE_KEY)?.let {
                if (!TextUtils.isEmpty(it)) {
                    requireView().findViewById<TextView>(R.id.tvNobleDiamond).text = it
                }
            }
            getString(DESC_KEY)?.let {
                if (!TextUtils.isEmpty(it)) {
                    requireView().findViewById<TextView>(R.id.tvNobleDiamondDesc).text = it
                }

            }
        }
        AppMethodBeat.o(40412);
    }

    /**
     * The width comes from a dimension resource rather than from dp arithmetic.
     */
    override fun getDialogWidth(): Int = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_270)

    override fun getAnimationStyle(): Int = -1

    override fun getLayoutResId(): Int = R.layout.live_noble_diamond_dialog

    companion object {
        private const val TITLE_KEY = "title"
        private const val DESC_KEY = "desc"

        /**
         * Puts the title and description under TITLE_KEY and DESC_KEY, the same keys initView
         * reads.
         */
        fun newInstance(title: String, desc: String): ShowNobleDiamondDialog {
            AppMethodBeat.i(40407);
            val shareDialog = ShowNobleDiamondDialog()
            val bundle = Bundle()
            bundle.putString(TITLE_KEY, title)
            bundle.putString(DESC_KEY, desc)
            shareDialog.arguments = bundle
            AppMethodBeat.o(40407);
            return shareDialog
        }
    }
}
