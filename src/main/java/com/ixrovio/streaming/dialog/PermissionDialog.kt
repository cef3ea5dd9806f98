/*
 * A dialog fragment that shows two rows, the noTex/noImg/noBack views and the
 * micTex/micImg/micBack views, and greys out each row whose flag is false. The flags are read from
 * the arguments under the keys nofiPer and micoPer, which newInstance writes. The start button
 * calls the listener and dismisses, while cancel only dismisses.
 */
package com.ixrovio.streaming.dialog

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.helper.common.utils.HelperIconUtils
import com.ixrovio.streaming.R
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil

class PermissionDialog : BaseDialogFragment() {
    var listener: ClickListener? = null

    interface ClickListener {
        fun onStartClick()
    }

    override fun getLayoutId(): Int = R.layout.screen_dialog_permiss

    override fun initViews() {
        AppMethodBeat.i(25542)
        // getBoolean returns false for a missing key, and null arguments also fall back to false,
        // so a dialog built without newInstance shows both rows greyed.
        val nofiPer = arguments?.getBoolean("nofiPer") ?: false
        val micoPer = arguments?.getBoolean("micoPer") ?: false
        HelperIconUtils.applyIconFont(requireView().findViewById(R.id.micImg))
        HelperIconUtils.applyIconFont(requireView().findViewById(R.id.noImg))
        HelperIconUtils.applyIconFont(requireView().findViewById(R.id.cancel))
        // Greying recolours the text and the icon, and gives the row background a 1dp grey stroke
        // only when that background is a GradientDrawable; the as? cast leaves any other
        // background unchanged.
        if (!nofiPer) {
            requireView().findViewById<TextView>(R.id.noTex).setTextColor(Color.parseColor("#FF999999"))
            requireView().findViewById<TextView>(R.id.noImg).setTextColor(Color.parseColor("#FF999999"))
           (requireView().findViewById<LinearLayout>(R.id.noBack).background as? GradientDrawable
               )?.setStroke(ScreenUtil.dp2px(1f), Color.parseColor("#999999"))
        }
        if (!micoPer) {
            requireView().findViewById<TextView>(R.id.micTex).setTextColor(Color.parseColor("#FF999999"))
            requireView().findViewById<TextView>(R.id.micImg).setTextColor(Color.parseColor("#FF999999"))
           (requireView().findViewById<LinearLayout>(R.id.micBack).background as? GradientDrawable
               )?.setStroke(ScreenUtil.dp2px(1f), Color.parseColor("#999999"))
        }

        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            AppMethodBeat.i(22565)
            dismiss()
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(22565)
        }
        requireView().findViewById<TextView>(R.id.startBnt).setOnClickListener {
            AppMethodBeat.i(24414)
            listener?.onStartClick()
            dismiss()
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(24414)
        }
        AppMethodBeat.o(25542)
    }

    /**
     * A member function, not a companion one, so it needs an existing PermissionDialog to call it;
     * it returns a new instance and does not configure the receiver.
     */
    fun newInstance(noti: Boolean, mico: Boolean): PermissionDialog {
        AppMethodBeat.i(25543)
        val args = Bundle()
        args.putBoolean("nofiPer", noti)
        args.putBoolean("micoPer", mico)
        val fragment = PermissionDialog()
        fragment.arguments = args
        AppMethodBeat.o(25543)
        return fragment
    }

    override fun onDestroyView() {
        AppMethodBeat.i(25546)
        super.onDestroyView()
        AppMethodBeat.o(25546)
    }
}
