/*
 * Popup menu with edit and delete entries, shown below an anchor view. Each entry dismisses the
 * popup before running the action registered for it, and either action may be unset. show decides
 * from the anchor parent's bottom edge whether the top or the bottom arrow is visible.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.appcompat.widget.AppCompatImageView

import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.streaming.R
import com.mivomex.common.util.ResourceUtil

class CustomBarrageMenu(context: Context) {

    private var popupWindow: PopupWindow? = null
    private var compileAction: (() -> Unit)? = null
    private var deleteAction: (() -> Unit)? = null

    private var topArrow: AppCompatImageView? = null
    private var bottomArrow: AppCompatImageView? = null

    init {
        val view = View.inflate(context, R.layout.stm_custom_barrage_menu, null)
        popupWindow = PopupWindow(view).apply {
            width = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_98)
            height = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_93)
            isOutsideTouchable = true
            // With a background drawable set, outside touches can dismiss the popup.
            setBackgroundDrawable(ColorDrawable())
        }

        topArrow = view.findViewById(R.id.ivTopArrow)
        bottomArrow = view.findViewById(R.id.ivBottomArrow)

        view.findViewById<View>(R.id.tvCompile).setOnClickListener {
            popupWindow?.dismiss()
            compileAction?.invoke()
        }
        view.findViewById<View>(R.id.tvDelete).setOnClickListener {
            popupWindow?.dismiss()
            deleteAction?.invoke()
        }
    }

    fun setDeleteBlock(deleteBlock: () -> Unit) {
        deleteAction = deleteBlock
    }

    fun setCompileBlock(compileBlock: () -> Unit) {
        compileAction = compileBlock
    }

    fun show(locationView: View) {
        //算是否上下显示菜单
        val isTop = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_334) + ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_15) -
                (locationView.parent as? ViewGroup)?.bottom.intOrZero() >= ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_98)
        bottomArrow?.visibleOrGone(!isTop)
        topArrow?.visibleOrGone(isTop)
        // Shown under the anchor and shifted left by qb_px_12.
        popupWindow?.showAsDropDown(locationView, -ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_12), 0)
        // Focusability is switched on only after the popup is already showing.
        popupWindow?.isFocusable = true
    }
}
