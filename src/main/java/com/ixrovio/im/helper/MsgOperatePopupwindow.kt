/*
 * Builds a focusable popup for one recent conversation with pin/unpin and delete actions, wires
 * both buttons to lambdas from the caller, and dismisses the popup after either one runs. The
 * constructor does all the setup, and show only positions the window that is already built.
 */
package com.ixrovio.im.helper

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.ixrovio.im.R
import com.ixrovio.im.msg.RecentContactsWrapper
import com.velvatra.util.base.ScreenUtil

class MsgOperatePopupwindow(
    view: View,
    recent: RecentContactsWrapper,
    var popupHeight: Float = 94f,
    onSetMsgTop: (Boolean) -> Unit,
    deleteRecent: () -> Unit
) {

    private lateinit var popupWindow: PopupWindow

    init {
        popupWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ScreenUtil.dpToPx(popupHeight)
        )
        popupWindow.apply {
            isFocusable = true
            isOutsideTouchable = true
            // An empty background drawable together with isOutsideTouchable lets taps outside the
            // window dismiss it.
            setBackgroundDrawable(BitmapDrawable())
        }
        // 取消置顶
        val tvTopMsg = view.findViewById<TextView>(R.id.tvTopMsg)
        tvTopMsg?.let { top ->
            if (recent.top) {
                tvTopMsg.text = "取消置顶"
            } else {
                tvTopMsg.text = "置顶"
            }
            top.setOnClickListener {
                onSetMsgTop(recent.top)
                popupWindow.dismiss()
            }
        }
        // 删除对话
        val tvDeleteRecent = view.findViewById<TextView>(R.id.tvDeleteRecent)
        tvDeleteRecent.setOnClickListener {
            deleteRecent()
            popupWindow.dismiss()
        }
    }

    fun show(showView: View) {
        // Anchors the popup below showView, shifted right by half the screen width and up by 40dp.
        popupWindow.showAsDropDown(
            showView,
            ScreenUtil.getScreenWidth() / 2,
            -ScreenUtil.dpToPx(40f),
            0
        )
    }

}
