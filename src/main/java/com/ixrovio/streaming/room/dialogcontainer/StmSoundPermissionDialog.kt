/*
 * Shows a 300dp-wide dialog filled from a NetErrorExt that newInstance stores in the arguments.
 * initView reads it back and records a page event for popup types 4 and 2. It then fills the title
 * and content, shows each button only when its text is non-null, and shows the close icon only
 * when exit is true. A button with a non-empty URL routes through ARouter, logs for types 4 and 2,
 * then dismisses; with no URL it just dismisses. Views are looked up through a cache that
 * onDestroyView clears, and touches outside the dialog do not close it.
 */
package com.ixrovio.streaming.room.dialogcontainer

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.NetErrorExt
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.utils.getColor
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import java.util.HashMap

internal class StmSoundPermissionDialog : ManagedDialogFragment() {
    companion object {

        /**
         * newInstance writes and initView reads under this one key, so both must stay the same.
         */
        private const val NET_ERROR_EXT_KEY = "net_error_ext"

        /**
         * Keeping the data in the arguments Bundle lets the fragment rebuild it after recreation.
         */
        fun newInstance(netErrorExt: NetErrorExt): StmSoundPermissionDialog {
            AppMethodBeat.i(39472)
            val dialog = StmSoundPermissionDialog()
            val arguments = Bundle()
            arguments.putParcelable(NET_ERROR_EXT_KEY, netErrorExt)
            dialog.arguments = arguments
            AppMethodBeat.o(39472)
            return dialog
        }
    }

    override fun getDialogWidth(): Int {
        AppMethodBeat.i(39477)
        val width = LuxScreenUtil.dp2px(300f)
        AppMethodBeat.o(39477)
        return  width
    }

    override fun getLayoutRes(): Int {
        return R.layout.stm_dialog_sound_permission
    }

    override fun getAnimationStyle(): Int {
        return R.style.LivePopupDialogAnimation
    }

    override fun initView() {
        AppMethodBeat.i(39478)
        // When the argument is missing, initView leaves the layout exactly as inflated.
        val netErrorExt = arguments?.getParcelable<NetErrorExt>(NET_ERROR_EXT_KEY)
        if (netErrorExt != null) {
            // Only popup types 4 and 2 record an exposure event, and a hasUnion of null or false
            // is sent as "0".
            if (netErrorExt.popupType == 4) {
                YppTracker.trackPage("ElementId-5A68E68E", "PageId-G8BC4E34", "guildType",
                        if (netErrorExt.hasUnion == true) 1.toString() else 0.toString())
            } else if (netErrorExt.popupType == 2) {
                YppTracker.trackPage("ElementId-BEA63D2H", "PageId-G8BC4E34", "guildType",
                        if (netErrorExt.hasUnion == true) 1.toString() else 0.toString())
            }
            (findChildView(R.id.tvTitle) as TextView).text = netErrorExt.popupTitle
            (findChildView(R.id.tvContent) as TextView).text = netErrorExt.popupMsg
            // Only null hides the button, so an empty string still shows an empty left button.
            val leftText = netErrorExt.popupLeftBtnMsg
            if (leftText != null) {
                (findChildView(R.id.btnLeft) as LuxButton).visibility = View.VISIBLE
                (findChildView(R.id.btnLeft) as LuxButton).text = leftText
                (findChildView(R.id.btnLeft) as LuxButton).setOnClickListener { v: View? ->
                    AppMethodBeat.i(39473)
                    // TextUtils.isEmpty is true for both null and "", and either way the click
                    // only dismisses.
                    if (TextUtils.isEmpty(netErrorExt.popupLeftBtnUrl)) {
                        dismiss()
                    } else {
                        // The order is route, then track, then dismiss.
                        ARouter.getInstance().build(netErrorExt.popupLeftBtnUrl).navigation()
                        if(netErrorExt.popupType == 4) {
                            YppTracker.trackPage("ElementId-G84DHD8G", "PageId-G8BC4E34", "guildType",
                                    if (netErrorExt.hasUnion == true) 1.toString() else 0.toString())
                        } else if (netErrorExt.popupType == 2) {
                            YppTracker.trackPage("ElementId-69G9F7GH", "PageId-G8BC4E34", "guildType",
                                    if (netErrorExt.hasUnion == true) 1.toString() else 0.toString())
                        }
                        dismiss()
                    }
                    // The selection is tracked in both branches, after any dismiss.
                    AutoTrackerHelper.trackViewSelected(v)
                    AppMethodBeat.o(39473)
                }
            } else {
                (findChildView(R.id.btnLeft) as LuxButton).visibility = View.GONE
            }
            val rightText = netErrorExt.popupRightBtnMsg
            if (rightText != null) {
                (findChildView(R.id.btnRight) as LuxButton).visibility = View.VISIBLE
                (findChildView(R.id.btnRight) as LuxButton).text = rightText
                (findChildView(R.id.btnRight) as LuxButton).setOnClickListener { v: View? ->
                    AppMethodBeat.i(39474)
                    // This mirrors the left button with the right URL and logs the same element
                    // ids as the left button.
                    if (TextUtils.isEmpty(netErrorExt.popupRightBtnUrl)) {
                        dismiss()
                    } else {
                        ARouter.getInstance().build(netErrorExt.popupRightBtnUrl).navigation()
                        if(netErrorExt.popupType == 4) {
                            YppTracker.trackPage("ElementId-G84DHD8G", "PageId-G8BC4E34", "guildType",
                                    if (netErrorExt.hasUnion == true) 1.toString() else 0.toString())
                        } else if (netErrorExt.popupType == 2) {
                            YppTracker.trackPage("ElementId-69G9F7GH", "PageId-G8BC4E34", "guildType",
                                    if (netErrorExt.hasUnion == true) 1.toString() else 0.toString())
                        }
                        dismiss()
                    }
                    AutoTrackerHelper.trackViewSelected(v)
                    AppMethodBeat.o(39474)
                }

                // The first matching state wins: the disabled entry uses lux_c12, and the empty
                // set matches every other state, which use lux_c40.
                val states = arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf())
                val colors = intArrayOf(getColor(R.color.lux_c12), getColor(R.color.lux_c40))
                // One background color is passed for all three state slots, and the fourth is
                // null.
                val btnBgColor = intArrayOf(getColor(R.color.lux_c49))
                val textColorStateList = ColorStateList(states, colors)
                (findChildView(R.id.btnLeft) as LuxButton).setStyle(1)
                (findChildView(R.id.btnLeft) as LuxButton).setStateColors(btnBgColor, btnBgColor, btnBgColor, null)
                (findChildView(R.id.btnLeft) as LuxButton).setBorder(0, null)
                (findChildView(R.id.btnLeft) as LuxButton).setTextColor(textColorStateList)

            } else {
                (findChildView(R.id.btnRight) as LuxButton).visibility = View.GONE
            }

            // An exit value of null or false hides the close icon.
            if (netErrorExt.exit == true) {
                IconFontUtils.applyIconFont(findChildView(R.id.tvClose) as TextView?)
                (findChildView(R.id.tvClose) as TextView).visibility = View.VISIBLE
                (findChildView(R.id.tvClose) as TextView).setOnClickListener { v: View? ->
                    AppMethodBeat.i(39475)
                    dismiss()
                    AutoTrackerHelper.trackViewSelected(v)
                    AppMethodBeat.o(39475)
                }
            } else {
                (findChildView(R.id.tvClose) as TextView).visibility = View.GONE
            }
        }
        AppMethodBeat.o(39478)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(39482)
        super.onDestroyView()
        // Clearing the cache stops findChildView from returning views of a destroyed hierarchy
        // after the view is recreated.
        clearViewCache()
        AppMethodBeat.o(39482)
    }


    /**
     * The fixed value 10 is handed to the base class as this dialog's priority.
     */
    override fun getPriorityOverride(): Int? {
        AppMethodBeat.i(39476)
        AppMethodBeat.o(39476)
        return 10
    }

    override fun getDimAmount(): Float {
        // A dim amount of 0.4 darkens the background behind the dialog to 40%.
        return 0.4f
    }

    /**
     * 点击外部不消失
     */
    override fun cancelOnTouchOutside(): Boolean {
        return false
    }

    /**
     * The cache maps a resource id to its looked-up view and is created on first lookup.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun clearViewCache() {
        AppMethodBeat.i(39481)
        viewCache?.clear()
        AppMethodBeat.o(39481)
    }

    override fun findChildView(resId: Int): View? {
        AppMethodBeat.i(39480)
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A cached null counts as a miss, so an id that is absent from the layout is searched
        // again on every call.
        var view = viewCache!![resId]
        if (view == null) {
            val rootView = getView()
            // Before the view exists, or after it is gone, the lookup returns null and caches
            // nothing.
            if (rootView == null) {
                AppMethodBeat.o(39480)
                return null
            }
            view = rootView.findViewById(resId)
            // The result is stored even when findViewById finds nothing.
            viewCache!![resId] = view
        }
        AppMethodBeat.o(39480)
        return view
    }
}
