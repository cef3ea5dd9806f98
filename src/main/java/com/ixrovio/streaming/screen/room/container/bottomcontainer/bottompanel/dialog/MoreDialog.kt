/*
 * Supplies the items for a CommonMoreDialog menu: two base items and one extra item. Tapping the
 * extra item closes the dialog and then notifies the registered listener.
 */
package com.ixrovio.streaming.screen.room.container.bottomcontainer.bottompanel.dialog

import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.MoreBean
import com.ixrovio.streaming.dialog.CommonMoreDialog

class MoreDialog : CommonMoreDialog() {


    companion object {
        fun newInstance() = MoreDialog()
    }

    interface OnClickListener : CommonMoreDialog.CommonOnClickListener

    private var listener: OnClickListener? = null
    fun setListener(listener: OnClickListener) {
        this.listener = listener
    }

    override fun getExtraToolItems(): ArrayList<MoreBean> {
        return ArrayList<MoreBean>().apply {
            add(MoreBean(icon = R.string.stm_icfont_chaoqing, text = "开播清晰度"))
        }
    }

    override fun onCustomItemClick(name: String?) {
        // The match is on the item's text, so this string must stay identical to the one added in
        // getExtraToolItems. Any other name does nothing here.
        when(name){
            "开播清晰度"-> {
                dismiss()
                listener?.onClick()
            }
        }
    }
    override fun getBaseToolItems(): ArrayList<MoreBean> {
        return ArrayList<MoreBean>().apply {
            add(MoreBean(icon = R.string.stm_icfont_share, text = "分享"))
            add(MoreBean(icon = R.string.stm_icfont_helper_center, text = "帮助中心"))
        }
    }

}
