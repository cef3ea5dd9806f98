/*
 * Shows a dialog with a title, content text and a checkbox. The caller sets the text and the
 * listener before the dialog is shown. initView copies the text into the views and calls onConfirm
 * with the checkbox state when cancelBnt is clicked.
 */
package com.ixrovio.streaming.room.previewcontainer.room

import android.os.Bundle
import android.widget.CheckBox
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.streaming.R
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class CategoryShowDialog: ManagedDialogFragment() {

    companion object {
        fun newInstance(): CategoryShowDialog {
            AppMethodBeat.i(42535)
            val args = Bundle()
            val fragment = CategoryShowDialog()
            // The bundle stays empty; title and content are held only in fields set by
            // setTitleAndContent.
            fragment.arguments = args
            AppMethodBeat.o(42535)
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.stm_category_show

    override fun getPriorityOverride(): Int? {
        AppMethodBeat.i(42545)
        var result: Int? = 3
        AppMethodBeat.o(42545)
        return result
    }

    override fun getAnimationStyle(): Int = R.style.MenuCenterDialogAnimation

    private var title: String? = null
    private var content: String? = null

    private var clickListener: OnDialogClickListener? = null

    /**
     * 设置title和content
     */
    fun setTitleAndContent(title: String, content: String) {
        // This must happen before initView, which reads title and content only once.
        AppMethodBeat.i(42548)
        this.title = title
        this.content = content
        AppMethodBeat.o(42548)
    }

    /**
     * 设置点击确认
     */
    fun setClickListener(listener: OnDialogClickListener?) {
        this.clickListener = listener
    }

    /**
     * This starts false, so a click without touching the checkbox reports false.
     */
    private var checked = false

    override fun initView() {
        AppMethodBeat.i(42549)
        requireView().findViewById<CheckBox>(R.id.checkBnt).setOnCheckedChangeListener { buttonView, isChecked ->
            AppMethodBeat.i(42539)
            this.checked = isChecked
            AutoTrackerHelper.trackViewOnClick(buttonView)
            AppMethodBeat.o(42539)
        }
        requireView().findViewById<TextView>(R.id.titleTex).text = title
        requireView().findViewById<TextView>(R.id.contentTex).text = content
        // The view with id cancelBnt is the one that calls onConfirm.
        requireView().findViewById<TextView>(R.id.cancelBnt).setOnClickListener {
            AppMethodBeat.i(42541)
            clickListener?.onConfirm(checked)
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(42541)
        }
        AppMethodBeat.o(42549)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(42558)
        super.onDestroyView()
        AppMethodBeat.o(42558)
    }

    /**
     * It receives the checkbox state at the moment of the click.
     */
    interface OnDialogClickListener {

        /**
         * 点击取消不在提醒
         */
        fun onConfirm(checked: Boolean)
    }

}
